// Replacement server route (stand-in): the wifi spot database, https://files.example/wifi/wifi.sqlite.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Builds, for each download, an SQLite file with table wifi(idx, latitude, longitude, wifi_nm,
 * wifi_pwd) from the spot list stubs/data/files.example/wifi/spots.csv (one spot a line, those five
 * fields separated by ','; an empty password is an open spot). Needs the sqlite-jdbc driver on the
 * class path.
 */
class WifiSpotRoutes {

    static void register() {
        ReplacementServer.route("files.example", "/wifi/wifi.sqlite", new ReplacementServer.Route() {
            @Override
            public byte[] answer(String method, String query, byte[] body) throws Exception {
                File csv = ReplacementServer.dataFile("files.example", "/wifi/spots.csv");
                File db = File.createTempFile("wifi", ".sqlite");
                db.delete();
                try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
                     BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(csv), "UTF-8"))) {
                    try (Statement st = c.createStatement()) {
                        st.execute("CREATE TABLE wifi (idx TEXT, latitude TEXT, longitude TEXT, wifi_nm TEXT, wifi_pwd TEXT)");
                    }
                    try (PreparedStatement ins = c.prepareStatement("INSERT INTO wifi VALUES (?, ?, ?, ?, ?)")) {
                        String line;
                        while ((line = in.readLine()) != null) {
                            if (line.trim().isEmpty() || line.startsWith("#")) {
                                continue;
                            }
                            String[] f = line.split(",", -1);
                            for (int i = 0; i < 5; i++) {
                                ins.setString(i + 1, f[i].trim());
                            }
                            ins.executeUpdate();
                        }
                    }
                }
                byte[] bytes = Files.readAllBytes(db.toPath());
                db.delete();
                return bytes;
            }
        });
    }
}

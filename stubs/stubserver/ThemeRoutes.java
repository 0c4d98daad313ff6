// Replacement server route (stand-in): the theme shop's catalogue server, themes.example/server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Takes a posted packet {"type":"...Request","data":{"params":{"req":...}}} and answers a packet of
 * ThemeItem[] from stubs/data/themes.example/themes.json: "item_list_recent" newest modifyDate
 * first, "item_list_pop" most downloads first. The "downloads" field stays on the server.
 */
class ThemeRoutes {

    static final String ITEM_ARRAY = "[Lcom.telredex.packet.pts.ThemeItem;";

    static void register() {
        ReplacementServer.route("themes.example", "/server", new ReplacementServer.Route() {
            @Override
            public byte[] answer(String method, String query, byte[] body) throws Exception {
                JsonObject packet = new JsonParser().parse(new String(body, "UTF-8")).getAsJsonObject();
                String req = packet.getAsJsonObject("data").getAsJsonObject("params").get("req").getAsString();
                final String key;
                if ("item_list_recent".equals(req)) {
                    key = "modifyDate";
                } else if ("item_list_pop".equals(req)) {
                    key = "downloads";
                } else {
                    return null;
                }
                File file = ReplacementServer.dataFile("themes.example", "/themes.json");
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement e : new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getAsJsonArray()) {
                    items.add(e.getAsJsonObject());
                }
                Collections.sort(items, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong());
                    }
                });
                JsonArray data = new JsonArray();
                for (JsonObject item : items) {
                    JsonObject copy = item.deepCopy();
                    copy.remove("downloads");
                    data.add(copy);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("type", ITEM_ARRAY);
                answer.add("data", data);
                return answer.toString().getBytes("UTF-8");
            }
        });
    }
}

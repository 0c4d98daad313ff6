// Replacement server (stand-in): answers, on loopback, every address the app and its SDKs call.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One HTTP server on 127.0.0.1 that the JVM reaches through its proxy setting
 * (http.proxyHost/http.proxyPort), so the app's addresses stay as written and no outside host is
 * called. A proxy client sends absolute-URI request lines; requests are routed by the Host header
 * (port dropped) and the path:
 * <ul>
 * <li>a logic route registered for host + path (see {@link #route}) answers first; the offer-wall
 *     servers' listeners ({@link #byReq}) answer the data file {@code <data>/<host>/<path>/<req>},
 *     req being the "req" parameter of the query string or form body;</li>
 * <li>otherwise the request is answered from the data file
 *     {@code <data>/<host>/<path>}, where {@code <data>} is the folder named by the system property
 *     {@code stubserver.data} (default {@code stubs/data}), the query string is ignored, a path that
 *     is empty or ends in '/' gets {@code index} appended, and a missing file answers 404.</li>
 * </ul>
 * The https proxy port (https.proxyHost/https.proxyPort) takes CONNECT, answers 200 and relays the
 * tunnel to an HTTPS server with the same routes, under the key in the keystore named by
 * {@code javax.net.ssl.trustStore} (the build makes it in target/; the same store is trusted).
 */
public class ReplacementServer {

    public interface Route {
        /** Returns the answer body, or null for 404. */
        byte[] answer(String method, String query, byte[] body) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static HttpServer http;
    private static int proxyPort = -1;
    private static int tlsProxyPort = -1;

    /** Registers a logic route for host (without port) and path. */
    public static synchronized void route(String host, String path, Route route) {
        ROUTES.put(host + path, route);
    }

    /** A listener that answers each "req" from its own data file, as the class comment says. */
    static void byReq(final String host, final String path) {
        route(host, path, new Route() {
            @Override
            public byte[] answer(String method, String query, byte[] body) throws Exception {
                String req = ShopRoutes.params(query).get("req");
                if (req == null) {
                    req = ShopRoutes.params(new String(body, "UTF-8")).get("req");
                }
                File f = dataFile(host, path + "/" + req);
                return req != null && req.matches("[A-Za-z_]+") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            }
        });
    }

    /**
     * Starts the server once per JVM and points this JVM's proxy properties at it.
     * Returns the http proxy port.
     */
    public static synchronized int start() throws Exception {
        if (http == null) {
            ThemeRoutes.register();
            ShopRoutes.register();
            WifiSpotRoutes.register();
            byReq("offers.example", "/newadpopcorn");
            byReq("ad.adserver.example", "/tnkdodol");
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", new Dispatcher());
            http.start();
            proxyPort = http.getAddress().getPort();
            HttpsServer https = startTls();
            if (https != null) {
                tlsProxyPort = startConnectRelay(https.getAddress().getPort());
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        if (tlsProxyPort > 0) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(tlsProxyPort));
        }
        return proxyPort;
    }

    private static HttpsServer startTls() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store == null || !new File(store).isFile()) {
            return null;
        }
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", new Dispatcher());
        https.start();
        return https;
    }

    /** The https proxy: reads the CONNECT header, answers 200 and relays bytes to the TLS server. */
    private static int startConnectRelay(final int tlsPort) throws IOException {
        final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket client = ss.accept();
                        InputStream in = client.getInputStream();
                        int state = 0;
                        while (state < 4) {       // skip the header up to the blank line
                            int c = in.read();
                            if (c < 0) break;
                            state = (c == '\r' || c == '\n') ? state + 1 : 0;
                        }
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                        Socket upstream = new Socket(InetAddress.getLoopbackAddress(), tlsPort);
                        pipe(client, upstream);
                        pipe(upstream, client);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "stubserver-connect");
        accept.setDaemon(true);
        accept.start();
        return ss.getLocalPort();
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                } catch (IOException ignored) {
                } finally {
                    try { from.close(); } catch (IOException ignored) { }
                    try { to.close(); } catch (IOException ignored) { }
                }
            }
        }, "stubserver-pipe");
        t.setDaemon(true);
        t.start();
    }

    /** The data file for host and path, as the class comment says. */
    public static File dataFile(String host, String path) {
        String dir = System.getProperty("stubserver.data", "stubs/data");
        if (path == null || path.isEmpty() || path.endsWith("/")) {
            path = (path == null ? "/" : path) + "index";
        }
        return new File(new File(dir, host), path);
    }

    private static class Dispatcher implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) host = ex.getRequestURI().getHost();
                if (host.indexOf(':') >= 0) host = host.substring(0, host.indexOf(':'));
                String path = ex.getRequestURI().getRawPath();
                byte[] body = readAll(ex.getRequestBody());
                Route route;
                synchronized (ReplacementServer.class) {
                    route = ROUTES.get(host + path);
                }
                byte[] answer = null;
                if (route != null) {
                    answer = route.answer(ex.getRequestMethod(), ex.getRequestURI().getRawQuery(), body);
                } else {
                    File f = dataFile(host, path);
                    if (f.isFile() && f.getCanonicalPath().startsWith(new File(System.getProperty("stubserver.data", "stubs/data")).getCanonicalPath())) {
                        answer = Files.readAllBytes(f.toPath());
                    }
                }
                if (answer == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
                    if (answer.length > 0) {
                        ex.getResponseBody().write(answer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("replacement server: http proxy 127.0.0.1:" + start() + ", https proxy 127.0.0.1:" + tlsProxyPort);
        Thread.currentThread().join();
    }
}

// Stand-in cloud: the loopback HTTP server that answers the app's HTTP calls from Cloud's state.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves the app's HTTP calls on a loopback port the system picks, creating the server only on the
 * first start(), where each service adds its paths through route() before the server starts;
 * root() and route() need start() first. Handlers read query and form fields through params(),
 * where a form field replaces a query field of the same name, and reply through send().
 */
public final class CloudServer {

    private static HttpServer server;

    private CloudServer() {
    }

    /** Starts the server once, on a free loopback port; answers its root, e.g. "http://127.0.0.1:40123". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            // each service of the cloud registers its paths here
            Backend.register();
            SeaBox.register();
            SupplyConfig.register();
            UpdateServer.register();
            RtxBridge.register();
            server.start();
        }
        return root();
    }

    public static synchronized String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void route(String pathPrefix, HttpHandler handler) {
        server.createContext(pathPrefix, handler);
    }

    // ---- small helpers for the handlers ----

    static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The query string and, for a form post, the form fields. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body(ex), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parse(String s, Map<String, String> map) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static void send(HttpExchange ex, int status, byte[] body, String contentType) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}

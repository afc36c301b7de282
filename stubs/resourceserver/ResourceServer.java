// Stand-in for the resource server the app fetches node lists and zips from: serves a data folder
// over HTTP. A GET with content=X answers <dir>/X.json, or [] when its version equals the query's;
// any other GET answers the file at the request path, 404 when missing. Run: main(dir, port).
package resourceserver;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceServer {
    private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*\"?([^\",}\\s]*)");

    public static HttpServer start(File dataDir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String content = query.get("content");
            File file = new File(dataDir, content != null ? content + ".json" : ex.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            if (body != null && content != null) {
                Matcher m = VERSION.matcher(new String(body, "UTF-8"));
                if (m.find() && m.group(1).equals(query.get("version"))) body = "[]".getBytes("UTF-8");
            }
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " on port " + server.getAddress().getPort());
    }
}

// Stand-in for the app's remote server (www.app-server.example), which can't be had here. It
// answers the ad list, the wallpaper list and the images they name, all computed from the files
// in stubs/data. The app reaches it through the JVM's http.proxyHost/http.proxyPort setting.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves JSON lists and image files from a data folder over a loopback HTTP server on a free port,
 * and startAsProxy sets http.proxyHost and http.proxyPort so the app's plain HTTP requests reach
 * it. handle dispatches by path: the ad list is read from ads/<tableName>.tsv (default apps), a
 * POST form's category lists that folder's files in name order, and image and thumb paths map to
 * files; anything else gets a 404. stop clears both proxy properties and then stops the server.
 */
public class AppServer {
    static final String BASE = "http://www.app-server.example";

    private final File data;
    private final HttpServer server;

    private AppServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a free loopback port and points the JVM's HTTP proxy at it. */
    public static AppServer startAsProxy(File dataDir) throws IOException {
        AppServer s = new AppServer(dataDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
        return s;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        byte[] body = null;
        String type = "application/json";
        if (path.equals("/ads/ad_getlist.php")) {
            String table = query(uri.getRawQuery()).getOrDefault("tableName", "apps");
            body = adList(new File(data, "ads/" + table + ".tsv")).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/wallpapers/getlist_from_category.php") && ex.getRequestMethod().equals("POST")) {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = wallpaperList(query(form).get("category")).getBytes(StandardCharsets.UTF_8);
        } else {
            File f = imageFile(path);
            if (f != null && f.isFile()) {
                body = Files.readAllBytes(f.toPath());
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private File imageFile(String path) {
        String name = new File(path).getName();
        if (path.equals("/ads/images/" + name)) return new File(data, "ads/images/" + name);
        if (path.equals("/wallpapers/images/" + name) || path.equals("/wallpapers/thumbs/" + name)) {
            return new File(data, "wallpapers/" + name);
        }
        return null;
    }

    /** Each line of a table: name, image file, link, description, separated by tabs. */
    private String adList(File table) throws IOException {
        if (!table.isFile()) return "{\"success\":0}";
        StringBuilder json = new StringBuilder("{\"success\":1,\"apps\":[");
        List<String> lines = Files.readAllLines(table.toPath());
        for (String line : lines) {
            String[] f = line.split("\t");
            if (f.length < 4) continue;
            if (json.charAt(json.length() - 1) == '}') json.append(',');
            json.append("{\"name\":").append(quote(f[0]))
                    .append(",\"imageurl\":").append(quote(BASE + "/ads/images/" + f[1]))
                    .append(",\"link\":").append(quote(f[2]))
                    .append(",\"desc\":").append(quote(f[3])).append('}');
        }
        return json.append("]}").toString();
    }

    /** The images of stubs/data/<category>, by name. */
    private String wallpaperList(String category) {
        File[] files = category == null ? null : new File(data, category).listFiles();
        if (files == null) return "{\"success\":0}";
        Arrays.sort(files);
        StringBuilder json = new StringBuilder("{\"success\":1,\"wallpapers\":[");
        for (File f : files) {
            if (json.charAt(json.length() - 1) == '}') json.append(',');
            json.append("{\"imageurl\":").append(quote(BASE + "/wallpapers/images/" + f.getName()))
                    .append(",\"thumburl\":").append(quote(BASE + "/wallpapers/thumbs/" + f.getName())).append('}');
        }
        return json.append("]}").toString();
    }

    private static Map<String, String> query(String q) {
        Map<String, String> map = new HashMap<>();
        if (q == null) return map;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

// Stand-in for the launcher's server (wallpaper catalog; update endpoints to come), serving from folders on disk.
package one.aml.launcher.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;
import java.util.Locale;

/**
 * Run: {@code java stubs/LauncherServer.java --wallpapers <dir> [--port 18765]}.
 * The wallpaper folder holds one sub-folder per category, each holding image files.
 * Tests call {@link #start(int, File)} and {@link HttpServer#stop(int)}.
 */
public final class LauncherServer {
    private static final String WALLPAPERS = "/api/launcher-wallpapers";
    private static final String FILES = WALLPAPERS + "/file/";

    public static void main(String[] args) throws IOException {
        int port = 18765;
        File wallpapers = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--wallpapers" -> wallpapers = new File(args[i + 1]);
                // Update part (issue 7): its release folder option goes here.
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        if (wallpapers == null || !wallpapers.isDirectory()) {
            System.err.println("usage: java stubs/LauncherServer.java --wallpapers <dir> [--port N]");
            System.exit(2);
        }
        start(port, wallpapers);
        System.out.println("Serving " + wallpapers + " on http://127.0.0.1:" + port);
    }

    /** Starts serving on 127.0.0.1:port; the caller stops the returned server. */
    public static HttpServer start(int port, File wallpapers) throws IOException {
        File root = wallpapers.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(WALLPAPERS, exchange -> {
            try (exchange) {
                String path = exchange.getRequestURI().getPath();
                if (!"GET".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
                } else if (path.equals(WALLPAPERS) || path.equals(WALLPAPERS + "/")) {
                    send(exchange, 200, "application/json", catalog(root).getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith(FILES)) {
                    File file = new File(root, path.substring(FILES.length())).getCanonicalFile();
                    // Only <category>/<file> inside the folder is served; anything escaping it is refused.
                    boolean inside = file.getParentFile() != null && root.equals(file.getParentFile().getParentFile());
                    if (inside && isImage(file)) {
                        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                    } else {
                        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    }
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        // Update part (issue 7): its release endpoints are created here, on the same server.
        server.start();
        return server;
    }

    /** The catalog as WallpaperApiClient.parseCatalog reads it, built from the folder as it is now. */
    static String catalog(File root) {
        StringBuilder json = new StringBuilder("{\"categories\":[");
        File[] categories = root.listFiles(File::isDirectory);
        if (categories == null) categories = new File[0];
        Arrays.sort(categories);
        boolean firstCategory = true;
        for (File category : categories) {
            File[] images = category.listFiles(LauncherServer::isImage);
            if (images == null || images.length == 0) continue;
            Arrays.sort(images);
            if (!firstCategory) json.append(',');
            firstCategory = false;
            String id = category.getName();
            json.append("{\"id\":").append(quote(id)).append(",\"name\":").append(quote(id)).append(",\"images\":[");
            for (int i = 0; i < images.length; i++) {
                String file = images[i].getName();
                if (i > 0) json.append(',');
                json.append("{\"id\":").append(quote("launcher:" + id + "/" + file))
                    .append(",\"file\":").append(quote(file))
                    .append(",\"url\":").append(quote(FILES + encode(id) + "/" + encode(file)))
                    .append(",\"uploadedAt\":").append(quote(Instant.ofEpochMilli(images[i].lastModified()).toString()))
                    .append('}');
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    private static boolean isImage(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp"));
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".webp")) return "image/webp";
        return "image/jpeg";
    }

    private static String encode(String segment) {
        return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String quote(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // No kept-alive connections, so a client never reuses one across a restart of this server.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the launcher's server (wallpaper catalog and launcher updates), serving from folders on disk.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Run: {@code java stubs/LauncherServer.java --wallpapers <dir> [--releases <dir>] [--port 18765]}.
 * The wallpaper folder holds one sub-folder per category, each holding image files. The release
 * folder holds APKs named {@code <name>-<version>-<build>.apk}, each with an optional changelog
 * {@code <name>-<version>-<build>.txt} beside it, one entry per line.
 * Tests call {@link #start(int, File, File)} and {@link HttpServer#stop(int)}.
 */
public final class LauncherServer {
    private static final String WALLPAPERS = "/api/launcher-wallpapers";
    private static final String WALLPAPER_FILES = WALLPAPERS + "/file/";
    private static final String UPDATES = "/api/launcher-updates";
    private static final String APK_FILES = UPDATES + "/file/";
    private static final String DOWNLOADS = "/downloads";
    private static final Pattern APK_NAME = Pattern.compile(".*-(\\d+(?:\\.\\d+)*)-(\\d+)\\.apk");

    public static void main(String[] args) throws IOException {
        int port = 18765;
        File wallpapers = null;
        File releases = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--wallpapers" -> wallpapers = new File(args[i + 1]);
                case "--releases" -> releases = new File(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        if (wallpapers == null || !wallpapers.isDirectory()) {
            System.err.println("usage: java stubs/LauncherServer.java --wallpapers <dir> [--releases <dir>] [--port N]");
            System.exit(2);
        }
        start(port, wallpapers, releases);
        System.out.println("Serving " + wallpapers + (releases == null ? "" : " and " + releases) + " on http://127.0.0.1:" + port);
    }

    /** Starts serving on 127.0.0.1:port; the caller stops the returned server. */
    public static HttpServer start(int port, File wallpapers) throws IOException {
        return start(port, wallpapers, null);
    }

    /** As {@link #start(int, File)}, also answering update requests from the release folder. */
    public static HttpServer start(int port, File wallpapers, File releases) throws IOException {
        File root = wallpapers.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(WALLPAPERS, exchange -> {
            try (exchange) {
                String path = exchange.getRequestURI().getPath();
                if (!"GET".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
                } else if (path.equals(WALLPAPERS) || path.equals(WALLPAPERS + "/")) {
                    send(exchange, 200, "application/json", catalog(root).getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith(WALLPAPER_FILES)) {
                    File file = new File(root, path.substring(WALLPAPER_FILES.length())).getCanonicalFile();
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
        if (releases != null) {
            File releaseRoot = releases.getCanonicalFile();
            server.createContext(UPDATES, exchange -> {
                try (exchange) {
                    String path = exchange.getRequestURI().getPath();
                    File newest = newestApk(releaseRoot);
                    if (path.equals(UPDATES + "/latest") && newest != null) {
                        send(exchange, 200, "application/json", release(newest).getBytes(StandardCharsets.UTF_8));
                    } else if (path.startsWith(APK_FILES) && isReleaseApk(new File(releaseRoot, path.substring(APK_FILES.length())), releaseRoot)) {
                        send(exchange, 200, "application/vnd.android.package-archive",
                            Files.readAllBytes(new File(releaseRoot, path.substring(APK_FILES.length())).toPath()));
                    } else {
                        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    }
                }
            });
            server.createContext(DOWNLOADS, exchange -> {
                try (exchange) {
                    StringBuilder html = new StringBuilder("<!doctype html><title>Downloads</title><ul>");
                    File[] apks = releaseRoot.listFiles(file -> isReleaseApk(file, releaseRoot));
                    if (apks == null) apks = new File[0];
                    Arrays.sort(apks);
                    for (File file : apks) {
                        html.append("<li><a href=\"").append(APK_FILES).append(encode(file.getName())).append("\">")
                            .append(file.getName().replace("<", "&lt;")).append("</a></li>");
                    }
                    send(exchange, 200, "text/html", html.append("</ul>").toString().getBytes(StandardCharsets.UTF_8));
                }
            });
        }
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
                    .append(",\"url\":").append(quote(WALLPAPER_FILES + encode(id) + "/" + encode(file)))
                    .append(",\"uploadedAt\":").append(quote(Instant.ofEpochMilli(images[i].lastModified()).toString()))
                    .append('}');
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    /** The APK with the highest build number, or null when the folder holds none. */
    static File newestApk(File root) {
        File[] apks = root.listFiles(file -> isReleaseApk(file, root));
        if (apks == null) return null;
        return Arrays.stream(apks).max((a, b) -> Long.compare(buildNumber(a), buildNumber(b))).orElse(null);
    }

    /** The release as the update service reads it; size and SHA-256 come from the bytes now on disk. */
    static String release(File apk) throws IOException {
        Matcher name = APK_NAME.matcher(apk.getName());
        name.matches();
        byte[] bytes = Files.readAllBytes(apk.toPath());
        String sha256;
        try {
            sha256 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        File notes = new File(apk.getParentFile(), apk.getName().replaceAll("\\.apk$", ".txt"));
        List<String> changelog = notes.isFile() ? Files.readAllLines(notes.toPath(), StandardCharsets.UTF_8) : List.of();
        StringBuilder json = new StringBuilder("{\"version\":").append(quote(name.group(1)))
            .append(",\"buildNumber\":").append(name.group(2))
            .append(",\"file\":").append(quote(APK_FILES + encode(apk.getName())))
            .append(",\"sizeBytes\":").append(bytes.length)
            .append(",\"sha256\":").append(quote(sha256))
            .append(",\"changelog\":[");
        boolean first = true;
        for (String line : changelog) {
            if (line.isBlank()) continue;
            if (!first) json.append(',');
            first = false;
            json.append(quote(line.strip()));
        }
        return json.append("]}").toString();
    }

    /** A file directly in the release folder whose name carries a version and a build number. */
    private static boolean isReleaseApk(File file, File root) {
        try {
            return file.isFile() && root.equals(file.getCanonicalFile().getParentFile()) && APK_NAME.matcher(file.getName()).matches();
        } catch (IOException e) {
            return false;
        }
    }

    private static long buildNumber(File apk) {
        Matcher name = APK_NAME.matcher(apk.getName());
        return name.matches() ? Long.parseLong(name.group(2)) : -1;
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

// A small working replacement, for local runs and tests, of the wallpaper server that the
// app's lists come from (the real one can't be had here). It serves category and item lists
// read from wallpapers.tsv, solid-colour PNGs made on request, and sample.mp4 for videos.
// Run from the repo root: java stubs/WallpaperServer.java [port]   (default port 8090)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.imageio.ImageIO;

public class WallpaperServer {
    static final int PAGE_SIZE = 20;
    static final Path DIR = Path.of(System.getProperty("jdk.launcher.sourcefile",
            "stubs/WallpaperServer.java")).toAbsolutePath().getParent();
    static final Pattern FILE = Pattern.compile("/files/(\\d{1,9})-(\\d{1,9})(_thumb\\.png|\\.png|\\.mp4)");

    record Category(int id, int type, String title, int count, Color colour) {}

    static final List<Category> categories = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        for (String line : Files.readAllLines(DIR.resolve("wallpapers.tsv"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            categories.add(new Category(Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()),
                    f[2].trim(), Integer.parseInt(f[3].trim()), new Color(Integer.parseInt(f[4].trim(), 16))));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", WallpaperServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("Wallpaper stub server listening on http://127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            String base = "http://" + host + "/files/";
            Matcher m = FILE.matcher(path);
            Category c = m.matches() ? find(Integer.parseInt(m.group(1))) : null;
            if (!ex.getRequestMethod().equals("GET")) {
                notFound(ex);
            } else if (path.equals("/categories")) {
                List<String> list = new ArrayList<>();
                for (Category cat : categories) {
                    if (cat.type != num(q, "type", 0)) continue;
                    list.add("{\"category\":" + cat.id + ",\"title\":" + str(cat.title) + ",\"type\":" + cat.type
                            + ",\"url\":" + str(base + cat.id + "-1_thumb.png") + "}");
                }
                sendJson(ex, list);
            } else if (path.equals("/list")) {
                int type = num(q, "type", 0), category = num(q, "category", 0), page = num(q, "page", 1);
                List<String> items = new ArrayList<>();
                for (Category cat : categories) {
                    if (cat.type != type || (category != 0 && cat.id != category)) continue;
                    for (int n = 1; n <= cat.count; n++) {
                        String full = base + cat.id + "-" + n + (type == 1 ? ".mp4" : ".png");
                        items.add("{\"category\":" + cat.id + ",\"type\":" + type + ",\"url\":" + str(full)
                                + ",\"thumbnail\":" + str(base + cat.id + "-" + n + "_thumb.png") + "}");
                    }
                }
                long from = Math.max(page - 1L, 0) * PAGE_SIZE;
                sendJson(ex, from >= items.size() ? List.of()
                        : items.subList((int) from, (int) Math.min(from + PAGE_SIZE, items.size())));
            } else if (c != null && m.group(3).endsWith(".png")) {
                boolean thumb = m.group(3).startsWith("_thumb");
                Color colour = shade(c.colour, Integer.parseInt(m.group(2)));
                send(ex, 200, "image/png", png(colour, thumb ? 90 : 360, thumb ? 160 : 640));
            } else if (c != null && c.type == 1) {
                send(ex, 200, "video/mp4", Files.readAllBytes(DIR.resolve("sample.mp4")));
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    static Category find(int id) {
        return categories.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    // Items alternate between lighter and darker tones of the category colour.
    static Color shade(Color c, int n) {
        float factor = 0.55f + 0.15f * (n % 7);
        return new Color(Math.min(255, (int) (c.getRed() * factor)),
                Math.min(255, (int) (c.getGreen() * factor)), Math.min(255, (int) (c.getBlue() * factor)));
    }

    static byte[] png(Color colour, int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // An integer query parameter, or the fallback when it is missing or not a number.
    static int num(String rawQuery, String key, int fallback) {
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            if (!pair.startsWith(key + "=")) continue;
            try {
                return Integer.parseInt(pair.substring(key.length() + 1).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    // A JSON string literal with the needed escapes.
    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                default -> b.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            }
        }
        return b.append('"').toString();
    }

    static void sendJson(HttpExchange ex, List<String> objects) throws IOException {
        String json = "[" + String.join(",", objects) + "]";
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes());
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

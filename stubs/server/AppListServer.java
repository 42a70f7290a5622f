/*
 * Stand-in for the app's "more apps" and device-token server, which cannot be had here. A JDK-only
 * HTTP server on localhost that serves, from a data file (apps.tsv beside this file):
 *   GET  /raw/...      {"status":true,"privacy_link":..,"ac_link":..,"data":[{application_name,
 *                      application_link, icon_link}..]}
 *   GET  /icon/N.png   a plain placeholder icon for the Nth app
 *   POST /token        {"status":true} when both app_id and device_token are given, else false
 * Start: java stubs/server/AppListServer.java stubs/server/apps.tsv 8765
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AppListServer {
    private final HttpServer http;
    private final Map<String, String> links = new HashMap<>();
    private final List<String[]> apps = new ArrayList<>();
    /** How many token posts have arrived. */
    public volatile int tokenPosts;

    /** Serves the data file's apps on localhost; port 0 takes a free one. */
    public AppListServer(Path data, int port) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (line.startsWith("#") || fields.length < 2) {
                continue;
            }
            if (fields[0].equals("app")) {
                apps.add(fields);
            } else {
                links.put(fields[0], fields[1]);
            }
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/raw/", this::list);
        http.createContext("/icon/", this::icon);
        http.createContext("/token", this::token);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private void list(HttpExchange exchange) throws IOException {
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder("{\"status\":true,\"privacy_link\":")
                .append(quote(links.getOrDefault("privacy_link", ""))).append(",\"ac_link\":")
                .append(quote(links.getOrDefault("ac_link", ""))).append(",\"data\":[");
        for (int i = 0; i < apps.size(); i++) {
            json.append(i == 0 ? "" : ",").append("{\"application_name\":").append(quote(apps.get(i)[1]))
                    .append(",\"application_link\":").append(quote(apps.get(i)[2]))
                    .append(",\"icon_link\":").append(quote(host + "/icon/" + i + ".png")).append('}');
        }
        send(exchange, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/icon/".length());
        int index = Integer.parseInt(name.replace(".png", ""));
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(index * 0.15f + 0.08f, 0.35f, 1f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        boolean ok = "POST".equals(exchange.getRequestMethod())
                && !form.getOrDefault("app_id", "").isEmpty() && !form.getOrDefault("device_token", "").isEmpty();
        tokenPosts++;
        send(exchange, "application/json", ("{\"status\":" + ok + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/apps.tsv");
        AppListServer server = new AppListServer(data, args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("App-list server on http://localhost:" + server.port());
    }
}

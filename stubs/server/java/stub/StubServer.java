/*
 * Stand-in for the app's two servers, the app info (Constants.URL_GET_APPSEE_INFO) and the video
 * feed (Constants.URL_HOME), which can't be had here. It serves on 127.0.0.1, from the files in
 * stubs/server: GET /api/getAppInfo answers appinfo.json; GET / answers a page of feed.json
 * (type filtered, newest first, older than maxtime, "0" for the newest); /media/ serves the
 * files the two name. Addresses "/media/..." in the answers are made absolute on this server.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer implements HttpHandler {
    public static final File DIR = new File("stubs/server");
    static final int PAGE_SIZE = 6;

    private final HttpServer server;
    /** The settings file of the app info. */
    public File appInfo = new File(DIR, "appinfo.json");

    /** Starts on the port, 0 for a free one. */
    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File media = new File(DIR, path);
        if (path.equals("/api/getAppInfo")) {
            send(exchange, 200, absolute(read(appInfo)).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/")) {
            send(exchange, 200, feed(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && !path.contains("..") && media.isFile()) {
            send(exchange, 200, Files.readAllBytes(media.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** The page of type-filtered items, newest first, older than maxtime ("0": from the newest). */
    private String feed(Map<String, String> query) throws IOException {
        JsonArray all = new Gson().fromJson(read(new File(DIR, "feed.json")), JsonObject.class).getAsJsonArray("list");
        String maxtime = query.containsKey("maxtime") ? query.get("maxtime") : "0";
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all) {
            JsonObject item = element.getAsJsonObject();
            long time = item.get("time").getAsLong();
            if (item.get("type").getAsString().equals(query.get("type"))
                    && ("0".equals(maxtime) || time < Long.parseLong(maxtime))) {
                items.add(item);
            }
        }
        items.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray page = new JsonArray();
        for (JsonObject item : items.subList(0, Math.min(PAGE_SIZE, items.size()))) {
            page.add(item);
        }
        JsonObject info = new JsonObject();
        info.addProperty("count", page.size());
        info.addProperty("maxtime", page.size() == 0 ? maxtime
                : page.get(page.size() - 1).getAsJsonObject().get("time").getAsString());
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        answer.add("list", page);
        return absolute(answer.toString());
    }

    private String absolute(String json) {
        return json.replace("\"/media/", "\"" + url() + "/media/");
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

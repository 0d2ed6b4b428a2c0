// Stand-in for the game's servers, which are not available here.
// One local HTTP server answers both services the app talks to:
//   POST /GlobalGameDistributor/distributor?callName=...   (JSON body, JSON reply)
//   GET  /NotificationService/NotificationClientInteraction?callName=...&id=...
//        (reply: a Java-serialized HashMap<String,String>)
//   GET  /NotificationService/icon.png
// Data comes from the class path: /standin/puzzles.json, /standin/notifications.properties,
// /standin/icon.png. Run: java standin.StandInServers port [playSeconds [waitSeconds]]
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInServers {

    public static final String DISTRIBUTOR_PATH = "/GlobalGameDistributor/distributor";
    public static final String NOTIFICATION_PATH = "/NotificationService/NotificationClientInteraction";
    public static final String ICON_PATH = "/NotificationService/icon.png";

    private final HttpServer server;
    private final ExecutorService pool;
    private final Distributor distributor;
    private final Notifications notifications;

    private StandInServers(HttpServer server, ExecutorService pool, Distributor distributor,
            Notifications notifications) {
        this.server = server;
        this.pool = pool;
        this.distributor = distributor;
        this.notifications = notifications;
    }

    /**
     * Starts both services on 127.0.0.1 (port 0 = any free port). Continuous game k starts at
     * now + firstStartDelayMillis + k * (playMillis + waitMillis).
     */
    public static StandInServers start(int port, long playMillis, long waitMillis, long firstStartDelayMillis) {
        try {
            long firstStart = System.currentTimeMillis() + firstStartDelayMillis;
            Distributor distributor = new Distributor(loadPuzzles(), firstStart, playMillis, waitMillis);
            Properties data = new Properties();
            try (InputStream in = resource("notifications.properties")) {
                data.load(in);
            }
            Notifications notifications = new Notifications(data);

            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newCachedThreadPool();
            server.setExecutor(pool);
            StandInServers servers = new StandInServers(server, pool, distributor, notifications);
            server.createContext(DISTRIBUTOR_PATH, servers::distributor);
            server.createContext(NOTIFICATION_PATH, servers::notification);
            server.createContext(ICON_PATH, servers::icon);
            server.start();
            return servers;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Server time (ms) at which continuous game "g0" starts. */
    public long firstGameStart() {
        return distributor.firstStart();
    }

    /**
     * The request fields of every accepted continuous score, in arrival order
     * (including scores that a later one from the same player replaced).
     */
    public List<Map<String, String>> submittedScores() {
        return distributor.scoreLog();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        long play = args.length > 1 ? Long.parseLong(args[1]) : 90;
        long wait = args.length > 2 ? Long.parseLong(args[2]) : 30;
        StandInServers servers = start(port, play * 1000, wait * 1000, 0);
        System.out.println(servers.baseUrl());
        Thread.currentThread().join();
    }

    private void distributor(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals(DISTRIBUTOR_PATH)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String callName = query(exchange).get("callName");
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String reply = distributor.handle(callName, body);
        send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void notification(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals(NOTIFICATION_PATH)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> query = query(exchange);
        HashMap<String, String> map = notifications.reply(query.get("callName"), query.get("id"), baseUrl());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(map);
        }
        send(exchange, 200, "application/octet-stream", bytes.toByteArray());
    }

    private void icon(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals(ICON_PATH)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] png;
        try (InputStream in = resource("icon.png")) {
            png = in.readAllBytes();
        }
        send(exchange, 200, "image/png", png);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The puzzles' game content objects, each with exactly the five keys the app expects. */
    private static List<JSONObject> loadPuzzles() throws IOException {
        String text;
        try (InputStream in = resource("puzzles.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<JSONObject> puzzles = new ArrayList<JSONObject>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                JSONObject content = new JSONObject();
                for (String key : new String[] {"letters", "words", "categories", "specials", "grid_type"}) {
                    content.put(key, p.getString(key));
                }
                puzzles.add(content);
            }
        } catch (Exception e) {
            throw new IOException("bad /standin/puzzles.json", e);
        }
        return puzzles;
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = StandInServers.class.getResourceAsStream("/standin/" + name);
        if (in == null) throw new IOException("missing class-path resource /standin/" + name);
        return in;
    }
}

/*
 * Stand-in for the app's own server, which can't be had here. A small HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) on 127.0.0.1 that serves the paths the app calls, by path,
 * whatever host or port the URL names. Each reply is computed from the request and the server's
 * state, in the envelope the app parses: {"state": 1 ok | 2 token not valid | other error,
 * "error": text, "msg": data (a refusal has none)[, "page_count": n]}. Catalogue data comes from seed.json beside it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

    /** One path's handling: the request's JSON body in, the reply's envelope out. */
    public interface Route {
        JsonObject handle(JsonObject body) throws Exception;
    }

    /** A route's handling for the body's user. */
    public interface AccountRoute {
        JsonObject handle(Accounts.Account account) throws Exception;
    }

    /** A route's handling of the body for its user. */
    public interface UserRoute {
        JsonObject handle(JsonObject body, Accounts.Account account) throws Exception;
    }

    public static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Files put by the object-storage client, and served back by GET, by path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final JsonObject seed;
    public final Accounts accounts = new Accounts();
    /** Profiles, follows, labels, published/bought skills and collections (MeRoutes). */
    public final MeRoutes me;
    public final HomeRoutes home;
    /** Documents, their comments, purchases and the object store (DocumentRoutes). */
    public final DocumentRoutes documents;
    /** Cars by VIN, each user's lookup history, configuration details (VinRoutes). */
    public final VinRoutes vin;
    /** Orders and promotion earnings (PayRoutes); its paid(uuid, kind, id) tells what a user bought. */
    public final PayRoutes pay;
    /** Online-service requests, sign-ups, takers, evaluations (OnlineRoutes). */
    public OnlineRoutes online;
    /** Chat channels and messages, comment and notice queues (MessageRoutes; after the routes it wraps). */
    public MessageRoutes messages;
    /** Courses: lessons, enrolments, ratings, comments (ClassRoutes; after the routes it wraps). */
    public final ClassRoutes classes;
    /** Skills: videos, scores, comments, publishing (SkillRoutes; after the routes it wraps). */
    public final SkillRoutes skills;
    /** The search screen's filtered, sorted searches (RestRoutes.search). */
    public final RestRoutes rest;

    public static StubServer start() throws IOException {
        return new StubServer(0);
    }

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Seed pictures are named "{origin}/image/NAME.png": served here, one solid colour each.
        String text = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8).replace("{origin}", origin());
        Matcher picture = Pattern.compile(Pattern.quote(origin()) + "(/image/[\\w-]+\\.png)").matcher(text);
        while (picture.find()) {
            files.put(picture.group(1), picture(picture.group(1).hashCode()));
        }
        seed = JsonParser.parseString(text).getAsJsonObject();
        server.createContext("/", this::serve);
        accounts.install(this);
        me = new MeRoutes(this);
        home = new HomeRoutes(this);
        documents = new DocumentRoutes(this);
        vin = new VinRoutes(this);
        pay = new PayRoutes(this);
        new OnlineRoutes(this);
        new MessageRoutes(this);
        classes = new ClassRoutes(this);
        skills = new SkillRoutes(this);
        rest = new RestRoutes(this);
        messages.watchSkillComments();
        // Long polls are held open a while: each request gets its own thread.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** The origin the app is pointed at: http://127.0.0.1:PORT. */
    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        documents.stop();
    }

    public void route(Route route, String... paths) {
        for (String path : paths) {
            routes.put(path.toLowerCase(), route);
        }
    }

    /** The route registered for a path, or null (for a route file that wraps another's). */
    public Route routeOf(String path) {
        return routes.get(path.toLowerCase());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] input = readAll(exchange.getRequestBody());
        byte[] reply;
        int status = 200;
        String method = exchange.getRequestMethod();
        Route route = routes.get(path.toLowerCase());
        if ("PUT".equals(method)) {
            files.put(path, input);
            reply = new byte[0];
        } else if ("GET".equals(method) && files.containsKey(path)) {
            reply = files.get(path);
        } else if (route == null) {
            status = 404;
            reply = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            String text = new String(input, StandardCharsets.UTF_8).trim();
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            JsonObject answer;
            try {
                answer = route.handle(body);
            } catch (Exception e) {
                answer = error(e.toString());
            }
            reply = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] picture(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static JsonObject ok(Object msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", 1);
        reply.addProperty("error", "");
        reply.add("msg", msg instanceof JsonElement ? (JsonElement) msg : GSON.toJsonTree(msg));
        return reply;
    }

    /** One page of a list: page is 1-based, size rows each. */
    public static JsonObject page(com.google.gson.JsonArray all, int page, int size) {
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
            rows.add(all.get(i));
        }
        JsonObject reply = ok(rows);
        reply.addProperty("page_count", Math.max(1, (all.size() + size - 1) / size));
        return reply;
    }

    public static JsonObject error(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", 0);
        reply.addProperty("error", text);
        // No msg: each caller's model reads it as text, an object or a list, and a refusal has none.
        return reply;
    }

    /** The server's time as its replies write it. */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** Answers for the body's user; without a valid token, "token not valid". */
    public JsonObject user(JsonObject body, AccountRoute route) throws Exception {
        Accounts.Account account = accounts.of(body);
        return account == null ? tokenNotValid() : route.handle(account);
    }

    /** Answers bodies that name key for their user; others go to the route the path had before. */
    public void wrap(String path, String key, UserRoute route) {
        Route other = routeOf(path);
        route(body -> !body.has(key) && other != null ? other.handle(body) : user(body, a -> route.handle(body, a)), path);
    }

    /** The body's number under key; 0 when it is missing or empty. */
    public static int number(JsonObject body, String key) {
        return body.has(key) && !text(body, key).isEmpty() ? body.get(key).getAsInt() : 0;
    }

    /** The page asked for ("number"); the first when none is. */
    public static int number(JsonObject body) {
        return Math.max(1, number(body, "number"));
    }

    public static JsonObject tokenNotValid() {
        JsonObject reply = error("登录已失效，请重新登录");
        reply.addProperty("state", 2);
        return reply;
    }

    public static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }
}

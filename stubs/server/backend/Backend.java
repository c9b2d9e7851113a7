// Stand-in for the app's backend, which can't be had here: a small HTTP server (JDK HttpServer + Gson)
// that answers the endpoints the app calls, on in-memory state seeded from stubs/server/data/*.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The API's routes live under this prefix; media files under /media/. */
    public static final String API = "/api/";

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    /** Every request received, "METHOD /path?query", for tests and the start command's log. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Store store;
    public final Path dataDir;

    private Backend(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.store = new Store(dataDir);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        AppRoutes.register(this);
        AuthRoutes.register(this);
        DeviceRoutes.register(this);
        ProfileRoutes.register(this);
        ContentRoutes.register(this);
        DetailRoutes.register(this);
        CommentRoutes.register(this);
        AdRoutes.register(this);
        RewardRoutes.register(this);
        PlanRoutes.register(this);
        ShopRoutes.register(this);
        HomeRoutes.register(this);
        StreamingRoutes.register(this);
        DownloadRoutes.register(this);
        FootballRoutes.register(this);
        FeedRoutes.register(this);
        SupportRoutes.register(this);
        NotificationRoutes.register(this);
        AccountRoutes.register(this);
    }

    /** Starts on the given port (0: a free one), with the data in stubs/server/data. */
    public static Backend start(int port) throws IOException {
        Path data = Paths.get(System.getProperty("backend.data", "stubs/server/data"));
        Backend b = new Backend(port, data);
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's remote_config/base_url setting takes. */
    public String baseUrl() {
        return "http://localhost:" + port() + API;
    }

    /** Absolute URL of a file served from stubs/server/data/media. */
    public String mediaUrl(String name) {
        return "http://localhost:" + port() + "/media/" + name;
    }

    // ── routing ─────────────────────────────────────────────────────────────

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            this.names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(sb, "([^/]+)");
            }
            m.appendTail(sb);
            this.pattern = Pattern.compile(sb.toString());
        }
    }

    /** Registers METHOD path (relative to /api/, with {name} parameters). */
    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(method + " " + rawPath + (query != null ? "?" + query : ""));
        try {
            if (rawPath.startsWith("/media/")) {
                serveFile(ex, rawPath.substring("/media/".length()));
                return;
            }
            String path = rawPath.startsWith(API) ? rawPath.substring(API.length()) : rawPath.substring(1);
            Route found = null;
            Matcher matched = null;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (r.method.equals(method) && m.matches()) {
                    found = r;
                    matched = m;
                    break;
                }
            }
            if (found == null) {
                send(ex, 404, Res.error(404, "Rota não encontrada: " + method + " " + path));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < found.names.size(); i++) {
                params.put(found.names.get(i), URLDecoder.decode(matched.group(i + 1), StandardCharsets.UTF_8));
            }
            Req req = new Req(this, ex, method, path, params, parseQuery(query), readBody(ex));
            // One request at a time: the handlers share the store's unsynchronized JSON trees.
            Object out;
            synchronized (store) {
                out = found.handler.handle(req);
            }
            send(ex, 200, out);
        } catch (Res.HttpError e) {
            send(ex, e.status, Res.error(e.status, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Res.error(500, "Erro interno: " + e));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, Object out) throws IOException {
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (out instanceof Res.Raw) {
            Res.Raw raw = (Res.Raw) out;
            bytes = raw.bytes;
            type = raw.type;
            status = raw.status;
        } else if (out instanceof Res.Status) {
            status = ((Res.Status) out).status;
            bytes = absoluteMedia(GSON.toJson(((Res.Status) out).body)).getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = absoluteMedia(GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /** The data names media files as "/media/..." (and API URLs as "/api/..."); the app gets absolute URLs of this server
     *  (the app logo setting stays a path on the server, which the app joins to its base URL). */
    private String absoluteMedia(String json) {
        return json.replaceAll("(?<!\"app_logo\":)\"/media/", "\"http://localhost:" + port() + "/media/")
                .replace("\"/api/", "\"http://localhost:" + port() + "/api/");
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path media = dataDir.resolve("media").normalize();
        Path f = media.resolve(URLDecoder.decode(name, StandardCharsets.UTF_8)).normalize();
        if (!f.startsWith(media) || !Files.isRegularFile(f)) {
            send(ex, 404, Res.error(404, "Arquivo não encontrado"));
            return;
        }
        send(ex, 200, new Res.Raw(200, Files.readAllBytes(f), Res.contentType(f.getFileName().toString())));
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> q = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return q;
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            q.put(k, v);
        }
        return q;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    static JsonElement parseJson(byte[] body) {
        if (body == null || body.length == 0) return new JsonObject();
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static JsonArray array(Object... items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(GSON.toJsonTree(o));
        return a;
    }
}

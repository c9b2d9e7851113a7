// Part of the backend stand-in (see Backend): one request as the route handlers see it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public final class Req {

    public final Backend backend;
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final Map<String, String> query;
    public final byte[] rawBody;
    private final HttpExchange exchange;
    private JsonElement json;

    Req(Backend backend, HttpExchange exchange, String method, String path, Map<String, String> params,
            Map<String, String> query, byte[] rawBody) {
        this.backend = backend;
        this.exchange = exchange;
        this.method = method;
        this.path = path;
        this.params = params;
        this.query = query;
        this.rawBody = rawBody;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String param(String name) {
        return params.get(name);
    }

    public long paramLong(String name) {
        try {
            return Long.parseLong(params.get(name));
        } catch (RuntimeException e) {
            throw new Res.HttpError(404, "Recurso não encontrado.");
        }
    }

    public String query(String name) {
        String v = query.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    public int queryInt(String name, int def) {
        try {
            return query(name) == null ? def : Integer.parseInt(query(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Long queryLong(String name) {
        try {
            return query(name) == null ? null : Long.parseLong(query(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean queryBool(String name) {
        return "true".equalsIgnoreCase(query(name)) || "1".equals(query(name));
    }

    public JsonElement json() {
        if (json == null) json = Backend.parseJson(rawBody);
        return json;
    }

    /** The JSON body as an object ({} when absent or not an object). */
    public JsonObject body() {
        JsonElement j = json();
        return j.isJsonObject() ? j.getAsJsonObject() : new JsonObject();
    }

    public String str(String field) {
        JsonElement e = body().get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The signed-in user of the Bearer token, or null. */
    public JsonObject user() {
        String auth = header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return backend.store.userForAccessToken(auth.substring(7).trim());
    }

    /** The signed-in user, or a 401 the app's TokenAuthenticator reacts to. */
    public JsonObject requireUser() {
        JsonObject u = user();
        if (u == null) throw new Res.HttpError(401, "Unauthenticated.");
        return u;
    }
}

// Part of the backend stand-in (see Backend): the in-memory state, seeded from stubs/server/data/*.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    private final Map<String, JsonElement> data = new ConcurrentHashMap<>();
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> refreshTokens = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(10_000);

    private final Path dir;

    Store(Path dir) throws IOException {
        this.dir = dir;
        reload();
    }

    /** Back to the seeded data: forgets every change and every issued token. */
    public synchronized void reload() throws IOException {
        data.clear();
        accessTokens.clear();
        refreshTokens.clear();
        if (!Files.isDirectory(dir)) throw new IOException("no backend data in " + dir.toAbsolutePath());
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            for (Path f : files) {
                String name = f.getFileName().toString().replace(".json", "");
                data.put(name, JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)));
            }
        }
    }

    /** A seeded object (e.g. "settings"). */
    public JsonObject obj(String name) {
        return data.computeIfAbsent(name, k -> new JsonObject()).getAsJsonObject();
    }

    /** A seeded list (e.g. "users"), created empty when the data has none. */
    public JsonArray arr(String name) {
        return data.computeIfAbsent(name, k -> new JsonArray()).getAsJsonArray();
    }

    /** A seeded object's list field (e.g. obj("catalog").movies). */
    public static JsonArray arr(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonArray()) o.add(field, new JsonArray());
        return o.getAsJsonArray(field);
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public static JsonObject byId(JsonArray list, long id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsLong() == id) return o;
        }
        return null;
    }

    public static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** A user as the app receives it (GET auth/me). */
    public JsonObject userView(long userId) {
        return AuthRoutes.view(byId(arr("users"), userId));
    }

    // ── tokens ──────────────────────────────────────────────────────────────

    /** New access and refresh tokens for the user (the previous ones of this login stay valid until refreshed). */
    public JsonObject issueTokens(long userId) {
        String access = "at-" + UUID.randomUUID();
        String refresh = "rt-" + UUID.randomUUID();
        accessTokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        JsonObject t = new JsonObject();
        t.addProperty("token", access);
        t.addProperty("access_token", access);
        t.addProperty("refresh_token", refresh);
        t.addProperty("token_type", "Bearer");
        return t;
    }

    public JsonObject userForAccessToken(String token) {
        Long id = accessTokens.get(token);
        return id == null ? null : byId(arr("users"), id);
    }

    /** Trades a refresh token for new tokens; the old refresh token is spent. Null when unknown or spent. */
    public JsonObject refresh(String refreshToken) {
        Long id = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        return id == null ? null : issueTokens(id);
    }

    /** Ends every session of the user (access and refresh tokens). */
    public void revokeAll(long userId) {
        accessTokens.values().removeIf(v -> v == userId);
        refreshTokens.values().removeIf(v -> v == userId);
    }

    /** Ends one access token (logout of this device). */
    public void revokeAccess(String token) {
        accessTokens.remove(token);
    }

    /** Expires the access tokens of a user, so that the next call gets a 401 and the app refreshes. */
    public void expireAccessTokens(long userId) {
        accessTokens.values().removeIf(v -> v == userId);
    }
}

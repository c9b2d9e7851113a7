// Part of the backend stand-in (see Backend): sign-in (Google ID token, 8-character access code), token
// refresh, logout, the signed-in user and this device's push token and registration.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class AuthRoutes {

    private AuthRoutes() {
    }

    /** Fields of a stored user that only the server sees. */
    private static final String[] PRIVATE = {"access_code", "access_code_enabled", "devices", "device_token", "inventory"};

    static void register(Backend b) {
        Store s = b.store;

        b.on("POST", "auth/google", req -> {
            JsonObject claims = decodeIdToken(req.str("id_token"));
            if (claims == null || !claims.has("email")) throw new Res.HttpError(401, "Token do Google inválido.");
            String email = claims.get("email").getAsString().toLowerCase();
            JsonObject user = Store.find(s.arr("users"), "email", email);
            if (user == null) user = newUser(s, email, claims.has("name") ? claims.get("name").getAsString() : email);
            if ("banned".equals(AppRoutes.str(user, "status"))) throw new Res.HttpError(403, "Conta suspensa.");
            if (req.str("device_token") != null) user.addProperty("device_token", req.str("device_token"));
            return authResponse(s, user);
        });

        b.on("POST", "auth/token", req -> {
            String code = req.str("access_token");
            JsonObject user = null;
            for (JsonElement e : s.arr("users")) {
                JsonObject u = e.getAsJsonObject();
                if (code != null && code.trim().equalsIgnoreCase(AppRoutes.str(u, "access_code"))
                        && u.has("access_code_enabled") && u.get("access_code_enabled").getAsBoolean()) user = u;
            }
            if (user == null) throw new Res.HttpError(401, "Código de acesso inválido ou desativado.");
            JsonObject device = DeviceRoutes.registerDevice(s, user, req.body(), true);
            JsonObject out = authResponse(s, user);
            AccountRoutes.codeSession(s, out, device.get("device_id").getAsString());
            return out;
        });

        b.on("POST", "auth/refresh", req -> {
            String codeDevice = AppRoutes.str(s.obj("code_sessions"), String.valueOf(req.str("refresh_token")));
            JsonObject tokens = s.refresh(req.str("refresh_token"));
            if (tokens == null) throw new Res.HttpError(401, "Refresh token inválido.");
            if (codeDevice != null) AccountRoutes.codeSession(s, tokens, codeDevice);
            return tokens;
        });

        b.on("POST", "auth/logout", req -> {
            req.requireUser();
            s.revokeAccess(req.header("Authorization").substring(7).trim());
            return Res.message("Logout realizado.");
        });

        b.on("GET", "auth/me", req -> view(req.requireUser()));

        b.on("PUT", "auth/device-token", req -> {
            JsonObject user = req.requireUser();
            user.addProperty("device_token", req.str("device_token"));
            return Res.message("Token atualizado.");
        });
    }

    static JsonObject authResponse(Store s, JsonObject user) {
        JsonObject tokens = s.issueTokens(user.get("id").getAsLong());
        JsonObject out = new JsonObject();
        out.add("user", view(user));
        out.add("token", tokens.get("token"));
        out.add("refresh_token", tokens.get("refresh_token"));
        return out;
    }

    /** The user as the app sees it (without the server-only fields). */
    static JsonObject view(JsonObject user) {
        JsonObject v = user.deepCopy();
        for (String k : PRIVATE) v.remove(k);
        return v;
    }

    private static JsonObject newUser(Store s, String email, String name) {
        long id = s.nextId();
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("name", name);
        u.addProperty("email", email);
        u.addProperty("status", "active");
        u.addProperty("max_screens", 1);
        u.addProperty("points", 0);
        u.add("active_subscription", null);
        JsonArray profiles = new JsonArray();
        profiles.add(ProfileRoutes.newProfile(s, id, name.split(" ")[0]));
        u.add("profiles", profiles);
        s.arr("users").add(u);
        return u;
    }

    /** The claims of a JWT-shaped ID token (header.payload.signature), or null when it is not one. */
    static JsonObject decodeIdToken(String idToken) {
        if (idToken == null) return null;
        String[] parts = idToken.split("\\.");
        if (parts.length != 3) return null;
        try {
            String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}

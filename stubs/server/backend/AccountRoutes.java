// Part of the backend stand-in (see Backend): the account's access code (the 8-character code others sign in
// with, and the devices signed in with it), TV login by QR code, and coupon redemption.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.on("GET", "access-token", req -> accessToken(s, req));

        b.on("POST", "access-token/regenerate", req -> {
            JsonObject user = owner(s, req);
            String code;
            do {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 8; i++) sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
                code = sb.toString();
            } while (Store.find(s.arr("users"), "access_code", code) != null);
            user.addProperty("access_code", code);
            return accessToken(s, req);
        });

        b.on("POST", "access-token/toggle", req -> {
            owner(s, req).addProperty("access_code_enabled", req.body().get("enabled").getAsBoolean());
            return accessToken(s, req);
        });

        b.on("DELETE", "access-token/devices/{id}", req -> {
            JsonArray devices = Store.arr(owner(s, req), "devices");
            JsonObject d = Store.byId(devices, req.paramLong("id"));
            if (d == null || !d.has("via_access_token") || !d.get("via_access_token").getAsBoolean())
                throw new Res.HttpError(404, "Dispositivo não encontrado.");
            devices.remove(d);
            // The device's sessions end with it.
            for (String token : s.obj("code_sessions").keySet().toArray(new String[0])) {
                if (d.get("device_id").getAsString().equals(AppRoutes.str(s.obj("code_sessions"), token))) {
                    s.revokeAccess(token);
                    s.obj("code_sessions").remove(token);
                }
            }
            return accessToken(s, req);
        });

        b.on("POST", "tv-auth/authorize-qr", req -> {
            JsonObject user = req.requireUser();
            String session = req.str("session_id");
            JsonObject tv = session == null ? null : Store.find(Store.arr(s.obj("account"), "tv_sessions"), "session_id", session);
            if (tv == null || !"pending".equals(AppRoutes.str(tv, "status")))
                throw new Res.HttpError(422, "QR Code inválido ou expirado.");
            tv.addProperty("status", "authorized");
            tv.add("user_id", user.get("id"));
            // The tokens the TV picks up when it next asks about its code.
            tv.add("tokens", s.issueTokens(user.get("id").getAsLong()));
            JsonObject device = new JsonObject();
            device.addProperty("device_id", "tv-" + session.toLowerCase());
            device.add("device_name", tv.get("device_name"));
            device.addProperty("device_type", "tv");
            device.addProperty("platform", "android_tv");
            DeviceRoutes.registerDevice(s, user, device, false);
            return Res.message("TV autorizada.");
        });

        b.on("POST", "coupons/redeem", req -> {
            JsonObject user = req.requireUser();
            String code = req.str("code") == null ? "" : req.str("code").trim();
            JsonObject coupon = null;
            for (JsonElement e : Store.arr(s.obj("account"), "coupons")) {
                if (code.equalsIgnoreCase(AppRoutes.str(e.getAsJsonObject(), "code"))) coupon = e.getAsJsonObject();
            }
            if (coupon == null) throw new Res.HttpError(404, "Cupom não encontrado.");
            if (!"active".equals(AppRoutes.str(coupon, "status"))) throw new Res.HttpError(422, "Cupom expirado.");
            JsonArray usedBy = Store.arr(coupon, "used_by");
            if (usedBy.contains(user.get("id"))) throw new Res.HttpError(422, "Você já resgatou este cupom.");
            if (usedBy.size() >= coupon.get("max_uses").getAsInt()) throw new Res.HttpError(422, "Cupom esgotado.");
            usedBy.add(user.get("id"));

            Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
            JsonObject sub = new JsonObject();
            sub.addProperty("id", s.nextId());
            sub.add("plan", coupon.get("plan"));
            sub.addProperty("status", "active");
            sub.addProperty("payment_method", "coupon");
            sub.addProperty("paid_amount", "0.00");
            sub.addProperty("starts_at", now.toString());
            sub.addProperty("ends_at", now.plus(coupon.get("days").getAsLong(), ChronoUnit.DAYS).toString());
            sub.addProperty("is_recurring", false);
            user.add("active_subscription", sub);
            JsonObject out = new JsonObject();
            out.add("subscription_id", sub.get("id"));
            out.addProperty("status", "active");
            out.add("subscription", sub);
            out.addProperty("message", "Cupom resgatado! " + coupon.get("days").getAsInt() + " dias de "
                    + coupon.getAsJsonObject("plan").get("name").getAsString() + ".");
            return out;
        });
    }

    /** Marks tokens issued through the access code (with the device that used it): such sessions don't own the code. */
    static void codeSession(Store s, JsonObject tokens, String deviceId) {
        s.obj("code_sessions").addProperty(tokens.get("token").getAsString(), deviceId);
        s.obj("code_sessions").addProperty(tokens.get("refresh_token").getAsString(), deviceId);
    }

    private static String bearer(Req req) {
        String auth = req.header("Authorization");
        return auth == null ? "" : auth.substring(7).trim();
    }

    /** The signed-in owner of the code; a session opened with the code itself may only look. */
    private static JsonObject owner(Store s, Req req) {
        JsonObject user = req.requireUser();
        if (s.obj("code_sessions").has(bearer(req))) throw new Res.HttpError(403, "Apenas o dono da conta pode fazer isso.");
        return user;
    }

    private static JsonObject accessToken(Store s, Req req) {
        JsonObject user = req.requireUser();
        JsonArray viaCode = new JsonArray();
        int active = 0;
        for (JsonElement e : Store.arr(user, "devices")) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("via_access_token") && d.get("via_access_token").getAsBoolean()) {
                viaCode.add(d);
                if (d.get("is_active").getAsBoolean()) active++;
            }
        }
        JsonObject out = new JsonObject();
        out.add("token", user.get("access_code"));
        out.add("enabled", user.get("access_code_enabled"));
        out.add("max_screens", user.get("max_screens"));
        out.addProperty("active_count", active);
        out.addProperty("current_device_id", AppRoutes.str(s.obj("code_sessions"), bearer(req)));
        out.addProperty("is_owner", !s.obj("code_sessions").has(bearer(req)));
        out.add("devices", viaCode);
        return out;
    }
}

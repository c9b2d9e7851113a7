// Part of the backend stand-in (see Backend): the devices of an account.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;

final class DeviceRoutes {

    private DeviceRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.on("POST", "devices/register", req -> {
            JsonObject user = req.requireUser();
            JsonObject device = registerDevice(s, user, req.body(), false);
            JsonObject out = new JsonObject();
            out.add("device", device);
            out.addProperty("active_devices", Store.arr(user, "devices").size());
            out.addProperty("max_devices", maxDevices(user));
            return out;
        });

        b.on("GET", "devices", req -> {
            JsonObject user = req.requireUser();
            JsonObject out = new JsonObject();
            out.add("devices", Store.arr(user, "devices"));
            out.addProperty("active_count", Store.arr(user, "devices").size());
            out.addProperty("max_devices", maxDevices(user));
            return out;
        });

        b.on("DELETE", "devices/{id}", req -> {
            JsonObject user = req.requireUser();
            JsonArray devices = Store.arr(user, "devices");
            JsonObject d = Store.byId(devices, req.paramLong("id"));
            if (d == null) throw new Res.HttpError(404, "Dispositivo não encontrado.");
            devices.remove(d);
            return Res.message("Dispositivo removido.");
        });

        b.on("POST", "devices/logout", req -> {
            // The app sends it alongside auth/logout, so the session may already be over: the device id names it.
            for (JsonElement u : s.arr("users")) {
                if (req.user() != null && req.user() != u) continue;
                JsonObject d = Store.find(Store.arr(u.getAsJsonObject(), "devices"), "device_id", req.str("device_id"));
                if (d != null) Store.arr(u.getAsJsonObject(), "devices").remove(d);
            }
            return Res.message("Dispositivo desconectado.");
        });
    }

    static int maxDevices(JsonObject user) {
        return Math.max(1, user.has("max_screens") ? user.get("max_screens").getAsInt() : 1) + 1;
    }

    /** Adds (or refreshes) the device of the request's device_id to the user's list. */
    static JsonObject registerDevice(Store s, JsonObject user, JsonObject body, boolean viaAccessToken) {
        String deviceId = body.has("device_id") && !body.get("device_id").isJsonNull()
                ? body.get("device_id").getAsString() : "unknown";
        JsonArray devices = Store.arr(user, "devices");
        JsonObject d = Store.find(devices, "device_id", deviceId);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("id", s.nextId());
            d.addProperty("device_id", deviceId);
            d.addProperty("is_active", true);
            d.addProperty("is_trusted", false);
            d.addProperty("is_primary", devices.size() == 0);
            devices.add(d);
        }
        for (String k : new String[]{"device_name", "device_type", "device_model", "platform", "os_version",
                "app_version", "push_token"}) {
            JsonElement v = body.get(k);
            if (v != null && !v.isJsonNull()) d.add(k, v);
        }
        if (viaAccessToken) d.addProperty("via_access_token", true);
        d.addProperty("last_active_at", Instant.now().toString());
        return d;
    }
}

// Part of the backend stand-in (see Backend): app configuration (settings, maintenance).
package backend;

import com.google.gson.JsonObject;

final class AppRoutes {

    private AppRoutes() {
    }

    static void register(Backend b) {
        // Settings are a flat map of strings; the app reads them through SettingsManager.
        b.on("GET", "app/settings", req -> b.store.obj("settings"));
        b.on("GET", "app/maintenance", req -> {
            JsonObject s = b.store.obj("settings");
            JsonObject o = new JsonObject();
            o.addProperty("active", "true".equals(str(s, "maintenance_active")));
            o.addProperty("title", str(s, "maintenance_title"));
            o.addProperty("description", str(s, "maintenance_description"));
            return o;
        });
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}

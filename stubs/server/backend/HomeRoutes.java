// Part of the backend stand-in (see Backend): what the Home tab reads besides the catalogue: the free
// channels and the server-driven app dialogs (seeded from stubs/server/data/home.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // Free channels in their sort order; the app keeps the active ones.
        b.on("GET", "free-channels", req -> {
            List<JsonObject> list = ContentRoutes.list(Store.arr(s.obj("home"), "free_channels"));
            list.sort(Comparator.comparingInt(c -> c.get("sort_order").getAsInt()));
            JsonArray channels = new JsonArray();
            list.forEach(channels::add);
            JsonObject out = new JsonObject();
            out.add("channels", channels);
            out.addProperty("total", channels.size());
            return out;
        });

        // The app's dialogs (promos), each with its own active flag; the app shows the first active one.
        b.on("GET", "app/dialogs", req -> Store.arr(s.obj("home"), "dialogs"));
    }
}

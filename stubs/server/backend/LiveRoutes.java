// Part of the backend stand-in (see Backend): the VAST video ads that the live player shows before a free
// channel (the active ones, in their order).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

final class LiveRoutes {

    private LiveRoutes() {
    }

    static void register(Backend b) {
        b.on("GET", "app/vast-ads", req -> {
            JsonArray active = new JsonArray();
            for (JsonElement ad : b.store.arr("vast_ads")) {
                if (ad.getAsJsonObject().get("is_active").getAsBoolean()) active.add(ad);
            }
            return active;
        });
    }
}

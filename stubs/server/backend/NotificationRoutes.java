// Part of the backend stand-in (see Backend): each user's notifications with their read state.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class NotificationRoutes {

    private NotificationRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.on("GET", "notifications", req -> {
            List<JsonObject> mine = mine(s, req.requireUser());
            mine.sort(Comparator.comparing((JsonObject n) -> n.get("sent_at").getAsString()).reversed());
            return Res.page(mine, req.queryInt("page", 1), req.queryInt("per_page", 20));
        });

        b.on("GET", "notifications/unread-count", req -> {
            int unread = 0;
            for (JsonObject n : mine(s, req.requireUser())) if (!n.get("is_read").getAsBoolean()) unread++;
            JsonObject out = new JsonObject();
            out.addProperty("unread_count", unread);
            return out;
        });

        b.on("POST", "notifications/read-all", req -> {
            for (JsonObject n : mine(s, req.requireUser())) n.addProperty("is_read", true);
            return Res.message("Notificações marcadas como lidas.");
        });

        b.on("POST", "notifications/{id}/read", req -> {
            own(s, req).addProperty("is_read", true);
            return Res.message("Notificação marcada como lida.");
        });

        b.on("DELETE", "notifications/{id}", req -> {
            s.arr("notifications").remove(own(s, req));
            return Res.message("Notificação excluída.");
        });
    }

    private static List<JsonObject> mine(Store s, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        long id = user.get("id").getAsLong();
        for (JsonElement e : s.arr("notifications")) {
            if (e.getAsJsonObject().get("user_id").getAsLong() == id) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject own(Store s, Req req) {
        JsonObject n = Store.byId(s.arr("notifications"), req.paramLong("id"));
        if (n == null || n.get("user_id").getAsLong() != req.requireUser().get("id").getAsLong())
            throw new Res.HttpError(404, "Notificação não encontrada.");
        return n;
    }
}

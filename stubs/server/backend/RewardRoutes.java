// Part of the backend stand-in (see Backend): the daily check-in, which adds the points of the
// "checkin_points" setting to the account once per day.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class RewardRoutes {

    private RewardRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.on("POST", "checkin", req -> {
            JsonObject user = req.requireUser();
            String today = LocalDate.now().toString();
            JsonArray mine = checkins(s, user);
            if (mine.size() > 0 && today.equals(mine.get(0).getAsJsonObject().get("checked_in_date").getAsString())) {
                throw new Res.HttpError(422, "Você já fez check-in hoje. Volte amanhã!");
            }
            int earned = Integer.parseInt(AppRoutes.str(s.obj("settings"), "checkin_points"));
            int total = user.get("points").getAsInt() + earned;
            user.addProperty("points", total);
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId());
            c.addProperty("user_id", user.get("id").getAsLong());
            c.addProperty("checked_in_date", today);
            c.addProperty("points_earned", earned);
            s.arr("checkins").add(c);
            JsonObject out = new JsonObject();
            out.addProperty("points_earned", earned);
            out.addProperty("total_points", total);
            out.addProperty("message", "Check-in feito! +" + earned + " pontos");
            return out;
        });

        b.on("GET", "checkin/history", req -> Res.page(checkins(s, req.requireUser()), req.queryInt("page", 1), 15));
    }

    /** The user's check-ins, newest first. */
    static JsonArray checkins(Store s, JsonObject user) {
        JsonArray mine = new JsonArray();
        JsonArray all = s.arr("checkins");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonElement c = all.get(i);
            if (c.getAsJsonObject().get("user_id").getAsLong() == user.get("id").getAsLong()) mine.add(c);
        }
        return mine;
    }
}

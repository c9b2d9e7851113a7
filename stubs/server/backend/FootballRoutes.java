// Part of the backend stand-in (see Backend): football leagues, teams, squads and matches. The data
// (football.json) schedules each match in minutes from the moment the data is loaded; from the
// current time each request works out the status, the minute, the score and the goal and card lists
// so far, today's matches, the live ones and each league's standings from its finished matches.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class FootballRoutes {

    /** The matchday: the matches from 12 hours before now to 12 hours after. */
    private static final long MATCHDAY_MINUTES = 12 * 60;

    private FootballRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.on("GET", "football/leagues", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : sorted(arr(s, "leagues"), Comparator.comparingInt(l -> l.get("sort_order").getAsInt()))) {
                JsonObject league = e.getAsJsonObject().deepCopy();
                league.addProperty("events_count", matches(s, m -> leagueId(m) == league.get("id").getAsLong()).size());
                out.add(league);
            }
            return out;
        });
        b.on("GET", "football/today", req -> {
            List<JsonObject> today = matches(s, m -> Math.abs(minutesFromNow(s, m)) <= MATCHDAY_MINUTES);
            JsonArray groups = new JsonArray();
            for (JsonElement l : sorted(arr(s, "leagues"), Comparator.comparingInt(l -> l.get("sort_order").getAsInt()))) {
                JsonArray events = new JsonArray();
                for (JsonObject m : today) {
                    if (leagueId(m) == l.getAsJsonObject().get("id").getAsLong()) events.add(event(s, m));
                }
                if (events.isEmpty()) continue;
                JsonObject group = new JsonObject();
                group.add("league", leagueRef(l.getAsJsonObject()));
                group.add("events", events);
                groups.add(group);
            }
            JsonObject out = new JsonObject();
            out.addProperty("date", LocalDateTime.now().toLocalDate().toString());
            out.addProperty("total", today.size());
            out.add("leagues", groups);
            return out;
        });
        b.on("GET", "football/livescores", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : matches(s, m -> true)) {
                JsonObject e = event(s, m);
                if (e.get("is_live").getAsBoolean()) out.add(e);
            }
            return out;
        });
        b.on("GET", "football/leagues/{id}/upcoming", req ->
                leagueEvents(s, league(s, req.paramLong("id")), false));
        b.on("GET", "football/leagues/{id}/results", req ->
                leagueEvents(s, league(s, req.paramLong("id")), true));
        b.on("GET", "football/leagues/{id}/standings", req -> standings(s, league(s, req.paramLong("id"))));
        b.on("GET", "football/events/{id}", req -> {
            JsonObject m = Store.byId(arr(s, "matches"), req.paramLong("id"));
            if (m == null) throw new Res.HttpError(404, "Jogo não encontrado.");
            return event(s, m);
        });
        b.on("GET", "football/teams/{id}", req -> {
            JsonObject team = Store.byId(arr(s, "teams"), req.paramLong("id"));
            if (team == null) throw new Res.HttpError(404, "Time não encontrado.");
            long id = team.get("id").getAsLong();
            List<JsonObject> own = matches(s, m -> m.get("home").getAsLong() == id || m.get("away").getAsLong() == id);
            JsonObject full = team.deepCopy();
            JsonArray leagues = new JsonArray();
            leagues.add(leagueRef(league(s, team.get("league_id").getAsLong())));
            full.add("leagues", leagues);
            for (JsonElement p : Store.arr(full, "players")) p.getAsJsonObject().addProperty("team_id", id);
            JsonObject out = new JsonObject();
            out.add("team", full);
            out.add("last_results", events(s, own, true, 5));
            out.add("next_events", events(s, own, false, 5));
            return out;
        });
    }

    // ── matches and their state at the current time ────────────────────────

    private static JsonArray arr(Store s, String field) {
        return Store.arr(s.obj("football"), field);
    }

    private static JsonObject league(Store s, long id) {
        JsonObject l = Store.byId(arr(s, "leagues"), id);
        if (l == null) throw new Res.HttpError(404, "Liga não encontrada.");
        return l;
    }

    private static long leagueId(JsonObject match) {
        return match.get("league_id").getAsLong();
    }

    private static List<JsonObject> matches(Store s, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : sorted(arr(s, "matches"), Comparator.comparingLong(m -> m.get("kickoff_minutes").getAsLong()))) {
            if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static List<JsonObject> sorted(JsonArray list, Comparator<JsonObject> order) {
        List<JsonObject> out = new ArrayList<>();
        list.forEach(e -> out.add(e.getAsJsonObject()));
        out.sort(order);
        return out;
    }

    /** The moment the schedule counts from: when the data was (re)loaded. */
    private static long scheduleStart(Store s) {
        JsonObject f = s.obj("football");
        if (!f.has("loaded_at")) f.addProperty("loaded_at", System.currentTimeMillis());
        return f.get("loaded_at").getAsLong();
    }

    private static long kickoff(Store s, JsonObject m) {
        return scheduleStart(s) + m.get("kickoff_minutes").getAsLong() * 60_000L;
    }

    private static long minutesFromNow(Store s, JsonObject m) {
        return (kickoff(s, m) - System.currentTimeMillis()) / 60_000L;
    }

    /** The match clock: minutes played (0 before the kick-off, 90 once finished; 45 at half time). */
    private static int matchMinute(long elapsed) {
        if (elapsed < 45) return (int) elapsed + 1;
        if (elapsed < 60) return 45;
        return (int) Math.min(90, elapsed - 14);
    }

    private static String status(long elapsed) {
        if (elapsed < 0) return "NS";
        if (elapsed < 45) return "1H";
        if (elapsed < 60) return "HT";
        if (elapsed < 105) return "2H";
        return "FT";
    }

    private static List<JsonObject> upTo(JsonObject m, String field, int minute) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.arr(m.deepCopy(), field)) {
            if (e.getAsJsonObject().get("minute").getAsInt() <= minute) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static String details(List<JsonObject> list) {
        List<String> parts = new ArrayList<>();
        for (JsonObject o : list) parts.add(o.get("minute").getAsInt() + "' " + o.get("player").getAsString());
        return parts.isEmpty() ? null : String.join("; ", parts);
    }

    private static JsonObject team(Store s, long id) {
        JsonObject t = Store.byId(arr(s, "teams"), id).deepCopy();
        t.remove("players");
        t.remove("league_id");
        return t;
    }

    private static JsonObject leagueRef(JsonObject l) {
        JsonObject ref = new JsonObject();
        for (String k : new String[]{"id", "name", "badge", "current_season"}) ref.add(k, l.get(k));
        return ref;
    }

    /** A match as the app reads it (FootballEvent), in its state at the current time. */
    static JsonObject event(Store s, JsonObject m) {
        long start = kickoff(s, m);
        long elapsed = (System.currentTimeMillis() - start) / 60_000L;
        String status = status(elapsed);
        int minute = elapsed < 0 ? 0 : matchMinute(elapsed);
        boolean live = status.equals("1H") || status.equals("HT") || status.equals("2H");
        JsonObject home = team(s, m.get("home").getAsLong());
        JsonObject away = team(s, m.get("away").getAsLong());
        LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(start), ZoneId.systemDefault());

        JsonObject e = new JsonObject();
        e.addProperty("id", m.get("id").getAsLong());
        e.addProperty("event_name", home.get("name").getAsString() + " vs " + away.get("name").getAsString());
        e.add("home_team", home);
        e.add("away_team", away);
        e.addProperty("status", status);
        e.addProperty("status_text", switch (status) {
            case "NS" -> "Não iniciado";
            case "HT" -> "Intervalo";
            case "FT" -> "Encerrado";
            default -> "AO VIVO";
        });
        e.addProperty("is_live", live);
        e.addProperty("match_minute", live ? String.valueOf(minute) : null);
        e.addProperty("date", at.toLocalDate().toString());
        e.addProperty("time", at.format(DateTimeFormatter.ofPattern("HH:mm")));
        e.addProperty("timestamp", Instant.ofEpochMilli(start).toString());
        e.add("league", leagueRef(league(s, leagueId(m))));
        e.addProperty("round", m.get("round").getAsInt());
        e.add("venue", home.get("stadium"));
        e.addProperty("country", home.get("country").getAsString());
        JsonArray channels = new JsonArray();
        for (JsonElement id : Store.arr(m.deepCopy(), "channels")) channels.add(Store.byId(arr(s, "channels"), id.getAsLong()));
        e.add("channels", channels);
        e.add("home_formation", m.get("home_formation"));
        e.add("away_formation", m.get("away_formation"));
        if (!status.equals("NS")) {
            e.addProperty("home_score", upTo(m, "home_goals", minute).size());
            e.addProperty("away_score", upTo(m, "away_goals", minute).size());
            e.addProperty("home_goal_details", details(upTo(m, "home_goals", minute)));
            e.addProperty("away_goal_details", details(upTo(m, "away_goals", minute)));
            e.addProperty("home_yellow_cards", details(upTo(m, "home_yellow_cards", minute)));
            e.addProperty("away_yellow_cards", details(upTo(m, "away_yellow_cards", minute)));
            e.addProperty("home_red_cards", details(upTo(m, "home_red_cards", minute)));
            e.addProperty("away_red_cards", details(upTo(m, "away_red_cards", minute)));
        }
        return e;
    }

    /** Finished matches, latest first, or matches not started yet, soonest first (at most limit). */
    private static JsonArray events(Store s, List<JsonObject> matches, boolean finished, int limit) {
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject m : matches) {
            String status = event(s, m).get("status").getAsString();
            if (finished ? status.equals("FT") : status.equals("NS")) picked.add(m);
        }
        if (finished) java.util.Collections.reverse(picked);
        JsonArray out = new JsonArray();
        for (JsonObject m : picked.subList(0, Math.min(limit, picked.size()))) out.add(event(s, m));
        return out;
    }

    private static JsonObject leagueEvents(Store s, JsonObject league, boolean finished) {
        long id = league.get("id").getAsLong();
        JsonObject out = new JsonObject();
        out.add("league", leagueRef(league));
        out.add("events", events(s, matches(s, m -> leagueId(m) == id), finished, Integer.MAX_VALUE));
        return out;
    }

    /** The table from the league's finished matches: 3 points a win, 1 a draw; then goal difference, goals scored. */
    private static JsonObject standings(Store s, JsonObject league) {
        long id = league.get("id").getAsLong();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement t : arr(s, "teams")) {
            if (t.getAsJsonObject().get("league_id").getAsLong() != id) continue;
            JsonObject row = new JsonObject();
            row.add("team", team(s, t.getAsJsonObject().get("id").getAsLong()));
            row.addProperty("form", "");
            for (String k : new String[]{"played", "wins", "draws", "losses", "goals_for", "goals_against"}) row.addProperty(k, 0);
            rows.add(row);
        }
        for (JsonObject m : matches(s, m -> leagueId(m) == id)) {
            JsonObject e = event(s, m);
            if (!e.get("status").getAsString().equals("FT")) continue;
            int hs = e.get("home_score").getAsInt(), as = e.get("away_score").getAsInt();
            for (JsonObject row : rows) {
                long team = row.getAsJsonObject("team").get("id").getAsLong();
                int gf, ga;
                if (team == m.get("home").getAsLong()) { gf = hs; ga = as; }
                else if (team == m.get("away").getAsLong()) { gf = as; ga = hs; }
                else continue;
                String result = gf > ga ? "W" : gf == ga ? "D" : "L";
                add(row, "played", 1);
                add(row, result.equals("W") ? "wins" : result.equals("D") ? "draws" : "losses", 1);
                add(row, "goals_for", gf);
                add(row, "goals_against", ga);
                String form = row.get("form").getAsString() + result;
                row.addProperty("form", form.substring(Math.max(0, form.length() - 5)));
            }
        }
        for (JsonObject row : rows) {
            row.addProperty("goal_difference", row.get("goals_for").getAsInt() - row.get("goals_against").getAsInt());
            row.addProperty("points", 3 * row.get("wins").getAsInt() + row.get("draws").getAsInt());
            row.addProperty("season", league.get("current_season").getAsString());
        }
        rows.sort(Comparator.<JsonObject>comparingInt(r -> r.get("points").getAsInt())
                .thenComparingInt(r -> r.get("goal_difference").getAsInt())
                .thenComparingInt(r -> r.get("goals_for").getAsInt()).reversed());
        JsonArray table = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("position", i + 1);
            rows.get(i).addProperty("id", id * 100 + i + 1);
            table.add(rows.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("league", leagueRef(league));
        out.add("standings", table);
        return out;
    }

    private static void add(JsonObject row, String field, int n) {
        row.addProperty(field, row.get(field).getAsInt() + n);
    }
}

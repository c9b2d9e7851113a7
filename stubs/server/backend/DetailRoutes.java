// Part of the backend stand-in (see Backend): what a user does on a title's detail page besides the
// catalogue itself: likes and dislikes, the unlock code, public profiles and who published a title,
// content reports, suggestions, and the video lists and stream URLs the video sheet opens the player
// with. State lives in stubs/server/data/detail.json (plus catalog.json and users.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class DetailRoutes {

    private DetailRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // ── likes / dislikes (one per user and title) ───────────────────────
        b.on("GET", "reactions", req -> {
            String type = req.query("content_type");
            return reactions(s, req.user(), type == null ? null : ContentRoutes.typeOf(type), req.queryLong("content_id"));
        });
        b.on("POST", "reactions/toggle", req -> {
            JsonObject user = req.requireUser();
            String type = ContentRoutes.typeOf(String.valueOf(req.str("content_type")));
            long contentId = req.body().get("content_id").getAsLong();
            String reaction = req.str("type");
            if (!"like".equals(reaction) && !"dislike".equals(reaction)) throw new Res.HttpError(422, "Reação inválida.");
            ContentRoutes.content(s, contentId, type);
            JsonArray all = Store.arr(data(s), "reactions");
            JsonObject mine = null;
            for (JsonElement e : all) {
                JsonObject r = e.getAsJsonObject();
                if (matches(r, type, contentId) && r.get("user_id").equals(user.get("id"))) mine = r;
            }
            if (mine != null && reaction.equals(ContentRoutes.str(mine, "type"))) {
                all.remove(mine);
            } else if (mine != null) {
                mine.addProperty("type", reaction);
            } else {
                mine = new JsonObject();
                mine.addProperty("content_type", type);
                mine.addProperty("content_id", contentId);
                mine.add("user_id", user.get("id"));
                mine.add("profile_id", req.body().get("profile_id"));
                mine.addProperty("type", reaction);
                all.add(mine);
            }
            return reactions(s, user, type, contentId);
        });

        // ── unlock code ─────────────────────────────────────────────────────
        b.on("POST", "unlock-code/verify", req -> {
            JsonObject user = req.requireUser();
            String expected = ContentRoutes.str(data(s), "unlock_code");
            if (expected == null || expected.isEmpty()) throw new Res.HttpError(400, "Nenhum código configurado.");
            String code = req.str("code");
            JsonObject out = new JsonObject();
            if (code == null || !expected.equalsIgnoreCase(code.trim())) {
                out.addProperty("success", false);
                out.addProperty("message", "Código incorreto.");
                return Res.status(422, out);
            }
            user.addProperty("unlocked_content", true);
            out.addProperty("success", true);
            out.addProperty("message", "Conteúdo desbloqueado!");
            return out;
        });

        // ── public profiles ─────────────────────────────────────────────────
        b.on("GET", "profiles/{id}/public", req -> {
            long id = req.paramLong("id");
            JsonObject[] owner = owner(s, id);
            if (owner == null) throw new Res.HttpError(404, "Perfil não encontrado.");
            JsonObject user = owner[0], profile = owner[1];
            JsonObject p = new JsonObject();
            for (String k : new String[]{"id", "name", "username", "avatar_url", "name_font", "name_color",
                    "name_effect", "avatar_decoration", "profile_effect", "is_kids"}) {
                p.add(k, profile.has(k) ? profile.get(k) : JsonNull.INSTANCE);
            }
            p.addProperty("is_admin", bool(user, "is_admin"));
            JsonObject sub = subscription(user);
            JsonObject plan = sub != null && sub.has("plan") && sub.get("plan").isJsonObject() ? sub.getAsJsonObject("plan") : null;
            p.addProperty("is_premium", sub != null);
            p.add("plan_name", plan != null ? plan.get("name") : JsonNull.INSTANCE);
            p.add("plan_color", plan != null && plan.has("color") ? plan.get("color") : JsonNull.INSTANCE);
            p.add("member_since", user.get("created_at"));
            JsonObject stats = new JsonObject();
            stats.addProperty("reviews", byProfile(Store.arr(data(s), "reviews"), id).size());
            stats.addProperty("comments", byProfile(Store.arr(data(s), "comments"), id).size());
            stats.addProperty("favorites", ContentRoutes.favorites(s, id).size());
            p.add("stats", stats);
            List<JsonObject> reviews = byProfile(Store.arr(data(s), "reviews"), id);
            reviews.sort(Comparator.comparing((JsonObject r) -> ContentRoutes.str(r, "created_at")).reversed());
            JsonArray recent = new JsonArray();
            for (JsonObject r : ContentRoutes.head(reviews, 5)) {
                JsonObject c = ContentRoutes.find(s, ContentRoutes.str(r, "content_type"), r.get("content_id").getAsLong());
                if (c == null) continue;
                JsonObject item = new JsonObject();
                item.add("id", r.get("id"));
                item.add("content_id", c.get("id"));
                item.add("content_title", c.get("title"));
                item.add("content_type", c.get("type"));
                item.add("content_poster", c.get("poster"));
                item.add("rating", r.get("rating"));
                item.add("comment", r.get("comment"));
                item.add("created_at", r.get("created_at"));
                recent.add(item);
            }
            p.add("recent_reviews", recent);
            p.add("posted_contents", contributed(s, "creators", user));
            p.add("updated_contents", contributed(s, "updaters", user));
            JsonObject out = new JsonObject();
            out.add("profile", p);
            return out;
        });

        // ── content reports ─────────────────────────────────────────────────
        b.on("GET", "reports/reasons", req -> data(s).get("report_reasons"));
        b.on("POST", "reports/content", req -> {
            JsonObject user = req.requireUser();
            String type = req.str("reportable_type");
            String reason = req.str("reason");
            if (reason == null || Store.find(Store.arr(data(s), "report_reasons"), "value", reason) == null) {
                throw new Res.HttpError(422, "Selecione um motivo válido.");
            }
            long id = req.body().has("reportable_id") ? req.body().get("reportable_id").getAsLong() : 0;
            boolean exists = "episode".equals(type) ? episode(s, id) != null
                    : type != null && ContentRoutes.find(s, type, id) != null;
            if (!exists) throw new Res.HttpError(404, "Conteúdo não encontrado.");
            JsonObject report = new JsonObject();
            report.addProperty("id", s.nextId());
            report.add("user_id", user.get("id"));
            report.addProperty("reportable_type", type);
            report.addProperty("reportable_id", id);
            report.addProperty("reason", reason);
            for (String k : new String[]{"description", "device_info", "app_version"}) report.add(k, req.body().get(k));
            report.addProperty("status", "pending");
            report.addProperty("created_at", Instant.now().toString());
            Store.arr(data(s), "reports").add(report);
            JsonObject out = Res.message("Report enviado. Obrigado!");
            out.add("report", report);
            return out;
        });

        // ── suggestions (each user follows their own) ───────────────────────
        b.on("GET", "suggestions", req -> {
            JsonObject user = req.requireUser();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : Store.arr(data(s), "suggestions")) {
                if (e.getAsJsonObject().get("user_id").equals(user.get("id"))) mine.add(e.getAsJsonObject());
            }
            mine.sort(Comparator.comparing((JsonObject o) -> ContentRoutes.str(o, "created_at")).reversed());
            return Res.page(mine, req.queryInt("page", 1), 10);
        });
        b.on("POST", "suggestions", req -> {
            JsonObject user = req.requireUser();
            String title = req.str("title") == null ? "" : req.str("title").trim();
            if (title.isEmpty()) throw new Res.HttpError(422, "Informe o nome do título.");
            String type = req.str("type");
            if (!Arrays.asList("movie", "series", "anime", "other").contains(type)) throw new Res.HttpError(422, "Tipo inválido.");
            JsonObject sug = new JsonObject();
            sug.addProperty("id", s.nextId());
            sug.add("user_id", user.get("id"));
            sug.addProperty("title", title);
            sug.addProperty("type", type);
            sug.add("description", req.body().get("description"));
            sug.addProperty("status", "pending");
            sug.add("admin_note", JsonNull.INSTANCE);
            sug.addProperty("created_at", Instant.now().toString());
            Store.arr(data(s), "suggestions").add(sug);
            return sug;
        });

        // ── video lists and stream URLs (what the video sheet needs to open the player) ──
        b.on("GET", "streaming/movies/{id}/videos", req -> {
            JsonObject c = ContentRoutes.content(s, req.paramLong("id"), "movie");
            return videos(s, req.requireUser(), c, Store.arr(c, "videos"));
        });
        b.on("GET", "streaming/movies/{id}/video/{videoId}", req -> {
            JsonObject c = ContentRoutes.content(s, req.paramLong("id"), "movie");
            return videoUrl(s, req, c, null, Store.arr(c, "videos"));
        });
        b.on("GET", "streaming/episodes/{id}/videos", req -> {
            JsonObject[] e = released(s, req.paramLong("id"));
            JsonObject out = videos(s, req.requireUser(), e[0], Store.arr(e[2], "videos"));
            out.add("season", ref(e[1], "id", "number", "title"));
            out.add("episode", ref(e[2], "id", "number", "title"));
            return out;
        });
        b.on("GET", "streaming/episodes/{id}/video/{videoId}", req -> {
            JsonObject[] e = released(s, req.paramLong("id"));
            return videoUrl(s, req, e[0], e[2], Store.arr(e[2], "videos"));
        });
    }

    // ── helpers ─────────────────────────────────────────────────────────────

    static JsonObject data(Store s) {
        return s.obj("detail");
    }

    static boolean bool(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    /** The class name a favourite or progress entry names its title by ("Movie", "Serie", "Anime", "Short"). */
    static String morph(String type) {
        switch (ContentRoutes.typeOf(type)) {
            case "movie": return "Movie";
            case "series": return "Serie";
            case "anime": return "Anime";
            case "short": return "Short";
            default: return type;
        }
    }

    static boolean matches(JsonObject o, String type, Long contentId) {
        return (type == null || type.equals(ContentRoutes.typeOf(ContentRoutes.str(o, "content_type"))))
                && contentId != null && o.get("content_id").getAsLong() == contentId;
    }

    /** Likes and dislikes of a title, with the user's own. */
    static JsonObject reactions(Store s, JsonObject user, String type, Long contentId) {
        int likes = 0, dislikes = 0;
        String mine = null;
        for (JsonElement e : Store.arr(data(s), "reactions")) {
            JsonObject r = e.getAsJsonObject();
            if (!matches(r, type, contentId)) continue;
            if ("like".equals(ContentRoutes.str(r, "type"))) likes++;
            else dislikes++;
            if (user != null && r.get("user_id").equals(user.get("id"))) mine = ContentRoutes.str(r, "type");
        }
        int total = likes + dislikes;
        JsonObject out = new JsonObject();
        out.addProperty("likes", likes);
        out.addProperty("dislikes", dislikes);
        out.addProperty("total", total);
        out.addProperty("like_percentage", total > 0 ? likes * 100 / total : 0);
        out.addProperty("dislike_percentage", total > 0 ? 100 - likes * 100 / total : 0);
        out.addProperty("user_reaction", mine);
        return out;
    }

    /** A user of users.json or of the staff in detail.json. */
    static JsonObject user(Store s, long id) {
        JsonObject u = Store.byId(s.arr("users"), id);
        return u != null ? u : Store.byId(Store.arr(data(s), "staff"), id);
    }

    /** The user and the profile of a profile id, or null. */
    static JsonObject[] owner(Store s, long profileId) {
        List<JsonElement> users = new ArrayList<>();
        s.arr("users").forEach(users::add);
        Store.arr(data(s), "staff").forEach(users::add);
        for (JsonElement u : users) {
            JsonObject p = Store.byId(Store.arr(u.getAsJsonObject(), "profiles"), profileId);
            if (p != null) return new JsonObject[]{u.getAsJsonObject(), p};
        }
        return null;
    }

    static JsonObject subscription(JsonObject user) {
        JsonElement sub = user.get("active_subscription");
        return sub != null && sub.isJsonObject() && "active".equals(ContentRoutes.str(sub.getAsJsonObject(), "status"))
                ? sub.getAsJsonObject() : null;
    }

    /** VIP videos play with the VIP add-on or a plan that includes them. */
    static boolean vipAccess(JsonObject user) {
        JsonObject sub = subscription(user);
        JsonElement plan = sub == null ? null : sub.get("plan");
        return sub != null && (bool(sub, "has_vip_addon")
                || plan != null && plan.isJsonObject() && bool(plan.getAsJsonObject(), "has_vip_videos"));
    }

    static List<JsonObject> byProfile(JsonArray list, long profileId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("profile_id") && o.get("profile_id").getAsLong() == profileId) out.add(o);
        }
        return out;
    }

    /** Who published (creators) or last updated (updaters) the title, as the detail page shows them. */
    static JsonElement contributor(Store s, String map, JsonObject c) {
        JsonElement id = data(s).has(map) ? data(s).getAsJsonObject(map).get(c.get("id").getAsString()) : null;
        JsonObject u = id == null ? null : user(s, id.getAsLong());
        if (u == null) return JsonNull.INSTANCE;
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "name", "avatar", "is_admin"}) v.add(k, u.get(k));
        JsonArray profiles = new JsonArray();
        JsonObject first = Store.arr(u, "profiles").get(0).getAsJsonObject();
        JsonObject p = new JsonObject();
        for (String k : new String[]{"id", "name", "avatar", "avatar_url", "username"}) p.add(k, first.get(k));
        profiles.add(p);
        v.add("profiles", profiles);
        return v;
    }

    /** The titles a user published or updated (shown on an admin's public profile). */
    static JsonArray contributed(Store s, String map, JsonObject user) {
        JsonObject m = data(s).has(map) ? data(s).getAsJsonObject(map) : new JsonObject();
        return ContentRoutes.summaries(ContentRoutes.filter(s, c -> user.get("id").equals(m.get(c.get("id").getAsString()))));
    }

    /** [title, season, episode] of an episode id, or null. */
    static JsonObject[] episode(Store s, long episodeId) {
        for (JsonElement c : ContentRoutes.contents(s)) {
            for (JsonElement se : Store.arr(c.getAsJsonObject(), "seasons")) {
                JsonObject ep = Store.byId(Store.arr(se.getAsJsonObject(), "episodes"), episodeId);
                if (ep != null) return new JsonObject[]{c.getAsJsonObject(), se.getAsJsonObject(), ep};
            }
        }
        return null;
    }

    /** The episode, once it has aired (403 before its air date). */
    static JsonObject[] released(Store s, long episodeId) {
        JsonObject[] e = episode(s, episodeId);
        if (e == null) throw new Res.HttpError(404, "Episódio não encontrado.");
        String air = ContentRoutes.str(e[2], "air_date");
        if (air != null && air.length() >= 10 && LocalDate.parse(air.substring(0, 10)).isAfter(LocalDate.now())) {
            throw new Res.HttpError(403, "Este episódio estreia em " + air.substring(0, 10) + ".");
        }
        return e;
    }

    static JsonObject ref(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.add(k, o.get(k));
        return r;
    }

    static boolean vipOnly(Store s, JsonObject video) {
        return bool(video, "is_premium") || Store.arr(data(s), "vip_videos").contains(video.get("id"));
    }

    /** A title's videos for the user: VIP-only ones are locked without VIP access; URLs come one by one. */
    static JsonObject videos(Store s, JsonObject user, JsonObject c, JsonArray videos) {
        boolean vip = vipAccess(user);
        JsonArray list = new JsonArray();
        for (JsonElement e : videos) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            boolean vipOnly = vipOnly(s, v);
            v.remove("video_url");
            v.addProperty("is_premium", vipOnly);
            v.addProperty("locked", vipOnly && !vip);
            list.add(v);
        }
        JsonObject out = new JsonObject();
        out.add("content", ref(c, "id", "type", "title"));
        out.add("videos", list);
        out.add("subtitles", new JsonArray());
        out.addProperty("has_subscription", subscription(user) != null);
        out.addProperty("has_vip_access", vip);
        out.add("vip_addon", data(s).get("vip_addon"));
        out.addProperty("total_videos", list.size());
        return out;
    }

    /** The encrypted stream URL of one video, with where the profile stopped. */
    static JsonObject videoUrl(Store s, Req req, JsonObject c, JsonObject episode, JsonArray videos) {
        JsonObject user = req.requireUser();
        JsonObject v = Store.byId(videos, req.paramLong("videoId"));
        if (v == null) throw new Res.HttpError(404, "Vídeo não encontrado.");
        if (bool(c, "premium") && subscription(user) == null) throw new Res.HttpError(403, "Conteúdo exclusivo para assinantes.");
        if (vipOnly(s, v) && !vipAccess(user)) throw new Res.HttpError(403, "Vídeo exclusivo VIP.");
        Long profileId = req.queryLong("profile_id");
        JsonObject p = profileId == null ? null
                : ContentRoutes.progressOf(s, profileId, ContentRoutes.str(c, "type"), c.get("id").getAsLong());
        boolean sameEpisode = p != null && (episode == null ? !p.has("episode_id") || p.get("episode_id").isJsonNull()
                : episode.get("id").equals(p.get("episode_id")));
        JsonObject video = v.deepCopy();
        video.remove("video_url");
        JsonObject out = new JsonObject();
        out.addProperty("session_id", s.nextId());
        out.addProperty("video_url", StreamCrypto.encrypt(req.backend.mediaUrl(ContentRoutes.str(v, "video_url"))));
        out.add("video", video);
        out.addProperty("resume_position", sameEpisode ? p.get("progress").getAsInt() : 0);
        out.add("content", ref(c, "id", "type", "title"));
        return out;
    }
}

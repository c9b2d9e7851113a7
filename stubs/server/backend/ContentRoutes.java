// Part of the backend stand-in (see Backend): the catalogue (movies, series, animes, shorts, platforms,
// genres), its detail pages, home rows, catalogue filters and search, and each profile's favourites,
// watch progress and watched episodes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        for (String path : new String[]{"movies", "series", "animes"}) {
            String type = typeOf(path);
            b.on("GET", path + "/{id}", req -> detail(s, req, content(s, req.paramLong("id"), type)));
        }
        for (String path : new String[]{"series", "animes"}) {
            String type = typeOf(path);
            b.on("GET", path + "/{id}/seasons", req -> {
                JsonObject c = content(s, req.paramLong("id"), type);
                JsonObject out = new JsonObject();
                out.addProperty(type.equals("anime") ? "anime_id" : "serie_id", c.get("id").getAsLong());
                JsonArray seasons = new JsonArray();
                for (JsonElement se : Store.arr(c, "seasons")) {
                    JsonObject copy = se.getAsJsonObject().deepCopy();
                    copy.remove("episodes");
                    seasons.add(copy);
                }
                out.add("seasons", seasons);
                return out;
            });
        }
        b.on("GET", "seasons/{seasonId}/episodes", req -> {
            long seasonId = req.paramLong("seasonId");
            Long profileId = req.queryLong("profile_id");
            for (JsonElement e : contents(s)) {
                for (JsonElement se : Store.arr(e.getAsJsonObject(), "seasons")) {
                    JsonObject season = se.getAsJsonObject();
                    if (season.get("id").getAsLong() != seasonId) continue;
                    JsonArray episodes = new JsonArray();
                    for (JsonElement ep : Store.arr(season, "episodes")) {
                        JsonObject copy = ep.getAsJsonObject().deepCopy();
                        if (profileId != null) {
                            copy.addProperty("is_watched", watched(s, profileId).contains(copy.get("id")));
                            JsonObject p = progressOf(s, profileId, e.getAsJsonObject().get("type").getAsString(),
                                    e.getAsJsonObject().get("id").getAsLong());
                            if (p != null && p.get("episode_id").getAsLong() == copy.get("id").getAsLong())
                                copy.add("watch_progress", watchProgress(p));
                        }
                        episodes.add(copy);
                    }
                    JsonObject seasonOnly = season.deepCopy();
                    seasonOnly.remove("episodes");
                    JsonObject out = new JsonObject();
                    out.add("episodes", episodes);
                    out.add("season", seasonOnly);
                    return out;
                }
            }
            throw new Res.HttpError(404, "Temporada não encontrada.");
        });

        b.on("GET", "app/genres", req -> s.obj("catalog").get("genres"));
        b.on("GET", "platforms", req -> s.obj("catalog").get("platforms"));
        b.on("GET", "platforms/{id}", req -> {
            JsonObject platform = Store.byId(Store.arr(s.obj("catalog"), "platforms"), req.paramLong("id"));
            if (platform == null) throw new Res.HttpError(404, "Plataforma não encontrada.");
            String type = req.query("type");
            List<JsonObject> list = filter(s, c -> c.getAsJsonObject("platform").get("id").equals(platform.get("id"))
                    && (type == null || type.equals("all") || typeOf(type).equals(c.get("type").getAsString()))
                    && kidsOk(c, req.queryBool("kids")));
            JsonObject out = Res.page(summaries(list), req.queryInt("page", 1), req.queryInt("per_page", 20));
            out.add("platform", platform);
            return out;
        });

        // ── catalogue ───────────────────────────────────────────────────────
        for (String kind : new String[]{"all", "movies", "series", "animes"}) {
            b.on("GET", "catalog/" + kind, req -> {
                List<JsonObject> list = filter(s, c -> (kind.equals("all") || typeOf(kind).equals(str(c, "type")))
                        && matches(c, req));
                sort(list, req.query("sort"));
                return Res.page(summaries(list), req.queryInt("page", 1), req.queryInt("per_page", 20));
            });
        }
        b.on("GET", "catalog/shorts", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : shorts(s)) {
                JsonObject sh = e.getAsJsonObject();
                Long genre = req.queryLong("genre_id");
                if (genre != null && !hasId(Store.arr(sh, "genres"), genre)) continue;
                if (req.query("year") != null && !req.query("year").equals(str(sh, "year"))) continue;
                if (req.query("search") != null && !contains(str(sh, "title"), req.query("search"))) continue;
                list.add(sh);
            }
            sort(list, req.query("sort"));
            return Res.page(list, req.queryInt("page", 1), req.queryInt("per_page", 20));
        });
        b.on("GET", "catalog/filters", req -> {
            JsonObject cat = s.obj("catalog");
            String type = req.query("type");
            JsonObject out = new JsonObject();
            JsonArray years = new JsonArray();
            List<Integer> ys = new ArrayList<>();
            boolean shorts = type != null && typeOf(type).equals("short");
            for (JsonElement e : shorts ? shorts(s) : contents(s)) {
                JsonObject c = e.getAsJsonObject();
                if (!shorts && type != null && !type.equals("all") && !typeOf(type).equals(str(c, "type"))) continue;
                int y = c.get("year").getAsInt();
                if (!ys.contains(y)) ys.add(y);
            }
            ys.sort(Comparator.reverseOrder());
            ys.forEach(years::add);
            out.add("years", years);
            out.add("genres", cat.get("genres"));
            out.add("age_ratings", cat.get("age_ratings"));
            out.add("platforms", cat.get("platforms"));
            out.add("short_genres", cat.get("genres"));
            out.add("audio_types", options("dublado", "Dublado", "legendado", "Legendado", "dual", "Dual áudio"));
            out.add("sort_options", options("recent", "Mais recentes", "popular", "Mais vistos",
                    "rating", "Melhor avaliados", "title", "A-Z"));
            return out;
        });

        // ── search ──────────────────────────────────────────────────────────
        b.on("GET", "search", req -> {
            String q = req.query("q");
            String type = req.query("type");
            List<JsonObject> list = filter(s, c -> q != null && contains(str(c, "title"), q)
                    && (type == null || type.equals("all") || typeOf(type).equals(str(c, "type")))
                    && matches(c, req));
            sort(list, req.query("sort"));
            JsonObject page = Res.page(summaries(list), req.queryInt("page", 1), req.queryInt("per_page", 20));
            JsonObject out = new JsonObject();
            out.add("data", page.get("data"));
            out.add("meta", page.get("meta"));
            return out;
        });
        b.on("GET", "search/trending", req -> {
            List<JsonObject> list = filter(s, c -> kidsOk(c, req.queryBool("kids")));
            sort(list, "popular");
            return summaries(list.subList(0, Math.min(10, list.size())));
        });
        b.on("GET", "search/autocomplete", req -> {
            String q = req.query("q");
            List<JsonObject> list = filter(s, c -> q != null && contains(str(c, "title"), q)
                    && kidsOk(c, req.queryBool("kids")));
            return summaries(list.subList(0, Math.min(8, list.size())));
        });

        // ── home ────────────────────────────────────────────────────────────
        b.on("GET", "home", req -> {
            boolean kids = req.queryBool("kids");
            int limit = req.queryInt("limit", 12);
            JsonObject out = new JsonObject();
            List<JsonObject> all = filter(s, c -> kidsOk(c, kids));
            List<JsonObject> trending = new ArrayList<>(all);
            sort(trending, "popular");
            out.add("trending", summaries(head(trending, limit)));
            List<JsonObject> recent = new ArrayList<>(all);
            sort(recent, "recent");
            out.add("recently_added", summaries(head(recent, limit)));
            for (String[] t : new String[][]{{"movies", "movie"}, {"series", "series"}, {"animes", "anime"}}) {
                List<JsonObject> byType = filter(s, c -> kidsOk(c, kids) && t[1].equals(str(c, "type")));
                out.add(t[0], summaries(head(byType, limit)));
            }
            out.add("shorts", shorts(s));
            Long profileId = req.queryLong("profile_id");
            out.add("continue_watching", profileId == null ? new JsonArray() : continueWatching(s, profileId));
            out.add("custom_sections", customSections(s, kids));
            return out;
        });
        b.on("GET", "home/featured", req -> {
            JsonArray featured = new JsonArray();
            for (JsonObject c : filter(s, c -> c.get("featured").getAsBoolean() && kidsOk(c, req.queryBool("kids")))) {
                JsonObject f = new JsonObject();
                f.add("id", c.get("id"));
                f.add("backdrop", c.get("backdrop"));
                f.add("poster", c.get("poster"));
                f.add("mini_logo", c.get("logo"));
                f.addProperty("sort_order", featured.size());
                f.add("content", summary(c));
                featured.add(f);
            }
            JsonObject out = new JsonObject();
            out.add("featured", featured);
            return out;
        });
        b.on("GET", "home/top10", req -> {
            JsonObject out = new JsonObject();
            for (String[] t : new String[][]{{"movies", "movie"}, {"series", "series"}}) {
                List<JsonObject> list = filter(s, c -> t[1].equals(str(c, "type")) && kidsOk(c, req.queryBool("kids")));
                sort(list, "popular");
                JsonArray ranked = summaries(head(list, 10));
                for (int i = 0; i < ranked.size(); i++) ranked.get(i).getAsJsonObject().addProperty("rank", i + 1);
                out.add(t[0], ranked);
            }
            return out;
        });

        // ── shorts ──────────────────────────────────────────────────────────
        b.on("GET", "shorts", req -> Res.page(list(shorts(s)), req.queryInt("page", 1), req.queryInt("per_page", 20)));
        b.on("GET", "shorts/{shortId}", req -> {
            JsonObject sh = Store.byId(shorts(s), req.paramLong("shortId"));
            if (sh == null) throw new Res.HttpError(404, "Conteúdo não encontrado.");
            return StreamingRoutes.playable(req, sh);
        });

        // ── per profile: favourites, progress, watched episodes ──────────────
        b.on("POST", "favorites/toggle", req -> {
            req.requireUser();
            long profileId = req.body().get("profile_id").getAsLong();
            String type = req.str("content_type");
            long contentId = req.body().get("content_id").getAsLong();
            JsonArray favs = favorites(s, profileId);
            JsonObject existing = null;
            for (JsonElement e : favs) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "favoritable_type").equals(type) && f.get("favoritable_id").getAsLong() == contentId) existing = f;
            }
            JsonObject out = new JsonObject();
            if (existing != null) {
                favs.remove(existing);
                out.addProperty("favorited", false);
                out.addProperty("message", "Removido da sua lista.");
            } else {
                JsonObject f = new JsonObject();
                f.addProperty("id", s.nextId());
                f.addProperty("profile_id", profileId);
                f.addProperty("favoritable_id", contentId);
                f.addProperty("favoritable_type", type);
                f.addProperty("created_at", Instant.now().toString());
                favs.add(f);
                out.addProperty("favorited", true);
                out.addProperty("message", "Adicionado à sua lista.");
            }
            return out;
        });
        b.on("GET", "profiles/{profileId}/favorites", req -> {
            req.requireUser();
            JsonArray out = new JsonArray();
            for (JsonElement e : favorites(s, req.paramLong("profileId"))) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                String type = typeOf(str(f, "favoritable_type"));
                JsonObject c = find(s, type, f.get("favoritable_id").getAsLong());
                f.add("favoritable", c == null ? null : summary(c));
                // The app reads the type both ways: the model's name (favoritable_type) and the plain one.
                f.addProperty("favoritable_type", modelOf(type));
                f.add("content_id", f.get("favoritable_id"));
                f.addProperty("content_type", type);
                out.add(f);
            }
            return out;
        });
        b.on("POST", "continue-watching", req -> {
            req.requireUser();
            JsonObject body = req.body();
            long profileId = body.get("profile_id").getAsLong();
            String type = str(body, "content_type");
            long contentId = body.get("content_id").getAsLong();
            JsonObject p = new JsonObject();
            p.addProperty("id", s.nextId());
            p.addProperty("content_type", type);
            p.addProperty("content_id", contentId);
            p.add("episode_id", body.get("episode_id"));
            p.add("season_number", body.get("season_number"));
            p.add("progress", body.get("progress"));
            p.add("duration", body.get("duration"));
            p.addProperty("updated_at", Instant.now().toString());
            progress(s, profileId).add(key(type, contentId), p);
            return continueWatchingItem(s, p);
        });
        b.on("GET", "profiles/{profileId}/continue-watching", req -> {
            req.requireUser();
            return continueWatching(s, req.paramLong("profileId"));
        });
        b.on("DELETE", "profiles/{profileId}/continue-watching/{type}/{contentId}", req -> {
            req.requireUser();
            JsonObject removed = progress(s, req.paramLong("profileId"))
                    .remove(key(typeOf(req.param("type")), req.paramLong("contentId"))) == null ? null : new JsonObject();
            if (removed == null) throw new Res.HttpError(404, "Item não encontrado.");
            return Res.message("Removido de continuar assistindo.");
        });
        b.on("POST", "profiles/{profileId}/episodes/{episodeId}/watched", req -> {
            req.requireUser();
            JsonArray w = watched(s, req.paramLong("profileId"));
            JsonElement id = new com.google.gson.JsonPrimitive(req.paramLong("episodeId"));
            boolean on = !req.body().has("watched") || req.body().get("watched").getAsBoolean();
            w.remove(id);
            if (on) w.add(id);
            return Res.message(on ? "Episódio marcado como assistido." : "Episódio desmarcado.");
        });
    }

    // ── data access ─────────────────────────────────────────────────────────

    static JsonArray contents(Store s) {
        return Store.arr(s.obj("catalog"), "contents");
    }

    static JsonArray shorts(Store s) {
        return Store.arr(s.obj("catalog"), "shorts");
    }

    /** "movies" → "movie", "series"/"serie" → "series", "animes" → "anime", "shorts" → "short". */
    static String typeOf(String t) {
        switch (t) {
            case "movies": case "movie": case "filme": return "movie";
            case "series": case "serie": return "series";
            case "animes": case "anime": return "anime";
            case "shorts": case "short": return "short";
            default: return t;
        }
    }

    /** The backend's model name of a content type: "movie" → "Movie", "series" → "Serie", ... */
    static String modelOf(String type) {
        String t = typeOf(type).equals("series") ? "serie" : typeOf(type);
        return Character.toUpperCase(t.charAt(0)) + t.substring(1);
    }

    static JsonObject find(Store s, String type, long id) {
        if ("short".equals(typeOf(type))) return Store.byId(shorts(s), id);
        JsonObject c = Store.byId(contents(s), id);
        return c != null && typeOf(type).equals(str(c, "type")) ? c : null;
    }

    static JsonObject content(Store s, long id, String type) {
        JsonObject c = find(s, type, id);
        if (c == null) throw new Res.HttpError(404, "Conteúdo não encontrado.");
        return c;
    }

    /** A list card: the content without its seasons and videos. */
    static JsonObject summary(JsonObject c) {
        JsonObject copy = c.deepCopy();
        copy.remove("seasons");
        copy.remove("videos");
        return copy;
    }

    static JsonArray summaries(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list) out.add(summary(c));
        return out;
    }

    /** The detail page: the content with the profile's context, related titles and reactions. */
    static JsonObject detail(Store s, Req req, JsonObject c) {
        JsonObject d = c.deepCopy();
        Long profileId = req.queryLong("profile_id");
        JsonObject ctx = new JsonObject();
        boolean fav = false;
        if (profileId != null) {
            for (JsonElement e : favorites(s, profileId)) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "favoritable_type").equals(str(c, "type")) && f.get("favoritable_id").equals(c.get("id"))) fav = true;
            }
            JsonObject p = progressOf(s, profileId, str(c, "type"), c.get("id").getAsLong());
            if (p != null) ctx.add("watch_progress", watchProgress(p));
        }
        ctx.addProperty("is_favorited", fav);
        d.add("user_context", ctx);
        d.addProperty("is_favorited", fav);
        List<JsonObject> related = filter(s, o -> !o.get("id").equals(c.get("id"))
                && str(o, "type").equals(str(c, "type")) && sharesGenre(o, c));
        d.add("related", summaries(head(related, 8)));
        d.add("reactions", DetailRoutes.reactions(s, req.user(), str(c, "type"), c.get("id").getAsLong()));
        d.add("creator", DetailRoutes.contributor(s, "creators", c));
        d.add("updater", DetailRoutes.contributor(s, "updaters", c));
        return d;
    }

    static JsonArray favorites(Store s, long profileId) {
        return Store.arr(s.obj("favorites"), String.valueOf(profileId));
    }

    static JsonObject progress(Store s, long profileId) {
        JsonObject all = s.obj("progress");
        String k = String.valueOf(profileId);
        if (!all.has(k)) all.add(k, new JsonObject());
        return all.getAsJsonObject(k);
    }

    static JsonArray watched(Store s, long profileId) {
        return Store.arr(s.obj("watched"), String.valueOf(profileId));
    }

    static String key(String type, long contentId) {
        return typeOf(type) + "_" + contentId;
    }

    static JsonObject progressOf(Store s, long profileId, String type, long contentId) {
        JsonElement p = progress(s, profileId).get(key(type, contentId));
        return p == null ? null : p.getAsJsonObject();
    }

    static JsonObject watchProgress(JsonObject p) {
        JsonObject w = new JsonObject();
        int progress = p.get("progress").getAsInt(), duration = p.get("duration").getAsInt();
        w.addProperty("progress", progress);
        w.addProperty("duration", duration);
        w.addProperty("percentage", duration > 0 ? Math.min(100, progress * 100 / duration) : 0);
        w.add("season_number", p.get("season_number"));
        w.add("episode_id", p.get("episode_id"));
        return w;
    }

    /** The profile's progress entries, newest first, as continue-watching items. */
    static JsonArray continueWatching(Store s, long profileId) {
        List<JsonObject> entries = new ArrayList<>();
        for (String k : progress(s, profileId).keySet()) entries.add(progress(s, profileId).getAsJsonObject(k));
        entries.sort(Comparator.comparing((JsonObject p) -> str(p, "updated_at")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject p : entries) {
            JsonObject item = continueWatchingItem(s, p);
            if (item != null) out.add(item);
        }
        return out;
    }

    static JsonObject continueWatchingItem(Store s, JsonObject p) {
        JsonObject c = find(s, str(p, "content_type"), p.get("content_id").getAsLong());
        if (c == null) return null;
        JsonObject item = new JsonObject();
        item.add("id", p.get("id"));
        item.add("title", c.get("title"));
        item.add("poster", c.get("poster"));
        item.add("backdrop", c.get("backdrop"));
        item.add("content_id", c.get("id"));
        item.add("content_type", c.get("type"));
        item.add("episode_id", p.get("episode_id"));
        item.add("season_number", p.get("season_number"));
        item.add("progress", p.get("progress"));
        item.add("duration", p.get("duration"));
        item.add("percentage", watchProgress(p).get("percentage"));
        item.add("updated_at", p.get("updated_at"));
        boolean episode = p.has("episode_id") && !p.get("episode_id").isJsonNull();
        item.addProperty("watchable_type", DetailRoutes.morph(str(c, "type")));
        item.add("watchable_id", c.get("id"));
        item.add("watchable", summary(c));
        if (episode) item.add("episode", episode(c, p.get("episode_id").getAsLong()));
        return item;
    }

    static JsonObject episode(JsonObject c, long episodeId) {
        for (JsonElement se : Store.arr(c, "seasons"))
            for (JsonElement ep : Store.arr(se.getAsJsonObject(), "episodes"))
                if (ep.getAsJsonObject().get("id").getAsLong() == episodeId) return ep.getAsJsonObject();
        return null;
    }

    static JsonArray customSections(Store s, boolean kids) {
        JsonArray out = new JsonArray();
        JsonArray genres = Store.arr(s.obj("catalog"), "genres");
        for (int i = 0; i < Math.min(3, genres.size()); i++) {
            JsonObject g = genres.get(i).getAsJsonObject();
            JsonObject sec = new JsonObject();
            sec.addProperty("id", 100 + i);
            sec.addProperty("title", "Sucessos de " + str(g, "name"));
            sec.addProperty("slug", "genero-" + str(g, "slug"));
            sec.addProperty("type", "genre");
            sec.addProperty("content_type", "all");
            sec.addProperty("sort_order", i);
            sec.addProperty("is_active", true);
            sec.addProperty("limit", 10);
            sec.add("items", summaries(head(filter(s, c -> kidsOk(c, kids) && hasId(Store.arr(c, "genres"),
                    g.get("id").getAsLong())), 10)));
            out.add(sec);
        }
        return out;
    }

    // ── filters ─────────────────────────────────────────────────────────────

    static List<JsonObject> filter(Store s, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : contents(s)) {
            JsonObject c = e.getAsJsonObject();
            if (keep.test(c)) out.add(c);
        }
        return out;
    }

    /** The catalogue and search filters (genre, year, platform, age rating, audio, text, kids). */
    static boolean matches(JsonObject c, Req req) {
        Long genre = req.queryLong("genre_id"), platform = req.queryLong("platform_id"), age = req.queryLong("age_rating_id");
        if (genre != null && !hasId(Store.arr(c, "genres"), genre)) return false;
        if (platform != null && c.getAsJsonObject("platform").get("id").getAsLong() != platform) return false;
        if (age != null && c.getAsJsonObject("age_rating").get("id").getAsLong() != age) return false;
        if (req.query("year") != null && !req.query("year").equals(str(c, "year"))) return false;
        if (req.query("audio_type") != null && !req.query("audio_type").equals(str(c, "audio_type"))) return false;
        if (req.query("search") != null && !contains(str(c, "title"), req.query("search"))) return false;
        return kidsOk(c, req.queryBool("kids"));
    }

    /** A kids profile sees only titles rated L or 10. */
    static boolean kidsOk(JsonObject c, boolean kids) {
        return !kids || c.getAsJsonObject("age_rating").get("min_age").getAsInt() <= 10;
    }

    static void sort(List<JsonObject> list, String sort) {
        Comparator<JsonObject> cmp;
        if ("popular".equals(sort)) cmp = Comparator.comparingInt((JsonObject c) -> c.get("views_count").getAsInt()).reversed();
        else if ("rating".equals(sort)) cmp = Comparator.comparingDouble((JsonObject c) -> c.has("rating_avg") ? c.get("rating_avg").getAsDouble() : 0).reversed();
        else if ("title".equals(sort)) cmp = Comparator.comparing((JsonObject c) -> str(c, "title"));
        else cmp = Comparator.comparing((JsonObject c) -> str(c, "created_at")).reversed();
        list.sort(cmp);
    }

    static boolean hasId(JsonArray list, long id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsLong() == id) return true;
        return false;
    }

    static boolean sharesGenre(JsonObject a, JsonObject b) {
        for (JsonElement g : Store.arr(a, "genres")) if (hasId(Store.arr(b, "genres"), g.getAsJsonObject().get("id").getAsLong())) return true;
        return false;
    }

    static boolean contains(String text, String q) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(q.trim().toLowerCase(Locale.ROOT));
    }

    static <T> List<T> head(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonArray options(String... pairs) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < pairs.length; i += 2) {
            JsonObject o = new JsonObject();
            o.addProperty("value", pairs[i]);
            o.addProperty("label", pairs[i + 1]);
            out.add(o);
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}

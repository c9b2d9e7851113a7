// Part of the backend stand-in (see Backend): comments (with replies and like/dislike) and star reviews of
// movies, series and animes, kept per title in stubs/server/data/detail.json. Authors are profiles;
// a user deletes their own comments and reviews (an admin any comment).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CommentRoutes {

    private CommentRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        for (String path : new String[]{"movies", "series", "animes"}) {
            String type = ContentRoutes.typeOf(path);
            b.on("GET", path + "/{id}/comments", req -> {
                long id = ContentRoutes.content(s, req.paramLong("id"), type).get("id").getAsLong();
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : comments(s)) {
                    JsonObject c = e.getAsJsonObject();
                    if (DetailRoutes.matches(c, type, id) && c.get("parent_id").isJsonNull()) list.add(c);
                }
                Comparator<JsonObject> order = "popular".equals(req.query("sort"))
                        ? Comparator.comparingInt((JsonObject c) -> count(c, "like")).reversed()
                        : Comparator.comparing((JsonObject c) -> ContentRoutes.str(c, "created_at"));
                if (!"oldest".equals(req.query("sort")) && !"popular".equals(req.query("sort"))) order = order.reversed();
                list.sort(Comparator.comparing((JsonObject c) -> !DetailRoutes.bool(c, "is_pinned")).thenComparing(order));
                return Res.page(views(s, list, req.user()), req.queryInt("page", 1), 20);
            });
            b.on("GET", path + "/{id}/reviews", req -> {
                long id = ContentRoutes.content(s, req.paramLong("id"), type).get("id").getAsLong();
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : reviews(s)) {
                    if (DetailRoutes.matches(e.getAsJsonObject(), type, id)) list.add(e.getAsJsonObject());
                }
                list.sort(Comparator.comparing((JsonObject r) -> ContentRoutes.str(r, "created_at")).reversed());
                JsonArray out = new JsonArray();
                for (JsonObject r : list) out.add(review(s, r));
                return Res.page(out, req.queryInt("page", 1), 20);
            });
        }

        b.on("POST", "comments", req -> {
            JsonObject user = req.requireUser();
            long profileId = ownProfile(s, user, req.body().get("profile_id"));
            String type = ContentRoutes.typeOf(String.valueOf(req.str("content_type")));
            long contentId = req.body().get("content_id").getAsLong();
            JsonObject content = ContentRoutes.content(s, contentId, type);
            String body = req.str("body") == null ? "" : req.str("body").trim();
            if (body.isEmpty()) throw new Res.HttpError(422, "Escreva um comentário.");
            JsonElement parentId = req.body().get("parent_id");
            if (parentId != null && !parentId.isJsonNull()) {
                JsonObject parent = Store.byId(comments(s), parentId.getAsLong());
                if (parent == null || !DetailRoutes.matches(parent, type, contentId) || !parent.get("parent_id").isJsonNull()) {
                    throw new Res.HttpError(422, "Comentário respondido não encontrado.");
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId());
            c.addProperty("content_type", type);
            c.addProperty("content_id", contentId);
            c.add("parent_id", parentId == null ? JsonNull.INSTANCE : parentId);
            c.add("user_id", user.get("id"));
            c.addProperty("profile_id", profileId);
            c.addProperty("body", body);
            c.addProperty("is_pinned", false);
            c.add("reactions", new JsonObject());
            c.addProperty("created_at", Instant.now().toString());
            comments(s).add(c);
            content.addProperty("comments_count", content.get("comments_count").getAsInt() + 1);
            return view(s, c, user);
        });
        b.on("GET", "comments/{id}/replies", req -> {
            long id = comment(s, req.paramLong("id")).get("id").getAsLong();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : comments(s)) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("parent_id").isJsonNull() && c.get("parent_id").getAsLong() == id) list.add(c);
            }
            list.sort(Comparator.comparing((JsonObject c) -> ContentRoutes.str(c, "created_at")));
            return Res.page(views(s, list, req.user()), req.queryInt("page", 1), 20);
        });
        b.on("POST", "comments/{id}/react", req -> {
            JsonObject user = req.requireUser();
            JsonObject c = comment(s, req.paramLong("id"));
            String type = req.str("type");
            if (!"like".equals(type) && !"dislike".equals(type)) throw new Res.HttpError(422, "Reação inválida.");
            JsonObject reactions = c.getAsJsonObject("reactions");
            String key = user.get("id").getAsString();
            if (type.equals(ContentRoutes.str(reactions, key))) reactions.remove(key);
            else reactions.addProperty(key, type);
            return view(s, c, user);
        });
        b.on("DELETE", "comments/{id}", req -> {
            JsonObject user = req.requireUser();
            JsonObject c = comment(s, req.paramLong("id"));
            if (!c.get("user_id").equals(user.get("id")) && !DetailRoutes.bool(user, "is_admin")) {
                throw new Res.HttpError(403, "Você só pode excluir seus próprios comentários.");
            }
            List<JsonElement> gone = new ArrayList<>();
            for (JsonElement e : comments(s)) {
                JsonElement parent = e.getAsJsonObject().get("parent_id");
                if (e == c || !parent.isJsonNull() && parent.equals(c.get("id"))) gone.add(e);
            }
            gone.forEach(comments(s)::remove);
            JsonObject content = ContentRoutes.find(s, ContentRoutes.str(c, "content_type"), c.get("content_id").getAsLong());
            if (content != null) content.addProperty("comments_count", Math.max(0, content.get("comments_count").getAsInt() - gone.size()));
            return Res.message("Comentário excluído.");
        });

        b.on("POST", "reviews", req -> {
            JsonObject user = req.requireUser();
            long profileId = ownProfile(s, user, req.body().get("profile_id"));
            String type = ContentRoutes.typeOf(String.valueOf(req.str("content_type")));
            long contentId = req.body().get("content_id").getAsLong();
            ContentRoutes.content(s, contentId, type);
            int rating = req.body().has("rating") ? req.body().get("rating").getAsInt() : 0;
            if (rating < 1 || rating > 5) throw new Res.HttpError(422, "A nota vai de 1 a 5 estrelas.");
            for (JsonElement e : reviews(s)) {
                JsonObject r = e.getAsJsonObject();
                if (DetailRoutes.matches(r, type, contentId) && r.get("profile_id").getAsLong() == profileId) {
                    throw new Res.HttpError(422, "Você já avaliou este conteúdo.");
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", s.nextId());
            r.addProperty("content_type", type);
            r.addProperty("content_id", contentId);
            r.addProperty("profile_id", profileId);
            r.addProperty("rating", rating);
            r.add("comment", req.body().get("comment"));
            r.addProperty("created_at", Instant.now().toString());
            reviews(s).add(r);
            return review(s, r);
        });
        b.on("DELETE", "reviews/{id}", req -> {
            JsonObject user = req.requireUser();
            JsonObject r = Store.byId(reviews(s), req.paramLong("id"));
            if (r == null) throw new Res.HttpError(404, "Avaliação não encontrada.");
            if (Store.byId(Store.arr(user, "profiles"), r.get("profile_id").getAsLong()) == null && !DetailRoutes.bool(user, "is_admin")) {
                throw new Res.HttpError(403, "Você só pode excluir suas próprias avaliações.");
            }
            reviews(s).remove(r);
            return Res.message("Avaliação excluída.");
        });
    }

    static JsonArray comments(Store s) {
        return Store.arr(DetailRoutes.data(s), "comments");
    }

    static JsonArray reviews(Store s) {
        return Store.arr(DetailRoutes.data(s), "reviews");
    }

    static JsonObject comment(Store s, long id) {
        JsonObject c = Store.byId(comments(s), id);
        if (c == null) throw new Res.HttpError(404, "Comentário não encontrado.");
        return c;
    }

    /** The profile the request names, which must be one of the signed-in user's. */
    static long ownProfile(Store s, JsonObject user, JsonElement profileId) {
        if (profileId == null || profileId.isJsonNull() || Store.byId(Store.arr(user, "profiles"), profileId.getAsLong()) == null) {
            throw new Res.HttpError(403, "Perfil inválido.");
        }
        return profileId.getAsLong();
    }

    static int count(JsonObject c, String type) {
        int n = 0;
        for (String k : c.getAsJsonObject("reactions").keySet()) {
            if (type.equals(ContentRoutes.str(c.getAsJsonObject("reactions"), k))) n++;
        }
        return n;
    }

    /** A profile as comments and reviews show their author. */
    static JsonObject author(Store s, long profileId) {
        JsonObject[] owner = DetailRoutes.owner(s, profileId);
        if (owner == null) return null;
        JsonObject p = new JsonObject();
        for (String k : new String[]{"id", "name", "avatar", "avatar_url", "username", "is_kids", "name_color", "name_font",
                "name_effect", "avatar_decoration"}) {
            p.add(k, owner[1].has(k) ? owner[1].get(k) : JsonNull.INSTANCE);
        }
        return p;
    }

    static JsonArray views(Store s, List<JsonObject> list, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list) out.add(view(s, c, viewer));
        return out;
    }

    /** A comment as the app shows it: author, counts, replies and the viewer's own reaction. */
    static JsonObject view(Store s, JsonObject c, JsonObject viewer) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "parent_id", "is_pinned", "body", "created_at"}) v.add(k, c.get(k));
        v.addProperty("is_hidden", false);
        JsonObject[] owner = DetailRoutes.owner(s, c.get("profile_id").getAsLong());
        v.addProperty("is_admin", owner != null && DetailRoutes.bool(owner[0], "is_admin"));
        v.addProperty("likes_count", count(c, "like"));
        v.addProperty("dislikes_count", count(c, "dislike"));
        int replies = 0;
        for (JsonElement e : comments(s)) {
            if (c.get("id").equals(e.getAsJsonObject().get("parent_id"))) replies++;
        }
        v.addProperty("replies_count", replies);
        v.addProperty("user_reaction", viewer == null ? null
                : ContentRoutes.str(c.getAsJsonObject("reactions"), viewer.get("id").getAsString()));
        if (owner != null) v.add("user", DetailRoutes.ref(owner[0], "id", "name", "avatar"));
        v.add("profile", author(s, c.get("profile_id").getAsLong()));
        return v;
    }

    static JsonObject review(Store s, JsonObject r) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "profile_id", "rating", "comment", "created_at"}) v.add(k, r.get(k));
        v.addProperty("reviewable_type", DetailRoutes.morph(ContentRoutes.str(r, "content_type")));
        v.add("reviewable_id", r.get("content_id"));
        v.add("profile", author(s, r.get("profile_id").getAsLong()));
        return v;
    }
}

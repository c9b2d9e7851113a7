// Part of the backend stand-in (see Backend): the social feed. Posts (text, image, video, promo, link)
// newest first, each user's reaction and views, and the comments with their replies and likes
// (feed.json), all kept per user in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class FeedRoutes {

    static final int POSTS_PER_PAGE = 6;
    static final int COMMENTS_PER_PAGE = 10;

    private FeedRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.on("GET", "feed", req -> {
            long user = req.requireUser().get("id").getAsLong();
            List<JsonObject> posts = new ArrayList<>();
            posts(s).forEach(p -> posts.add(p.getAsJsonObject()));
            posts.sort(Comparator.comparing((JsonObject p) -> p.get("published_at").getAsString()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject p : posts) out.add(view(s, p, user));
            return Res.page(out, req.queryInt("page", 1), POSTS_PER_PAGE);
        });
        b.on("POST", "feed/{id}/view", req -> {
            long user = req.requireUser().get("id").getAsLong();
            JsonObject post = post(s, req.paramLong("id"));
            JsonArray viewers = Store.arr(post, "viewers");
            if (!viewers.contains(new JsonPrimitive(user))) {
                viewers.add(user);
                post.addProperty("views_count", post.get("views_count").getAsInt() + 1);
            }
            return Res.message("Visualização registrada.");
        });
        b.on("POST", "feed/{id}/react", req -> {
            String user = req.requireUser().get("id").getAsString();
            JsonObject post = post(s, req.paramLong("id"));
            String type = req.str("type");
            if (type == null || type.isEmpty()) throw new Res.HttpError(422, "Escolha uma reação.");
            JsonObject reactions = post.getAsJsonObject("reactions");
            boolean same = reactions.has(user) && reactions.get(user).getAsString().equals(type);
            if (same) reactions.remove(user);
            else reactions.addProperty(user, type);
            JsonObject out = new JsonObject();
            out.addProperty("reacted", !same);
            out.addProperty("type", same ? null : type);
            out.addProperty("likes_count", reactions.size());
            out.add("reaction_counts", counts(reactions));
            return out;
        });
        b.on("GET", "feed/{id}/comments", req -> {
            req.requireUser();
            long postId = post(s, req.paramLong("id")).get("id").getAsLong();
            List<JsonObject> top = new ArrayList<>();
            for (JsonElement c : comments(s)) {
                JsonObject o = c.getAsJsonObject();
                if (o.get("feed_post_id").getAsLong() == postId && isNull(o, "parent_id")) top.add(o);
            }
            top.sort(Comparator.comparing((JsonObject c) -> c.get("created_at").getAsString()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject c : top) {
                JsonObject v = comment(c);
                JsonArray replies = new JsonArray();
                for (JsonElement r : comments(s)) {
                    JsonObject o = r.getAsJsonObject();
                    if (!isNull(o, "parent_id") && o.get("parent_id").getAsLong() == c.get("id").getAsLong()) {
                        replies.add(comment(o));
                    }
                }
                v.add("replies", replies);
                out.add(v);
            }
            return Res.page(out, req.queryInt("page", 1), COMMENTS_PER_PAGE);
        });
        b.on("POST", "feed/{id}/comments", req -> {
            JsonObject user = req.requireUser();
            JsonObject post = post(s, req.paramLong("id"));
            if (post.has("comments_enabled") && !post.get("comments_enabled").getAsBoolean()) {
                throw new Res.HttpError(403, "Os comentários deste post estão desativados.");
            }
            String body = req.str("body");
            if (body == null || body.trim().isEmpty()) throw new Res.HttpError(422, "O comentário não pode ficar vazio.");
            Long parentId = req.body().has("parent_id") && !req.body().get("parent_id").isJsonNull()
                    ? req.body().get("parent_id").getAsLong() : null;
            if (parentId != null) {
                JsonObject parent = Store.byId(comments(s), parentId);
                if (parent == null || parent.get("feed_post_id").getAsLong() != post.get("id").getAsLong()) {
                    throw new Res.HttpError(404, "Comentário não encontrado.");
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId());
            c.addProperty("feed_post_id", post.get("id").getAsLong());
            c.addProperty("parent_id", parentId);
            c.addProperty("user_id", user.get("id").getAsLong());
            c.addProperty("display_name", user.get("name").getAsString());
            c.addProperty("is_admin", user.has("is_admin") && user.get("is_admin").getAsBoolean());
            c.addProperty("body", body.trim());
            c.addProperty("created_at", now());
            c.add("likes", new JsonArray());
            comments(s).add(c);
            JsonObject out = comment(c);
            out.add("replies", new JsonArray());
            return out;
        });
        b.on("POST", "feed/comments/{commentId}/like", req -> {
            long user = req.requireUser().get("id").getAsLong();
            JsonObject c = Store.byId(comments(s), req.paramLong("commentId"));
            if (c == null) throw new Res.HttpError(404, "Comentário não encontrado.");
            JsonArray likes = Store.arr(c, "likes");
            boolean liked = !likes.remove(new JsonPrimitive(user));
            if (liked) likes.add(user);
            JsonObject out = new JsonObject();
            out.addProperty("liked", liked);
            out.addProperty("likes_count", likes.size());
            return out;
        });
        b.on("DELETE", "feed/comments/{commentId}", req -> {
            JsonObject user = req.requireUser();
            JsonObject c = Store.byId(comments(s), req.paramLong("commentId"));
            if (c == null) throw new Res.HttpError(404, "Comentário não encontrado.");
            boolean admin = user.has("is_admin") && user.get("is_admin").getAsBoolean();
            if (c.get("user_id").getAsLong() != user.get("id").getAsLong() && !admin) {
                throw new Res.HttpError(403, "Você só pode excluir os seus comentários.");
            }
            long id = c.get("id").getAsLong();
            JsonArray all = comments(s);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (o.get("id").getAsLong() == id || (!isNull(o, "parent_id") && o.get("parent_id").getAsLong() == id)) {
                    all.remove(i);
                }
            }
            return Res.message("Comentário excluído.");
        });
    }

    private static JsonArray posts(Store s) {
        return Store.arr(s.obj("feed"), "posts");
    }

    private static JsonArray comments(Store s) {
        return Store.arr(s.obj("feed"), "comments");
    }

    private static JsonObject post(Store s, long id) {
        JsonObject p = Store.byId(posts(s), id);
        if (p == null) throw new Res.HttpError(404, "Post não encontrado.");
        return p;
    }

    private static boolean isNull(JsonObject o, String field) {
        return !o.has(field) || o.get(field).isJsonNull();
    }

    /** Comment timestamps as the app reads them (microseconds, UTC). */
    private static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").format(Instant.now().atOffset(ZoneOffset.UTC));
    }

    private static JsonObject counts(JsonObject reactions) {
        Map<String, Integer> counts = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : reactions.entrySet()) counts.merge(e.getValue().getAsString(), 1, Integer::sum);
        JsonObject out = new JsonObject();
        counts.forEach(out::addProperty);
        return out;
    }

    /** A post as the user sees it: their reaction and view, the reaction and comment counts. */
    private static JsonObject view(Store s, JsonObject post, long user) {
        JsonObject v = post.deepCopy();
        JsonObject reactions = v.getAsJsonObject("reactions");
        v.remove("reactions");
        v.remove("viewers");
        v.addProperty("is_published", true);
        v.addProperty("created_at", post.get("published_at").getAsString());
        v.addProperty("user_reaction", reactions.has(String.valueOf(user)) ? reactions.get(String.valueOf(user)).getAsString() : null);
        v.addProperty("likes_count", reactions.size());
        v.add("reaction_counts", counts(reactions));
        v.addProperty("is_viewed", Store.arr(post.deepCopy(), "viewers").contains(new JsonPrimitive(user)));
        int comments = 0;
        for (JsonElement c : comments(s)) {
            if (c.getAsJsonObject().get("feed_post_id").getAsLong() == post.get("id").getAsLong()) comments++;
        }
        v.addProperty("comments_count", comments);
        return v;
    }

    private static JsonObject comment(JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonArray likes = Store.arr(v, "likes");
        v.remove("likes");
        v.addProperty("likes_count", likes.size());
        JsonObject author = new JsonObject();
        author.addProperty("id", c.get("user_id").getAsLong());
        author.addProperty("name", c.get("display_name").getAsString());
        v.add("user", author);
        return v;
    }
}

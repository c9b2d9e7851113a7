// Part of the backend stand-in (see Backend): downloads. The downloadable videos of a movie or an episode
// (downloads need an active subscription whose plan allows them) and the download URL of one video, encrypted with StreamCrypto:
// the video's HLS master playlist when the data has one, whose variants the app fetches segment by segment.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DownloadRoutes {

    private DownloadRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.on("GET", "downloads/movies/{movieId}/videos", req -> {
            JsonObject movie = ContentRoutes.content(s, req.paramLong("movieId"), "movie");
            return videos(req, movie, Store.arr(movie, "videos"));
        });
        b.on("GET", "downloads/episodes/{episodeId}/videos", req -> {
            JsonObject[] found = StreamingRoutes.episode(s, req.paramLong("episodeId"));
            JsonObject out = videos(req, found[0], Store.arr(found[2], "videos"));
            out.add("season", StreamingRoutes.ref(found[1]));
            out.add("episode", StreamingRoutes.ref(found[2]));
            return out;
        });
        b.on("GET", "downloads/movies/{movieId}/video/{videoId}", req -> {
            JsonObject movie = ContentRoutes.content(s, req.paramLong("movieId"), "movie");
            return url(req, movie, StreamingRoutes.video(Store.arr(movie, "videos"), req.paramLong("videoId")));
        });
        b.on("GET", "downloads/episodes/{episodeId}/video/{videoId}", req -> {
            JsonObject[] found = StreamingRoutes.episode(s, req.paramLong("episodeId"));
            return url(req, found[0], StreamingRoutes.video(Store.arr(found[2], "videos"), req.paramLong("videoId")));
        });
    }

    static boolean allowed(JsonObject user) {
        if (!StreamingRoutes.subscribed(user)) return false;
        JsonElement plan = user.getAsJsonObject("active_subscription").get("plan");
        return plan != null && plan.isJsonObject() && plan.getAsJsonObject().has("allow_downloads")
                && plan.getAsJsonObject().get("allow_downloads").getAsBoolean();
    }

    static JsonObject videos(Req req, JsonObject content, JsonArray videos) {
        boolean subscribed = allowed(req.requireUser());
        JsonArray list = new JsonArray();
        for (JsonElement e : videos) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.remove("video_url");
            v.addProperty("downloadable", subscribed);
            v.addProperty("locked", !subscribed);
            list.add(v);
        }
        JsonObject ref = StreamingRoutes.ref(content);
        ref.add("poster", content.get("poster"));
        JsonObject out = new JsonObject();
        out.add("content", ref);
        out.add("videos", list);
        return out;
    }

    static JsonObject url(Req req, JsonObject content, JsonObject video) {
        if (!allowed(req.requireUser()))
            throw new Res.HttpError(403, "Seu plano atual não inclui downloads.");
        JsonObject out = new JsonObject();
        out.addProperty("video_url", StreamCrypto.encrypt(StreamingRoutes.mediaUrl(req, video.get("video_url").getAsString())));
        JsonObject v = video.deepCopy();
        v.remove("video_url");
        out.add("video", v);
        out.add("content", StreamingRoutes.ref(content));
        return out;
    }
}

// Part of the backend stand-in (see Backend): playback. The videos of a movie or an episode, the stream URL
// of one video (a session per device, limited to the user's screens, encrypted with StreamCrypto), the
// rewarded-ad unlock, heartbeats and the end of a session, and the problem reports the app sends; the
// playable URLs of the short series' episodes.
// Streaming needs an active subscription or a rewarded-ad proof; premium titles need a subscription, VIP-only
// videos VIP access; an episode plays once it has aired.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class StreamingRoutes {

    /** A session without a heartbeat for this long no longer holds a screen. */
    static final long SESSION_TIMEOUT_MS = 90_000;
    /** The key the app signs its rewarded-ad proofs with (AdsHelper). */
    static final String REWARD_KEY = "REWARD_PROOF_KEY_PLACEHOLDER";

    private StreamingRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.on("GET", "streaming/movies/{movieId}/videos", req -> {
            JsonObject movie = ContentRoutes.content(s, req.paramLong("movieId"), "movie");
            return videoList(req, movie, Store.arr(movie, "videos"));
        });
        b.on("GET", "streaming/episodes/{episodeId}/videos", req -> {
            JsonObject[] found = DetailRoutes.released(s, req.paramLong("episodeId"));
            JsonObject out = videoList(req, found[0], Store.arr(found[2], "videos"));
            out.add("season", ref(found[1]));
            out.add("episode", ref(found[2]));
            return out;
        });
        b.on("GET", "streaming/movies/{movieId}/video/{videoId}", req -> {
            JsonObject movie = ContentRoutes.content(s, req.paramLong("movieId"), "movie");
            return stream(req, movie, null, video(Store.arr(movie, "videos"), req.paramLong("videoId")), false);
        });
        b.on("GET", "streaming/episodes/{episodeId}/video/{videoId}", req -> {
            JsonObject[] found = DetailRoutes.released(s, req.paramLong("episodeId"));
            return stream(req, found[0], found[2], video(Store.arr(found[2], "videos"), req.paramLong("videoId")), false);
        });
        b.on("POST", "streaming/rewarded-unlock", req -> {
            JsonObject user = req.requireUser();
            JsonObject body = req.body();
            checkProof(b, Backend.GSON.fromJson(body.get("reward_proof"), String.class));
            String type = ContentRoutes.typeOf(ContentRoutes.str(body, "content_type"));
            JsonObject content = ContentRoutes.content(s, body.get("content_id").getAsLong(), type);
            JsonObject episode = null;
            JsonArray videos = Store.arr(content, "videos");
            if (!"movie".equals(type)) {
                JsonObject[] found = episode(s, body.get("episode_id").getAsLong());
                if (found[0] != content) throw new Res.HttpError(404, "Episódio não encontrado.");
                episode = found[2];
                videos = Store.arr(episode, "videos");
            }
            long videoId = body.has("video_id") ? body.get("video_id").getAsLong() : 0;
            JsonObject video = videoId > 0 ? video(videos, videoId) : (videos.size() > 0 ? videos.get(0).getAsJsonObject() : null);
            if (video == null) throw new Res.HttpError(404, "Vídeo não encontrado.");
            return stream(req, content, episode, video, true);
        });
        b.on("POST", "streaming/heartbeat", req -> {
            JsonObject session = deviceSession(s, req.requireUser(), req.str("device_id"));
            session.addProperty("last_seen", System.currentTimeMillis());
            session.addProperty("heartbeats", session.get("heartbeats").getAsInt() + 1);
            return Res.message("Sessão ativa.");
        });
        b.on("POST", "streaming/end", req -> {
            JsonObject session = deviceSession(s, req.requireUser(), req.str("device_id"));
            session.addProperty("ended", true);
            return Res.message("Sessão encerrada.");
        });

        b.on("POST", "reports", req -> {
            JsonObject user = req.requireUser();
            String subject = req.str("subject"), message = req.str("message");
            if (subject == null || subject.isBlank() || message == null || message.isBlank())
                throw new Res.HttpError(422, "Informe o assunto e a mensagem.");
            JsonObject report = req.body().deepCopy();
            report.addProperty("id", s.nextId());
            report.add("user_id", user.get("id"));
            report.addProperty("status", "open");
            report.addProperty("created_at", Instant.now().toString());
            s.arr("reports").add(report);
            JsonObject out = Res.message("Relato enviado. Obrigado!");
            out.add("id", report.get("id"));
            return out;
        });
    }

    // ── videos ──────────────────────────────────────────────────────────────

    static boolean subscribed(JsonObject user) {
        JsonElement sub = user == null ? null : user.get("active_subscription");
        return sub != null && sub.isJsonObject() && "active".equals(ContentRoutes.str(sub.getAsJsonObject(), "status"));
    }

    /** A premium title or video needs a subscription. */
    static boolean premium(JsonObject content, JsonObject video) {
        return content.get("premium").getAsBoolean() || video.get("is_premium").getAsBoolean();
    }

    /** The videos for the user: premium ones are locked without a subscription, VIP-only ones without VIP access. */
    static JsonObject videoList(Req req, JsonObject content, JsonArray videos) {
        Store s = req.backend.store;
        JsonObject user = req.requireUser();
        boolean subscribed = subscribed(user);
        boolean vip = DetailRoutes.vipAccess(user);
        JsonArray list = new JsonArray();
        for (JsonElement e : videos) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            boolean vipOnly = DetailRoutes.vipOnly(s, v);
            v.remove("video_url");
            v.addProperty("is_premium", vipOnly);
            v.addProperty("locked", premium(content, v) && !subscribed || vipOnly && !vip);
            list.add(v);
        }
        JsonObject out = new JsonObject();
        out.add("content", ref(content));
        out.add("videos", list);
        out.add("subtitles", new JsonArray());
        out.addProperty("has_subscription", subscribed);
        out.addProperty("has_vip_access", vip);
        out.add("vip_addon", DetailRoutes.data(s).get("vip_addon"));
        out.addProperty("total_videos", list.size());
        return out;
    }

    static JsonObject video(JsonArray videos, long videoId) {
        JsonObject v = Store.byId(videos, videoId);
        if (v == null) throw new Res.HttpError(404, "Vídeo não encontrado.");
        return v;
    }

    /** The content, season and episode of an episode id. */
    static JsonObject[] episode(Store s, long episodeId) {
        for (JsonElement c : ContentRoutes.contents(s))
            for (JsonElement se : Store.arr(c.getAsJsonObject(), "seasons"))
                for (JsonElement ep : Store.arr(se.getAsJsonObject(), "episodes"))
                    if (ep.getAsJsonObject().get("id").getAsLong() == episodeId)
                        return new JsonObject[]{c.getAsJsonObject(), se.getAsJsonObject(), ep.getAsJsonObject()};
        throw new Res.HttpError(404, "Episódio não encontrado.");
    }

    static JsonObject ref(JsonObject o) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"id", "type", "title", "number"}) if (o.has(k)) r.add(k, o.get(k));
        return r;
    }

    /** The playable URL of a video file of the data: its HLS rendition when the data has one. */
    static String mediaUrl(Req req, String file) {
        JsonObject renditions = req.backend.store.obj("streaming").getAsJsonObject("renditions");
        if (renditions != null && renditions.has(file)) file = renditions.get(file).getAsString();
        return req.backend.mediaUrl(file);
    }

    /** A short series with its episodes' files as playable URLs. */
    static JsonObject playable(Req req, JsonObject shortSeries) {
        JsonObject copy = shortSeries.deepCopy();
        for (JsonElement e : Store.arr(copy, "episodes")) {
            JsonObject ep = e.getAsJsonObject();
            if (ep.has("video_url") && !ep.get("video_url").isJsonNull())
                ep.addProperty("video_url", mediaUrl(req, ep.get("video_url").getAsString()));
        }
        return copy;
    }

    // ── sessions ────────────────────────────────────────────────────────────

    static JsonArray sessions(Store s) {
        return Store.arr(s.obj("streaming"), "sessions");
    }

    static boolean active(JsonObject session) {
        return !session.get("ended").getAsBoolean()
                && System.currentTimeMillis() - session.get("last_seen").getAsLong() < SESSION_TIMEOUT_MS;
    }

    /**
     * Opens the device's session for the video (its earlier one ends) and answers the encrypted URL with the
     * profile's resume position. Refused when the user's other devices already fill the screens (429), and
     * without a subscription unless a rewarded ad unlocked it (403); premium needs a subscription.
     */
    static JsonObject stream(Req req, JsonObject content, JsonObject episode, JsonObject video, boolean rewarded) {
        Store s = req.backend.store;
        JsonObject user = req.requireUser();
        boolean subscribed = subscribed(user);
        if (!subscribed && (premium(content, video) || !rewarded))
            throw new Res.HttpError(403, "Conteúdo exclusivo para assinantes.");
        if (DetailRoutes.vipOnly(s, video) && !DetailRoutes.vipAccess(user))
            throw new Res.HttpError(403, "Vídeo exclusivo VIP.");
        String deviceId = req.query("device_id") != null ? req.query("device_id") : req.str("device_id");
        if (deviceId == null) throw new Res.HttpError(422, "Dispositivo não informado.");
        long userId = user.get("id").getAsLong();
        int screens = user.has("max_screens") ? user.get("max_screens").getAsInt() : 1;
        int inUse = 0;
        synchronized (s) {
            for (JsonElement e : sessions(s)) {
                JsonObject other = e.getAsJsonObject();
                if (other.get("user_id").getAsLong() != userId || !active(other)) continue;
                if (deviceId.equals(ContentRoutes.str(other, "device_id"))) other.addProperty("ended", true);
                else inUse++;
            }
            if (inUse >= screens)
                throw new Res.HttpError(429, "Você atingiu o limite de " + screens + " tela(s) simultânea(s) do seu plano.");
            JsonObject session = new JsonObject();
            session.addProperty("id", s.nextId());
            session.addProperty("user_id", userId);
            session.addProperty("device_id", deviceId);
            String name = req.query("device_name") != null ? req.query("device_name") : req.str("device_name");
            session.addProperty("device_name", name);
            session.add("content_id", content.get("id"));
            session.add("episode_id", episode == null ? null : episode.get("id"));
            session.add("video_id", video.get("id"));
            session.addProperty("rewarded", rewarded);
            session.addProperty("last_seen", System.currentTimeMillis());
            session.addProperty("heartbeats", 0);
            session.addProperty("ended", false);
            sessions(s).add(session);

            JsonObject out = new JsonObject();
            out.add("session_id", session.get("id"));
            out.addProperty("video_url", StreamCrypto.encrypt(mediaUrl(req, video.get("video_url").getAsString())));
            JsonObject v = video.deepCopy();
            v.remove("video_url");
            out.add("video", v);
            out.addProperty("resume_position", resumePosition(s, req, content, episode));
            out.add("content", ref(content));
            return out;
        }
    }

    static int resumePosition(Store s, Req req, JsonObject content, JsonObject episode) {
        Long profileId = req.queryLong("profile_id");
        if (profileId == null && req.body().has("profile_id")) profileId = req.body().get("profile_id").getAsLong();
        if (profileId == null) return 0;
        JsonObject p = ContentRoutes.progressOf(s, profileId, ContentRoutes.str(content, "type"), content.get("id").getAsLong());
        if (p == null) return 0;
        boolean sameEpisode = episode == null || (p.has("episode_id") && !p.get("episode_id").isJsonNull()
                && p.get("episode_id").getAsLong() == episode.get("id").getAsLong());
        return sameEpisode ? p.get("progress").getAsInt() : 0;
    }

    static JsonObject deviceSession(Store s, JsonObject user, String deviceId) {
        for (JsonElement e : sessions(s)) {
            JsonObject session = e.getAsJsonObject();
            if (session.get("user_id").equals(user.get("id")) && String.valueOf(deviceId).equals(ContentRoutes.str(session, "device_id"))
                    && !session.get("ended").getAsBoolean()) return session;
        }
        throw new Res.HttpError(404, "Sessão não encontrada.");
    }

    // ── rewarded ads ────────────────────────────────────────────────────────

    /**
     * nonce:timestamp:provider:signature, signed as the app's AdsHelper signs it (HMAC-SHA256 of
     * "nonce|timestamp|origin" with the HMAC of the reward type under the shared key), and used once (the app
     * itself drops proofs older than two minutes). The origin and type are what this server handed the app:
     * Unity's ids; the IMA tag's absolute URL (the rewarded one, else the interstitial one); a fallback VAST
     * ad's id and absolute video URL.
     */
    static void checkProof(Backend b, String proof) {
        Store s = b.store;
        String[] p = proof == null ? new String[0] : proof.split(":");
        if (p.length != 4) throw new Res.HttpError(403, "Assista o anúncio para desbloquear.");
        JsonObject settings = s.obj("settings");
        java.util.List<String[]> served = new java.util.ArrayList<>();
        if ("unity".equals(p[2])) {
            served.add(new String[]{ContentRoutes.str(settings, "unity_ads_rewarded_id"),
                    ContentRoutes.str(settings, "unity_ads_game_id_android")});
        } else if ("ima".equals(p[2])) {
            String url = ContentRoutes.str(settings, "ima_ads_rewarded_url");
            if (url == null || url.isEmpty()) url = ContentRoutes.str(settings, "ima_ads_interstitial_url");
            served.add(new String[]{absolute(b, url), absolute(b, url)});
        } else if ("vast".equals(p[2])) {
            for (JsonElement e : Store.arr(s.obj("ads"), "vast_ads")) {
                String url = ContentRoutes.str(e.getAsJsonObject(), "video_url");
                served.add(new String[]{e.getAsJsonObject().get("id").getAsString(),
                        url != null ? absolute(b, url) : "Reward Mobile Fallback"});
            }
        }
        boolean signed = false;
        for (String[] o : served) {
            signed |= hmac(p[0] + "|" + p[1] + "|" + o[0], hmac(o[1] == null ? "" : o[1], REWARD_KEY)).equals(p[3]);
        }
        JsonArray used = Store.arr(s.obj("streaming"), "used_proofs");
        if (!signed || used.contains(new com.google.gson.JsonPrimitive(p[0])))
            throw new Res.HttpError(403, "Assista o anúncio para desbloquear.");
        used.add(p[0]);
    }

    /** A path of this server ("/api/...", "/media/...") as the absolute URL the app was served. */
    private static String absolute(Backend b, String value) {
        return value != null && value.startsWith("/") ? "http://localhost:" + b.port() + value : value;
    }

    static String hmac(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte x : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

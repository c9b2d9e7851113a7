// Part of the backend stand-in (see Backend): the ads the app plays itself. A VAST document per ad of
// ads.json (an inline video, or a wrapper that points at another one), the list of video ads the app
// falls back on, and the tracking URLs of the VAST, which record each event the player reports.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class AdRoutes {

    private static final String[] EVENTS = {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip"};

    private AdRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.on("GET", "app/vast-ads", req -> Store.arr(s.obj("ads"), "vast_ads"));

        b.on("GET", "ads/vast/{id}", req -> {
            JsonObject ad = Store.byId(Store.arr(s.obj("ads"), "vast"), req.paramLong("id"));
            if (ad == null) throw new Res.HttpError(404, "Anúncio não encontrado.");
            return Res.raw(vast(b, ad).getBytes(StandardCharsets.UTF_8), "application/xml");
        });

        // A tracking pixel: the event is kept (with the VAST error code, if any) and nothing is sent back.
        b.on("GET", "ads/track/{id}/{event}", req -> {
            JsonObject e = new JsonObject();
            e.addProperty("ad", req.paramLong("id"));
            e.addProperty("event", req.param("event"));
            if (req.query("code") != null) e.addProperty("code", req.query("code"));
            s.arr("ad_events").add(e);
            return Res.raw(new byte[0], "image/gif");
        });
    }

    static String vast(Backend b, JsonObject ad) {
        long id = ad.get("id").getAsLong();
        String track = "http://localhost:" + b.port() + Backend.API + "ads/track/" + id + "/";
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\">\n");
        x.append("<Ad id=\"").append(id).append("\">\n");
        boolean wrapper = ad.has("wrapper_of");
        x.append(wrapper ? "<Wrapper>\n" : "<InLine>\n");
        x.append("<AdSystem>CineVS Ads</AdSystem>\n");
        x.append("<Error>").append(track).append("error?code=[ERRORCODE]</Error>\n");
        x.append("<Impression>").append(track).append("impression</Impression>\n");
        if (wrapper) {
            x.append("<VASTAdTagURI>").append(b.baseUrl()).append("ads/vast/").append(ad.get("wrapper_of").getAsLong())
                    .append("</VASTAdTagURI>\n</Wrapper>\n");
        } else {
            x.append("<AdTitle>").append(text(ad, "title")).append("</AdTitle>\n<Creatives>\n<Creative>\n");
            x.append(ad.has("skipoffset") ? "<Linear skipoffset=\"" + text(ad, "skipoffset") + "\">\n" : "<Linear>\n");
            x.append("<Duration>").append(text(ad, "duration")).append("</Duration>\n<TrackingEvents>\n");
            for (String event : EVENTS) {
                x.append("<Tracking event=\"").append(event).append("\">").append(track).append(event).append("</Tracking>\n");
            }
            x.append("</TrackingEvents>\n<VideoClicks>\n<ClickThrough>").append(text(ad, "click_through"))
                    .append("</ClickThrough>\n<ClickTracking>").append(track).append("click</ClickTracking>\n</VideoClicks>\n");
            x.append("<MediaFiles>\n<MediaFile delivery=\"progressive\" type=\"video/mp4\">")
                    .append(b.mediaUrl(text(ad, "media").replaceFirst("^/media/", ""))).append("</MediaFile>\n</MediaFiles>\n");
            x.append("</Linear>\n</Creative>\n</Creatives>\n</InLine>\n");
        }
        return x.append("</Ad>\n</VAST>\n").toString();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        String v = e == null || e.isJsonNull() ? "" : e.getAsString();
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

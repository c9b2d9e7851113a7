package com.alrezo.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import com.alrezo.ads.ActivityPlaybackCallbacks;
import com.alrezo.ads.AdAssetInfo;
import com.alrezo.ads.AdCreative;
import com.alrezo.ads.AdTrackingData;
import com.alrezo.ads.UrlSelectionResult;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Entry point of the ad player. initialize keeps the ad tag URLs given at start-up; show plays one
 * full-screen ad from the interstitial tag and reports its outcome to an ImaAdCallback.
 */
public final class ImaAds {

    private static final String TAG = "ImaAds";
    // Wrappers deeper than this are treated as a failed load.
    private static final int MAX_WRAPPERS = 5;

    /**
     * Outcome of one show: exactly one of the three is called, on the main thread.
     */
    public interface ImaAdCallback {
        void onAdCompleted();

        void onAdFailed();

        void onAdSkipped();
    }

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static volatile Context appContext;
    public static volatile String interstitialUrl;
    public static volatile String bannerUrl;
    private static boolean callbacksRegistered;

    private ImaAds() {
    }

    /**
     * May be called again to swap the URLs (AdsHelper does so for rewarded ads); a null URL turns
     * that format off. The banner lifecycle callbacks are registered only once.
     */
    public static synchronized void initialize(Context context, String interstitialUrl, String bannerUrl) {
        appContext = context.getApplicationContext();
        ImaAds.interstitialUrl = interstitialUrl;
        ImaAds.bannerUrl = bannerUrl;
        if (!callbacksRegistered && appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityPlaybackCallbacks());
            callbacksRegistered = true;
        }
        log("Initialized: interstitial=%s, banner=%s", interstitialUrl, bannerUrl);
    }

    public static boolean isSdkAvailable(Context context) {
        return context != null && appContext != null;
    }

    public static void log(String format, Object... args) {
        Log.d(TAG, String.format(Locale.US, format, args));
    }

    /**
     * A non-skippable ad (skippable false) can only complete or fail; otherwise the skip button
     * counts down skipDelaySec seconds of playback.
     */
    public static void show(Activity activity, boolean skippable, int skipDelaySec, ImaAdCallback callback) {
        String url = interstitialUrl;
        if (!isSdkAvailable(activity) || url == null || url.trim().isEmpty() || activity.isFinishing()) {
            log("[SHOW] Not available (initialized=%s, url=%s)", appContext != null, url);
            mainHandler.post(new AdPlayerLambda6(callback, 13));
            return;
        }
        AdPlayer player = new AdPlayer(activity, skippable, skipDelaySec, callback);
        UrlSelectionResult selection = new UrlSelectionResult();
        selection.mediaUrl = url.trim();
        selection.primaryUrl = selection.mediaUrl;
        selection.trackingUrl = selection.mediaUrl;
        selection.allUrls.add(selection.mediaUrl);
        selection.selectedIndex = 0;
        mainHandler.post(new AdPlayerLambda33(selection, player));
    }

    /**
     * The media URL is tried first, then the other URLs of the pool and the fallback, each once.
     */
    public static void applyUrlSelection(UrlSelectionResult selection, AdPlayer player) {
        log("[SELECT] %s", selection);
        if (selection.overrideClickUrl) {
            player.clickUrlOverride = selection.selectedClickUrl;
        }
        ArrayList<String> urls = new ArrayList<>();
        urls.add(selection.mediaUrl);
        for (Object url : selection.allUrls) {
            if (!urls.contains(url)) urls.add((String) url);
        }
        if (selection.fallbackUrl != null && !urls.contains(selection.fallbackUrl)) {
            urls.add(selection.fallbackUrl);
        }
        loadAdList(player, urls);
    }

    /**
     * Loads the first usable tag; the others stay on the player and are tried when a load fails.
     */
    public static void loadAdList(AdPlayer player, ArrayList<?> urls) {
        player.pendingUrls.clear();
        for (Object url : urls) {
            if (url != null && !url.toString().trim().isEmpty()) player.pendingUrls.add(url.toString().trim());
        }
        if (player.pendingUrls.isEmpty()) {
            player.notifyAdError("No ad tag URL");
            return;
        }
        player.loadAdTagUrl(player.pendingUrls.remove(0));
    }

    /**
     * Fetches a VAST document, following wrappers, and returns its first creative: a MediaFile
     * makes a linear (video) creative, a StaticResource a non-linear (image) one. Impressions,
     * tracking events, errors and click trackers of every wrapper are kept; the click-through
     * goes to click.clickUrl. Blocking: call off the main thread.
     */
    public static AdCreative loadVast(String tagUrl, AdAssetInfo click) throws IOException {
        AdTrackingData tracking = new AdTrackingData();
        ArrayList<String> clickTrackers = new ArrayList<>();
        String url = tagUrl;
        for (int depth = 0; depth <= MAX_WRAPPERS; depth++) {
            String[] found = new String[6]; // adId, mediaUrl, imageUrl, duration, skipoffset, wrapper
            try {
                parseVast(fetch(url), tracking, clickTrackers, click, found);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("VAST parse error: " + e.getMessage(), e);
            }
            boolean linear = found[1] != null;
            if (linear || found[2] != null) {
                long durationMs = parseTime(found[3]);
                return new AdCreative(found[0], tracking, linear ? found[1] : found[2], null,
                        found[4] != null, tracking, clickTrackers, false, linear, durationMs);
            }
            if (found[5] == null) throw new IOException("VAST without ads: " + url);
            url = found[5];
        }
        throw new IOException("Too many VAST wrappers");
    }

    private static void parseVast(String xml, AdTrackingData tracking, List<String> clickTrackers,
                                  AdAssetInfo click, String[] found) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            String name = parser.getName();
            switch (name) {
                case "Ad":
                    if (found[0] == null) found[0] = parser.getAttributeValue(null, "id");
                    break;
                case "AdSystem":
                    tracking.adSystem = parser.nextText().trim();
                    break;
                case "Impression":
                    addUrl(tracking.impressionUrls, parser.nextText());
                    break;
                case "Error":
                    addUrl(tracking.errorUrls, parser.nextText());
                    break;
                case "Tracking": {
                    String type = parser.getAttributeValue(null, "event");
                    ArrayList urls = (ArrayList) tracking.eventUrls.get(type);
                    if (urls == null) {
                        urls = new ArrayList();
                        tracking.eventUrls.put(type, urls);
                    }
                    addUrl(urls, parser.nextText());
                    break;
                }
                case "Linear":
                    if (found[4] == null) found[4] = parser.getAttributeValue(null, "skipoffset");
                    break;
                case "Duration":
                    if (found[3] == null) found[3] = parser.nextText().trim();
                    break;
                case "MediaFile":
                    if (found[1] == null) found[1] = emptyToNull(parser.nextText());
                    break;
                case "StaticResource":
                    if (found[2] == null) found[2] = emptyToNull(parser.nextText());
                    break;
                case "ClickThrough":
                case "NonLinearClickThrough":
                case "CompanionClickThrough":
                    if (click.clickUrl == null) click.clickUrl = emptyToNull(parser.nextText());
                    break;
                case "ClickTracking":
                case "NonLinearClickTracking":
                    addUrl(clickTrackers, parser.nextText());
                    break;
                case "VASTAdTagURI":
                    found[5] = emptyToNull(parser.nextText());
                    break;
                default:
                    break;
            }
        }
    }

    private static void addUrl(List list, String text) {
        String url = emptyToNull(text);
        if (url != null) list.add(url);
    }

    private static String emptyToNull(String text) {
        if (text == null) return null;
        String trimmed = text.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * "HH:MM:SS" or "HH:MM:SS.mmm" to milliseconds; anything else gives 0 (unknown).
     */
    public static long parseTime(String time) {
        if (time == null) return 0;
        String[] parts = time.trim().split(":");
        if (parts.length != 3) return 0;
        try {
            return (Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60) * 1000
                    + Math.round(Double.parseDouble(parts[2]) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setInstanceFollowRedirects(true);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) throw new IOException("HTTP " + status + " for " + url);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Sends one GET per tracking URL on a background thread; failures are only logged.
     */
    public static void ping(Collection<?> urls) {
        if (urls == null || urls.isEmpty()) return;
        ArrayList<Object> copy = new ArrayList<>(urls);
        new Thread(() -> {
            for (Object url : copy) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    log("[TRACK] Failed %s: %s", url, e.getMessage());
                }
            }
        }, "ad-tracking").start();
    }
}

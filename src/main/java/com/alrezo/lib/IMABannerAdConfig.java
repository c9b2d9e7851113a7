package com.alrezo.lib;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alrezo.ads.DirectAdAsset;
import com.alrezo.ads.RemoteConfigManager2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static banner settings parsed from the remote config key, plus the URL choice for each request.
 * Each parse replaces whole lists rather than changing them.
 */
public class IMABannerAdConfig {
    private static final String CONFIG_KEY = "cinevs_banner_ads_config";
    /**
     * Once both flags are true, ensureInitialized returns at once; nothing resets them.
     */
    public static final AtomicBoolean configParsed = new AtomicBoolean(false);
    public static final AtomicBoolean initInProgress = new AtomicBoolean(false);
    public static final AtomicBoolean remoteConfigReady = new AtomicBoolean(false);
    public static final Random random = new Random();
    public static volatile String adsUrl = null;
    /**
     * Getters hand out copies, so callers never hold the shared list.
     */
    public static volatile ArrayList adsUrls = new ArrayList();
    public static volatile ArrayList adsDistribution = new ArrayList();
    public static volatile ArrayList directAdAssets = new ArrayList<>();
    public static volatile boolean killSwitch = false;
    public static volatile boolean overrideAdsUrl = false;
    public static volatile boolean directAds = false;
    public static volatile boolean useDefaultUrl = true;
    public static volatile boolean useDefaultMedia = false;
    public static volatile boolean debugEnabled = false;

    /**
     * selectedIndex stays -1 when no URL was chosen, as on the direct-ad path.
     */
    public static class UrlSelectionResult {
        public String appProvidedUrl;
        public boolean isSimultaneous;
        public String mediaUrl;
        public String selectedUrl;
        public String trackingUrl;
        public boolean useDefaultMedia;
        public List<String> allUrls = new ArrayList<>();
        public int selectedIndex = -1;
        public boolean directAdSelected = false;
        public DirectAdAsset directAd = null;

        @Override
        public final String toString() {
            Locale locale = Locale.US;
            String media = this.mediaUrl;
            String tracking = this.trackingUrl;
            boolean simultaneous = this.isSimultaneous;
            boolean defaultMedia = this.useDefaultMedia;
            int index = this.selectedIndex;
            List<String> urls = this.allUrls;
            int size = urls != null ? urls.size() : 0;
            StringBuilder sb = new StringBuilder("UrlSelectionResult{media=");
            sb.append(media);
            sb.append(", tracking=");
            sb.append(tracking);
            sb.append(", simultaneous=");
            sb.append(simultaneous);
            sb.append(", useDefaultMedia=");
            sb.append(defaultMedia);
            sb.append(", index=");
            sb.append(index);
            sb.append(", pool=");
            sb.append(size);
            sb.append("}");
            return sb.toString();
        }
    }

    // Formats the message only when debugging is enabled; the result is not used
    public static void log(String format, Object... args) {
        if (debugEnabled) {
            String.format(Locale.US, format, args);
        }
    }

    /**
     * Only the first caller initializes. Callers that arrive while it runs only wait and never
     * parse.
     */
    public static void ensureInitialized(Context context) {
        if (remoteConfigReady.get() && configParsed.get()) {
            return;
        }
        if (initInProgress.getAndSet(true)) {
            // Another thread is initializing: wait up to 50 x 100 ms for it to finish
            for (int i = 0; !remoteConfigReady.get() || !configParsed.get(); i++) {
                if (i < 50) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ignored) {
                    }
                } else {
                    // Gives up after about 5 s and returns even if setup has not finished;
                    // defaults stay in effect.
                    return;
                }
            }
            return;
        }
        try {
            log("[INIT] Initializing IMABannerAdConfig");
            // initStarted makes sure RemoteConfigManager2 is started at most once, even across
            // threads.
            if (!RemoteConfigManager2.initialized && !RemoteConfigManager2.initStarted.getAndSet(true)) {
                RemoteConfigManager2.initialize(context.getApplicationContext());
            }
            if (RemoteConfigManager2.initialized && RemoteConfigManager2.remoteConfig != null) {
                // Give the remote fetch up to 30 x 100 ms to complete
                for (int attempt = 0; !RemoteConfigManager2.configFetched && attempt < 30; attempt++) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ignored) {
                    }
                }
                // Marked ready even if the fetch did not finish in 3 s; parseConfig then reads
                // whatever values remoteConfig holds by then.
                remoteConfigReady.set(true);
                FirebaseRemoteConfig remoteConfig = RemoteConfigManager2.remoteConfig;
                if (remoteConfig != null) {
                    parseConfig(remoteConfig);
                    log("[INIT] Banner config initialized: kill=%s, override=%s, useDefaultMedia=%s", Boolean.valueOf(killSwitch), Boolean.valueOf(overrideAdsUrl), Boolean.valueOf(useDefaultMedia));
                    return;
                } else {
                    Locale locale = Locale.US;
                    configParsed.set(true);
                    return;
                }
            }
            // With no remote config, both flags are set so that later calls return at once with
            // the defaults.
            Locale locale2 = Locale.US;
            remoteConfigReady.set(true);
            configParsed.set(true);
        } finally {
            // Both flags end true and the in-progress flag is released even after an exception.
            // Waiting threads stop, and no caller tries again.
            if (!remoteConfigReady.get()) {
                remoteConfigReady.set(true);
            }
            if (!configParsed.get()) {
                configParsed.set(true);
            }
            initInProgress.set(false);
        }
    }

    public static List<Integer> getAdsDistribution() {
        // Returns a copy; changes to it do not reach the config.
        return new ArrayList(adsDistribution);
    }

    public static List<String> getAdsUrls() {
        return new ArrayList(adsUrls);
    }

    public static String getDebugInfo() {
        Locale locale = Locale.US;
        return String.format(locale, "IMABannerAdConfig{kill=%s, override=%s, useDefaultUrl=%s, useDefaultMedia=%s, urls=%d, dist=%s, simultaneous=%s}", Boolean.valueOf(killSwitch), Boolean.valueOf(overrideAdsUrl), Boolean.valueOf(useDefaultUrl), Boolean.valueOf(useDefaultMedia), Integer.valueOf(adsUrls.size()), adsDistribution, Boolean.valueOf(isSimultaneous()));
    }

    public static String getRawConfigJson() {
        FirebaseRemoteConfig remoteConfig = RemoteConfigManager2.remoteConfig;
        if (remoteConfig == null) {
            return "{}";
        }
        String string = remoteConfig.getString(CONFIG_KEY);
        // A missing or blank value reads as an empty JSON object.
        return (string == null || string.trim().isEmpty()) ? "{}" : string;
    }

    public static boolean isAdsEnabled() {
        return !killSwitch;
    }

    public static boolean isKillSwitchActive() {
        return killSwitch;
    }

    public static boolean isOverrideAdsUrlEnabled() {
        return overrideAdsUrl;
    }

    // Simultaneous mode: override is on and no distribution entry has a positive weight
    public static boolean isSimultaneous() {
        if (!overrideAdsUrl) {
            return false;
        }
        // A null or empty distribution also counts as simultaneous. Example: [0, 0] gives true;
        // [0, 5] gives false.
        if (adsDistribution != null && !adsDistribution.isEmpty()) {
            Iterator it = adsDistribution.iterator();
            while (it.hasNext()) {
                Integer weight = (Integer) it.next();
                if (weight != null && weight.intValue() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isUseDefaultMediaEnabled() {
        return useDefaultMedia;
    }

    public static boolean isUseDefaultUrlEnabled() {
        return useDefaultUrl;
    }

    public static void refreshConfig(Context context) {
        RemoteConfigManager2.refreshConfig();
        FirebaseRemoteConfig remoteConfig = RemoteConfigManager2.remoteConfig;
        if (remoteConfig != null) {
            log("[REPARSE] Re-parsing banner config after fetch");
            parseConfig(remoteConfig);
        }
    }

    /**
     * Checks run in this order: direct ads, then the app URL when killed or not overriding, then a
     * pool built from the app URL and the remote URLs. A null argument counts as an empty string.
     */
    public static UrlSelectionResult selectUrl(String appProvidedUrl) {
        log("[SELECT] ===== URL SELECTION START =====");
        log("[SELECT] App provided URL: %s", appProvidedUrl);
        UrlSelectionResult result = new UrlSelectionResult();
        result.appProvidedUrl = appProvidedUrl;
        String appUrl = appProvidedUrl != null ? appProvidedUrl.trim() : "";
        if (!killSwitch && overrideAdsUrl && directAds) {
            result.directAdSelected = true;
            ArrayList assets = directAdAssets;
            // directAd is null when no assets were parsed.
            result.directAd = (assets == null || assets.isEmpty()) ? null : (DirectAdAsset) assets.get(random.nextInt(assets.size()));
            result.selectedUrl = "";
            result.mediaUrl = "";
            result.trackingUrl = null;
            result.isSimultaneous = false;
            result.useDefaultMedia = false;
            result.selectedIndex = -1;
            result.allUrls = new ArrayList<>();
            return result;
        }
        if (killSwitch || !overrideAdsUrl) {
            log("[SELECT] Using app URL (kill=%s, override=%s)", Boolean.valueOf(killSwitch), Boolean.valueOf(overrideAdsUrl));
            result.selectedUrl = appUrl;
            result.mediaUrl = appUrl;
            result.trackingUrl = appUrl;
            result.isSimultaneous = false;
            result.useDefaultMedia = false;
            // allUrls holds only the app URL, which may be empty.
            result.selectedIndex = 0;
            ArrayList<String> appUrlList = new ArrayList<>();
            result.allUrls = appUrlList;
            appUrlList.add(appUrl);
            return result;
        }
        ArrayList pool = new ArrayList();
        // When the app URL is included it comes first, so distribution entry 0 weights the app
        // URL.
        boolean includeAppUrl = useDefaultUrl && !appUrl.isEmpty();
        // ads_url is used only while ads_urls is empty; otherwise it is ignored.
        boolean useSingleAdsUrl = (adsUrls == null || adsUrls.isEmpty()) && adsUrl != null && !adsUrl.trim().isEmpty();
        if (includeAppUrl) {
            pool.add(appUrl);
        }
        if (useSingleAdsUrl) {
            pool.add(adsUrl.trim());
        } else if (adsUrls != null) {
            Iterator it = adsUrls.iterator();
            while (it.hasNext()) {
                String url = (String) it.next();
                if (url != null && !url.trim().isEmpty()) {
                    pool.add(url.trim());
                }
            }
        }
        // No candidates: fall back to the app URL, even if it is empty.
        if (pool.isEmpty()) {
            Locale locale = Locale.US;
            result.selectedUrl = appUrl;
            result.mediaUrl = appUrl;
            result.trackingUrl = appUrl;
            result.isSimultaneous = false;
            result.useDefaultMedia = false;
            result.selectedIndex = 0;
            ArrayList<String> fallbackList = new ArrayList<>();
            result.allUrls = fallbackList;
            fallbackList.add(appUrl);
            return result;
        }
        result.allUrls = new ArrayList<>(pool);
        boolean isSimultaneous = isSimultaneous();
        result.isSimultaneous = isSimultaneous;
        log("[SELECT] Pool size: %d, Simultaneous: %s", Integer.valueOf(pool.size()), Boolean.valueOf(isSimultaneous));
        if (isSimultaneous) {
            // Prefers the app URL, else the first pool entry. trackingUrl stays null in this mode.
            String chosen = includeAppUrl ? appUrl : (String) pool.get(0);
            result.mediaUrl = chosen;
            result.selectedUrl = chosen;
            result.trackingUrl = null;
            result.useDefaultMedia = true;
            result.selectedIndex = pool.indexOf(chosen);
            log("[SELECT] SIMULTANEOUS MODE");
            return result;
        }
        ArrayList distribution = adsDistribution;
        String selected = null;
        if (!pool.isEmpty()) {
            if (pool.size() == 1) {
                selected = (String) pool.get(0);
            } else {
                // Weighted random pick; missing or negative weights count as 0
                int size = pool.size();
                int[] weights = new int[size];
                int totalWeight = 0;
                for (int idx = 0; idx < size; idx++) {
                    Integer weight;
                    // Weights line up with pool positions. Example: pool [app, u1, u2] with
                    // distribution [1, 3] gives weights 1, 3, 0 and a total of 4. A roll of 0
                    // picks app, rolls 1 to 3 pick u1, and u2 is never picked.
                    int max = (distribution == null || idx >= distribution.size() || (weight = (Integer) distribution.get(idx)) == null) ? 0 : Math.max(0, weight.intValue());
                    weights[idx] = max;
                    totalWeight += max;
                }
                if (totalWeight > 0) {
                    int roll = random.nextInt(totalWeight);
                    Iterator it2 = pool.iterator();
                    int index = 0;
                    int cumulative = 0;
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        String candidate = (String) it2.next();
                        cumulative += weights[index];
                        if (roll < cumulative) {
                            selected = candidate;
                            break;
                        }
                        index++;
                    }
                    // Fallback in case the loop ends without a pick.
                    if (selected == null) {
                        selected = (String) pool.get(size - 1);
                    }
                } else {
                    // All weights zero: every pool entry is equally likely.
                    selected = (String) pool.get(random.nextInt(size));
                }
            }
        }
        if (selected == null || selected.trim().isEmpty()) {
            selected = (String) pool.get(0);
        }
        result.selectedUrl = selected;
        // indexOf finds the first match, so with duplicate URLs the earlier position is reported.
        result.selectedIndex = pool.indexOf(selected);
        result.isSimultaneous = false;
        // Default media needs a non-empty app URL; otherwise media and tracking both use the
        // selected URL.
        if (!useDefaultMedia || appUrl.isEmpty()) {
            result.mediaUrl = selected;
            result.trackingUrl = selected;
            result.useDefaultMedia = false;
            log("[SELECT] NORMAL: media=tracking=%s", selected);
        } else {
            result.mediaUrl = appUrl;
            result.trackingUrl = selected;
            result.useDefaultMedia = true;
            log("[SELECT] USE_DEFAULT_MEDIA: media=%s, tracking=%s", appUrl, selected);
        }
        return result;
    }

    /**
     * Replaces every setting from the JSON under CONFIG_KEY. A blank value keeps the earlier
     * settings, and configParsed always ends true, even after an exception.
     */
    public static void parseConfig(FirebaseRemoteConfig remoteConfig) {
        try {
            String string = remoteConfig.getString(CONFIG_KEY);
            if (string != null && !string.trim().isEmpty()) {
                log("[PARSE] Raw config: %s", string);
                JSONObject json = new JSONObject(string);
                killSwitch = json.optBoolean("kill_switch", false);
                overrideAdsUrl = json.optBoolean("override_ads_url", false);
                directAds = json.optBoolean("direct_ads", false);
                useDefaultUrl = json.optBoolean("use_default_url", true);
                useDefaultMedia = json.optBoolean("use_default_media", false);
                // A blank ads_url becomes null, so selectUrl treats it as absent.
                adsUrl = json.optString("ads_url", null);
                if (adsUrl != null && adsUrl.trim().isEmpty()) {
                    adsUrl = null;
                }
                ArrayList urls = new ArrayList();
                JSONArray urlArray = json.optJSONArray("ads_urls");
                if (urlArray != null) {
                    for (int i = 0; i < urlArray.length(); i++) {
                        String url = urlArray.optString(i);
                        if (url != null && !url.trim().isEmpty()) {
                            urls.add(url.trim());
                        }
                    }
                }
                // Each list is built in full before it is assigned, so readers never see a
                // half-filled list.
                adsUrls = urls;
                ArrayList distribution = new ArrayList();
                JSONArray distributionArray = json.optJSONArray("ads_distribution");
                if (distributionArray != null) {
                    for (int i2 = 0; i2 < distributionArray.length(); i2++) {
                        // Negative or non-numeric entries become 0.
                        distribution.add(Integer.valueOf(Math.max(0, distributionArray.optInt(i2, 0))));
                    }
                }
                adsDistribution = distribution;
                ArrayList assets = new ArrayList();
                JSONArray assetArray = json.optJSONArray("direct_ads_assets");
                if (assetArray != null) {
                    for (int i3 = 0; i3 < assetArray.length(); i3++) {
                        JSONObject assetJson = assetArray.optJSONObject(i3);
                        if (assetJson != null) {
                            String assetUrl = assetJson.optString("asset_url", "").trim();
                            String clickUrl = assetJson.optString("click_url", "").trim();
                            String hash = assetJson.optString("hash", "").trim();
                            // Assets without asset_url are dropped; click_url and hash may be
                            // empty.
                            if (!assetUrl.isEmpty()) {
                                assets.add(new DirectAdAsset(assetUrl, clickUrl, hash));
                            }
                        }
                    }
                }
                directAdAssets = assets;
                configParsed.set(true);
                log("[PARSE] Parsed: kill=%s, override=%s, useDefaultUrl=%s, useDefaultMedia=%s, urls=%d, dist=%s", Boolean.valueOf(killSwitch), Boolean.valueOf(overrideAdsUrl), Boolean.valueOf(useDefaultUrl), Boolean.valueOf(useDefaultMedia), Integer.valueOf(adsUrls.size()), adsDistribution);
                return;
            }
            log("[PARSE] No config found for key: %s (using defaults)", CONFIG_KEY);
            configParsed.set(true);
        } catch (Throwable th) {
            th.getMessage();
            Locale locale = Locale.US;
            configParsed.set(true);
        }
    }
}

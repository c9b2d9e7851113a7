/*
 * Serves several unrelated roles, chosen by constructor and kind. Built from a Context (kind 1)
 * and reached through getInstance, it keeps one watch-progress map per profile as Gson JSON in
 * private SharedPreferences. Built with an owner and callback, it acts as an ApiCallback: kind 0
 * picks the VAST fallback ad for AdsHelper, kind 2 completes a token login for AuthManager, and
 * other kinds save a refreshed User. As an OkHttp Callback, it applies a remote base URL to
 * RemoteConfigManager and counts down a RemoteConfigLatch on every path. owner and callback are
 * cast per kind, so a mismatched kind throws ClassCastException.
 */
package com.belbezo.cinevs.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.VastAd;
import com.belbezo.cinevs.models.responses.AuthResponse;
import com.belbezo.cinevs.utils.RemoteConfigLatch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public final class WatchProgressStore implements ApiCallback, Callback {

    /**
     * Gson in store mode; otherwise the object the result is applied to.
     */
    private final Object owner;
    /**
     * SharedPreferences in store mode; otherwise the listener or latch that receives the result.
     * It may be null on the default and remote-config paths.
     */
    private final Object callback;
    private final int kind;

    public WatchProgressStore(Object owner, Object callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Uses the application context, so the singleton does not hold an activity.
     */
    public WatchProgressStore(Context context) {
        this.kind = 1;
        this.owner = new Gson();
        this.callback = context.getApplicationContext().getSharedPreferences("local_watch_progress", Context.MODE_PRIVATE);
    }

    public static WatchProgressStore instance;

    /**
     * Synchronized so concurrent first calls create a single store. The context passed by later
     * calls is ignored.
     */
    public static synchronized WatchProgressStore getInstance(Context context) {
        if (instance == null) {
            instance = new WatchProgressStore(context);
        }
        return instance;
    }

    /**
     * Example: generateKey("t", 12, 3) returns "t_12_3".
     */
    public static String generateKey(String type, long elementId, long profileId) {
        return type + "_" + elementId + "_" + profileId;
    }

    /**
     * Reads the JSON under progress_map_<profileId>. A missing, empty or unparsable value, or JSON
     * null, gives a fresh empty map. Each call returns a new map, so changes persist only through
     * saveProgressMap.
     */
    public Map<String, WatchProgress> getProgressMap(long profileId) {
        String json = ((SharedPreferences) this.callback).getString("progress_map_" + profileId, null);
        if (json == null || json.isEmpty()) {
            return new HashMap<>();
        }
        try {
            // An anonymous TypeToken subclass keeps the generic map type for Gson.
            Type type = new TypeToken<Map<String, WatchProgress>>(){}.getType();
            Map<String, WatchProgress> map = ((Gson) this.owner).fromJson(json, type);
            return map != null ? map : new HashMap<>();
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    /**
     * Replaces the whole map for the profile. apply writes in the background and does not report
     * errors.
     */
    public void saveProgressMap(long profileId, Map<String, WatchProgress> map) {
        String json = ((Gson) this.owner).toJson(map);
        ((SharedPreferences) this.callback).edit().putString("progress_map_" + profileId, json).apply();
    }

    @Override
    public void onSuccess(Object data) {
        switch (this.kind) {
            case 0: {
                // Same selection rule as AdsHelper.showVastRewardedFallback: the first ad with a
                // non-blank URL and the fallback title.
                List<VastAd> ads = (List<VastAd>) data;
                AdsHelper a = (AdsHelper) owner;
                VastAd selected = null;
                if (ads != null) {
                    for (VastAd ad : ads) {
                        if (ad == null || ad.videoUrl == null || ad.videoUrl.trim().isEmpty()) continue;
                        String adTitle = ad.title == null ? "" : ad.title.trim();
                        if ("Reward Mobile Fallback".equalsIgnoreCase(adTitle)) {
                            selected = ad;
                            break;
                        }
                    }
                }
                final VastAd finalVastAd = selected;
                AdsHelper.RewardCallback rewardCallback = (AdsHelper.RewardCallback) callback;
                if (finalVastAd == null) {
                    // Reported on the calling thread; only the opening of the player is posted to
                    // the UI thread.
                    rewardCallback.onAdFailed("Nenhum anúncio fallback disponível");
                } else {
                    a.activity.runOnUiThread(() -> a.openVastRewardedFallbackPlayer(finalVastAd, rewardCallback));
                }
                break;
            }
            case 2: {
                AuthResponse r = (AuthResponse) data;
                // Saves both tokens, then the user, then makes the first profile active, before
                // switching to AUTHENTICATED and notifying the caller.
                AuthManager a = (AuthManager) owner;
                ((TokenManager) a.tokenManager).prefs.edit().putString("access_token", r.token)
                        .putString("refresh_token", r.refreshToken).apply();
                a.saveUser(r.user);
                List<Profile> profiles = r.user.profiles;
                // With no profiles, the active profile is left as it was.
                if (profiles != null && !profiles.isEmpty()) {
                    a.setActiveProfile(r.user.profiles.get(0));
                }
                a.updateAuthState(AuthManager.AuthState.AUTHENTICATED);
                Log.d("AuthManager", "Login via access token realizado: " + r.user.email);
                ((GlideBuilder$2) callback).onSuccess(r);
                break;
            }
            default: {
                // Saves the user before forwarding it. A null callback just skips the forward.
                User u = (User) data;
                ((AuthManager) owner).saveUser(u);
                if (callback != null) ((ApiCallback) callback).onSuccess(u);
                break;
            }
        }
    }

    @Override
    public void onError(int resultCode, String errorBody) {
        // Each kind logs under its owner's tag. Kind 0 gives its callback a fixed message; the
        // other kinds forward the HTTP code and body.
        switch (this.kind) {
            case 0:
                Log.w("AdsHelper", "Falha ao carregar fallback VAST: " + resultCode + " - " + errorBody);
                ((AdsHelper.RewardCallback) callback).onAdFailed("Nenhum anúncio disponível no momento");
                break;
            case 2:
                Log.w("AuthManager", "Erro no login via token: " + resultCode + " - " + errorBody);
                ((GlideBuilder$2) callback).onError(resultCode, errorBody);
                break;
            default:
                if (callback != null) ((ApiCallback) callback).onError(resultCode, errorBody);
                break;
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Network failures follow the same per-kind routing as onError.
        switch (this.kind) {
            case 0:
                Log.w("AdsHelper", "Erro de rede ao carregar fallback VAST", t);
                ((AdsHelper.RewardCallback) callback).onAdFailed("Falha ao carregar anúncio");
                break;
            case 2:
                Log.e("AuthManager", "Falha no login via token", t);
                ((GlideBuilder$2) callback).onFailure(t);
                break;
            default:
                if (callback != null) ((ApiCallback) callback).onFailure(t);
                break;
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Leaves baseUrl unchanged and releases the latch, so a thread waiting on it is not left
        // blocked.
        Log.e("RemoteConfigManager", "Erro ao buscar config remota: " + e.getMessage());
        RemoteConfigLatch latchCallback = (RemoteConfigLatch) callback;
        if (latchCallback != null) {
            latchCallback.latch.countDown();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Every path counts the latch down once when one is present, and the finally block closes
        // the response.
        try {
            if (!response.isSuccessful() || response.body() == null) {
                Log.e("RemoteConfigManager", "Resposta inválida: " + response.code());
                RemoteConfigLatch latchCallback = (RemoteConfigLatch) callback;
                if (latchCallback != null) latchCallback.latch.countDown();
                return;
            }

            // The body can be read only once.
            String json = response.body().string();
            Log.d("RemoteConfigManager", "JSON remoto recebido: " + json);
            String trimmed = json.trim();
            // When the body looks like two objects joined by },{ the first such joint becomes a
            // comma, which merges them: {"a":1},{"b":2} becomes {"a":1,"b":2}.
            if (trimmed.startsWith("{") && trimmed.contains("},{")) {
                trimmed = trimmed.replaceFirst("\\}\\s*,\\s*\\{", ",");
            }

            JSONObject obj = new JSONObject(trimmed);
            String debugUrl = obj.optString("baseUrlDebug", "");
            String baseUrl = obj.optString("baseUrl", null);
            Log.d("RemoteConfigManager", "baseUrlDebug=" + debugUrl + " | baseUrl=" + baseUrl);
            // A non-empty baseUrlDebug wins over baseUrl. Example: baseUrlDebug empty and baseUrl
            // set selects baseUrl.
            String selectedUrl = !debugUrl.isEmpty() ? debugUrl : baseUrl;

            if (selectedUrl == null || selectedUrl.isEmpty()) {
                Log.e("RemoteConfigManager", "baseUrl não encontrada no JSON");
                RemoteConfigLatch latchCallback = (RemoteConfigLatch) callback;
                if (latchCallback != null) latchCallback.latch.countDown();
                return;
            }

            RemoteConfigManager config = (RemoteConfigManager) this.owner;
            // Normalized once, then both kept in memory and saved under base_url, so the stored
            // value matches the live one.
            config.baseUrl = RemoteConfigManager.normalizeBaseUrl(selectedUrl);
            config.prefs.edit().putString("base_url", config.baseUrl).apply();
            Log.d("RemoteConfigManager", "Config remota atualizada com sucesso.");
            RemoteConfigLatch latchCallback = (RemoteConfigLatch) callback;
            if (latchCallback != null) latchCallback.latch.countDown();

        } catch (Exception e) {
            // Parse errors and body read errors also release the latch.
            Log.e("RemoteConfigManager", "Erro ao parsear config: " + e.getMessage());
            RemoteConfigLatch latchCallback = (RemoteConfigLatch) callback;
            if (latchCallback != null) latchCallback.latch.countDown();
        } finally {
            response.close();
        }
    }
}

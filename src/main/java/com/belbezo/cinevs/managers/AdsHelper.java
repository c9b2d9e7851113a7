/*
 * Shows rewarded and interstitial ads through the Unity Ads SDK, a rewarded ad through the ImaAds
 * library, and an ExoPlayer fallback that plays a server-listed video when the Unity rewarded ad
 * is disabled, not loaded or fails to show. The constructor reads every id, URL and flag once from
 * SettingsManager. init starts the SDK, the load methods set rewardedLoaded and interstitialLoaded
 * from their callbacks, and showRewarded reads rewardedLoaded to choose between Unity and the
 * fallback. Every successful reward stamps rewardProofTs and then stores a token from
 * generateRewardProof in rewardProofToken. The fallback shares its dialog, player, flag and
 * countdown fields with DeferredTask, VastPlayerListener and VastDismissListener.
 */
package com.belbezo.cinevs.managers;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.belbezo.cinevs.R;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.VastAd;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AdsHelper {

    private static final String TAG = "AdsHelper";

    /**
     * Separates the four token fields. With the shown callers none of them contains a colon: the
     * nonce is a UUID, the timestamp is digits, the provider is "ima", "unity" or "vast", and the
     * signature is hex.
     */
    private static final String REWARD_PROOF_SEP = ":";
    /**
     * Root key of the signature: the reward type is first signed with it, and that hex result
     * becomes the key that signs the payload.
     */
    private static final String REWARD_HMAC_KEY = "REWARD_PROOF_KEY_PLACEHOLDER";

    /**
     * Returns the HMAC-SHA256 of data under key as 64 lowercase hex characters, two per output
     * byte. Both strings become bytes through the platform default charset. Java bytes are signed,
     * but %02x formats a Byte as its unsigned value, so -1 becomes "ff" and 10 becomes "0a" rather
     * than "a".
     */
    public static String hmacSha256(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
            byte[] raw = mac.doFinal(data.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : raw) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // Token no formato nonce:timestamp:provedor:assinatura
    static String generateRewardProof(AdsHelper helper, String provider, String originId, String rewardType) {
        // Builds the token that rewardProofToken stores after a completed ad. A fresh random UUID
        // nonce makes each token distinct, even when two rewards share a timestamp.
        String nonce = UUID.randomUUID().toString();
        // The payload reads helper.rewardProofTs, so callers must set that field first, as every
        // shown caller does; otherwise the previous reward's time is signed. Example: nonce n,
        // timestamp 5000 and origin Rewarded_Android give n|5000|Rewarded_Android.
        String payload = nonce + "|" + helper.rewardProofTs + "|" + originId;
        // Two-step signature. The reward type (empty when null) is signed with REWARD_HMAC_KEY,
        // and the resulting hex string is the key that signs the payload. The same payload
        // therefore yields different signatures for different reward types.
        String signature = hmacSha256(payload, hmacSha256(rewardType != null ? rewardType : "", REWARD_HMAC_KEY));
        // Only nonce, timestamp, provider and signature appear in the token, for example
        // n:5000:unity:<64 hex chars>. originId and rewardType are carried only inside the
        // signature.
        return nonce + REWARD_PROOF_SEP + helper.rewardProofTs + REWARD_PROOF_SEP + provider + REWARD_PROOF_SEP + signature;
    }

    // ===== Estado interno (SDKs) =====
    public final FragmentActivity activity;
    /**
     * Handler on the main looper. DeferredTask reposts the countdown through it, and
     * VastDismissListener removes pending ticks from it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Configuração
    public final boolean adsEnabled;
    /**
     * Unity game id. An empty id makes isAdsEnabled false, and the id is also the reward type
     * signed into Unity reward tokens.
     */
    public final String gameId;
    public final String interstitialId;
    public final String rewardedId;

    /**
     * Set only by the SDK's success callback. A failed initialization leaves it false, so a later
     * init call tries again.
     */
    public boolean initialized = false;
    /**
     * True only between a successful load and the next show or failed load. showRewarded uses it
     * to decide between the Unity ad and the fallback.
     */
    public boolean rewardedLoaded = false;
    public boolean interstitialLoaded = false;

    // Estado de recompensa
    public String rewardProofToken = null;
    /**
     * Milliseconds since the epoch of the latest reward, 0 until the first one. It is written just
     * before rewardProofToken because generateRewardProof signs it.
     */
    public long   rewardProofTs    = 0L;

    // Config IMA Ads
    public final boolean imaAdsEnabled;
    /**
     * Default IMA tag URL. It is used instead of an empty rewarded URL and is restored after a
     * rewarded URL swap.
     */
    public final String imaInterstitialUrl;
    public final String imaBannerUrl;
    public final String imaRewardedUrl;

    // Estado fallback VAST SDK
    public Dialog vastRewardDialog;
    public ExoPlayer vastRewardPlayer;
    /**
     * Prevents two fallback dialogs at once. openVastRewardedFallbackPlayer sets it, and only
     * VastDismissListener clears it.
     */
    public boolean vastRewardShowing = false;
    /**
     * Pending countdown task, or null when no tick is scheduled. DeferredTask nulls it when the
     * count reaches zero.
     */
    public DeferredTask vastRewardCountdownRunnable;

    /**
     * Reads all configuration once. The fields are final, so a settings change takes effect only
     * for a new AdsHelper.
     */
    public AdsHelper(FragmentActivity activity) {
        this.activity = activity;

        SettingsManager settings = SettingsManager.getInstance();
        // Flags
        this.adsEnabled = settings.getBoolean("ads_enabled");

        // Unity Ads (SDK)
        this.gameId = settings.getString("unity_ads_game_id_android", "");
        settings.getString("unity_ads_banner_id", "Banner_Android");
        this.interstitialId = settings.getString("unity_ads_interstitial_id", "Interstitial_Android");
        this.rewardedId = settings.getString("unity_ads_rewarded_id", "Rewarded_Android");

        // IMA Ads
        this.imaAdsEnabled = settings.getBoolean("ima_ads_enabled");
        this.imaInterstitialUrl = settings.getString("ima_ads_interstitial_url", "");
        this.imaBannerUrl = settings.getString("ima_ads_banner_url", "");
        this.imaRewardedUrl = settings.getString("ima_ads_rewarded_url", "");
    }

    // ===== Inicialização de Anúncios =====

    /**
     * Inicializa apenas o Unity Ads SDK de forma assíncrona.
     */
    public void init() {
        // Returns before touching the SDK when ads are switched off or the game id is empty.
        if (!isAdsEnabled()) {
            Log.d(TAG, "Ads desabilitados nas configurações");
            return;
        }

        // Only a completed initialization stops repeat calls. A call made while the first one is
        // still pending reaches UnityAds.initialize again.
        if (initialized) return;

        // Inicializa Unity Ads SDK
        UnityAds.initialize(activity, gameId, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.d(TAG, "Unity Ads inicializado");
                initialized = true;
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError err, String msg) {
                Log.e(TAG, "Falha ao inicializar Unity Ads: " + msg);
            }
        });
    }

    // ===== Métodos para carregar/mostrar anúncios =====
    public boolean isAdsEnabled() {
        // Both conditions are required. With ads_enabled true but an empty game id this returns
        // false, which sends showRewarded straight to the VAST fallback and makes both load
        // methods return at once.
        return adsEnabled && gameId != null && !gameId.isEmpty();
    }

    public void loadRewarded() {
        if (!isAdsEnabled()) {
            return;
        }

        // The result arrives asynchronously. rewardedLoaded stays false until onUnityAdsAdLoaded
        // runs, so a show right after this call still takes the fallback path.
        UnityAds.load(rewardedId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Log.d(TAG, "Rewarded carregado: " + placementId);
                rewardedLoaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String msg) {
                Log.e(TAG, "Falha ao carregar rewarded: " + msg);
                rewardedLoaded = false;
            }
        });
    }

    // ===== Método para Intersticial =====
    public void loadInterstitial() {
        if (!isAdsEnabled()) {
            return;
        }

        // Same pattern as loadRewarded, for the interstitial placement. InterstitialShowListener
        // calls this again after each show.
        UnityAds.load(interstitialId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Log.d(TAG, "Interstitial carregado: " + placementId);
                interstitialLoaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String msg) {
                Log.e(TAG, "Falha ao carregar interstitial: " + msg);
                interstitialLoaded = false;
            }
        });
    }

    /**
     * Reconfigura o ImaAds com uma URL específica.
     * Usado para alternar entre URL de intersticial e rewarded.
     * Protegido contra exceções para evitar crashes.
     */
    public void reinitializeImaAds(String customAdUrl) {
        // Reinitializes the library with a tag URL and the banner URL, turning empty strings into
        // null. Any exception is logged and not rethrown.
        try {
            String adTagUrl = (customAdUrl != null && !customAdUrl.isEmpty()) ? customAdUrl : null;
            String displayBannerUrl = (imaBannerUrl != null && !imaBannerUrl.isEmpty()) ? imaBannerUrl : null;

            // Passes the application context rather than the activity.
            com.alrezo.lib.ImaAds.initialize(activity.getApplicationContext(), adTagUrl, displayBannerUrl);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao reconfigurar ImaAds", e);
        }
    }

    /**
     * Exibe o Rewarded usando IMA Ads.
     *
     * @param callback Callback para notificar quando a recompensa foi ganha ou quando houve erro
     */
    public void showImaRewarded(RewardCallback callback) {
        // Prioriza URL específica para Rewarded
        String effectiveImaUrl = (imaRewardedUrl != null && !imaRewardedUrl.isEmpty()) 
                ? imaRewardedUrl : imaInterstitialUrl;

        // Fails when IMA is off or both the rewarded and interstitial URLs are empty. This failure
        // reaches the callback directly on the calling thread; the later outcomes are posted to
        // the UI thread.
        if (!imaAdsEnabled || effectiveImaUrl == null || effectiveImaUrl.isEmpty()) {
            Log.d(TAG, "ImaAds rewarded não disponível");
            callback.onAdFailed("ImaAds indisponível");
            return;
        }

        // Verifica se precisa trocar a URL antes de exibir (se for diferente do padrão de interstitial)
        boolean shouldSwapUrl = imaRewardedUrl != null && !imaRewardedUrl.isEmpty() 
                              && !imaRewardedUrl.equals(imaInterstitialUrl);
        final String finalEffectiveUrl = effectiveImaUrl;
        
        // A swap happens only when a non-empty rewarded URL differs from the interstitial URL.
        // Example: with rewarded URL A and interstitial URL B, the library is reinitialized with A
        // now and back to B on every outcome. With an empty rewarded URL, B is shown and nothing
        // is reinitialized.
        if (shouldSwapUrl) {
             reinitializeImaAds(finalEffectiveUrl);
        }

        com.alrezo.lib.ImaAds.ImaAdCallback imaCallback = new com.alrezo.lib.ImaAds.ImaAdCallback() {
            @Override
            public void onAdCompleted() {
                Log.d(TAG, "ImaAds rewarded completado");
                // The timestamp is set first because generateRewardProof signs the current
                // rewardProofTs.
                rewardProofTs = System.currentTimeMillis();
                // The tag URL serves as both origin and reward type in the IMA token.
                rewardProofToken = generateRewardProof(AdsHelper.this, "ima", finalEffectiveUrl, finalEffectiveUrl);
                
                // Restaura URL do intersticial se foi trocada
                if (shouldSwapUrl) {
                    // The interstitial URL is restored before the result is posted, so an
                    // interstitial shown from the callback uses its own URL.
                    reinitializeImaAds(imaInterstitialUrl);
                }
                
                activity.runOnUiThread(callback::onRewardEarned);
            }

            @Override
            public void onAdFailed() {
                Log.e(TAG, "ImaAds rewarded falhou");
                if (shouldSwapUrl) {
                    reinitializeImaAds(imaInterstitialUrl);
                }
                activity.runOnUiThread(() -> 
                    callback.onAdFailed("Falha ao carregar anúncio")
                );
            }

            @Override
            public void onAdSkipped() {
                // A skip counts as a failure: no token is generated, and the caller is told to
                // watch the whole ad.
                Log.d(TAG, "ImaAds rewarded pulado (inesperado)");
                if (shouldSwapUrl) {
                    reinitializeImaAds(imaInterstitialUrl);
                }
                activity.runOnUiThread(() -> 
                    callback.onAdFailed("Assista o anúncio completo para desbloquear")
                );
            }
        };

        com.alrezo.lib.ImaAds.show(activity, false, 0, imaCallback);
    }

    /**
     * Exibe o Rewarded do Unity Ads, com fallback VAST quando o SDK não está disponível.
     *
     * @param callback Callback para notificar quando a recompensa foi ganha ou quando houve erro
     */
    public void showRewarded(RewardCallback callback) {
        // When ads are disabled or the game id is missing, the request goes directly to the VAST
        // fallback without contacting the SDK.
        if (!isAdsEnabled()) {
            showVastRewardedFallback(callback, "Unity Ads indisponível");
            return;
        }

        // Starts a load for a later call but does not wait for it; this call is served by the
        // fallback.
        if (!rewardedLoaded) {
            loadRewarded(); // Carrega para a próxima vez
            // Usa agora o fallback VAST (SDK)
            showVastRewardedFallback(callback, "Anúncio SDK não carregado");
            return;
        }

        String placementId = rewardedId;
        UnityAdsShowOptions options = new UnityAdsShowOptions();
        
        IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowStart(String placementId) {
                Log.d(TAG, "Rewarded iniciado");
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                Log.d(TAG, "Rewarded clicado");
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // Any completion state consumes the loaded ad, so the flag is cleared before the
                // outcome is checked.
                rewardedLoaded = false; // Precisa carregar novamente
                // Only COMPLETED earns the reward. A skipped ad is reported as a failure and gets
                // no token.
                if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    rewardProofTs    = System.currentTimeMillis();
                    // Unity tokens use the rewarded placement id as origin and the game id as
                    // reward type.
                    rewardProofToken = generateRewardProof(AdsHelper.this, "unity", rewardedId, gameId);
                    activity.runOnUiThread(callback::onRewardEarned);
                } else {
                    activity.runOnUiThread(() -> callback.onAdFailed("Assista o anúncio completo para ganhar a recompensa"));
                }
                // The reload runs after the outcome is posted. It keeps rewardedLoaded false until
                // the new ad arrives.
                loadRewarded(); // Recarrega para ter um novo rewarded para a próxima vez
            }

            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String msg) {
                Log.e(TAG, "Falha ao exibir rewarded: " + msg);
                rewardedLoaded = false; // Reseta flag, precisa carregar novamente
                loadRewarded(); // Tenta carregar novamente para a próxima vez
                // A show failure is treated like an unloaded ad: reload for later and serve this
                // request from the fallback.
                showVastRewardedFallback(callback, "Falha ao exibir anúncio SDK");
            }
        };
        
        UnityAds.show(activity, placementId, options, showListener);
    }

    public void showVastRewardedFallback(RewardCallback callback, String reason) {
        // Three checks run in order, and each failure is reported on the UI thread: the activity
        // must still be alive, no fallback may already be on screen, and ApiClient must be ready.
        if (activity.isFinishing() || activity.isDestroyed()) {
            activity.runOnUiThread(() -> callback.onAdFailed("Tela indisponível para exibir anúncio"));
            return;
        }
        if (vastRewardShowing) {
            activity.runOnUiThread(() -> callback.onAdFailed("Já existe um anúncio em exibição"));
            return;
        }
        if (!ApiClient.isInitialized()) {
            activity.runOnUiThread(() -> callback.onAdFailed("Anúncios indisponíveis"));
            return;
        }
        Log.d(TAG, "Usando fallback VAST rewarded: " + reason);

        // Outcomes of this request call the callback without posting to the UI thread. Only the
        // opening of the player is posted there.
        ApiClient.enqueue(ApiClient.getService().getVastAds(), new ApiCallback<List<VastAd>>() {
            @Override public void onSuccess(List<VastAd> ads) {
                VastAd selected = null;
                if (ads != null) {
                    // Takes the first ad with a non-blank video URL whose trimmed title matches
                    // "Reward Mobile Fallback", ignoring case. Example: an entry titled "reward
                    // mobile fallback " with an empty URL is skipped, and a later entry with that
                    // title and a URL is chosen. Ads with other titles are never used.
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
                if (finalVastAd == null) {
                    callback.onAdFailed("Nenhum anúncio fallback disponível");
                    return;
                }
                // The dialog and player are built on the UI thread.
                activity.runOnUiThread(() -> openVastRewardedFallbackPlayer(finalVastAd, callback));
            }
            @Override public void onError(int resultCode, String errorBody) {
                Log.w(TAG, "Falha ao carregar fallback VAST: " + resultCode + " - " + errorBody);
                callback.onAdFailed("Nenhum anúncio disponível no momento");
            }
            @Override public void onFailure(Throwable t) {
                Log.w(TAG, "Erro de rede ao carregar fallback VAST", t);
                callback.onAdFailed("Falha ao carregar anúncio");
            }
        });
    }

    /**
     * Tela cheia com o vídeo do anúncio fallback: a recompensa sai quando o vídeo termina
     * (VastPlayerListener); não dá para fechar antes.
     */
    public void openVastRewardedFallbackPlayer(VastAd ad, RewardCallback callback) {
        // Checked again because the activity may close, or another fallback may open, while the ad
        // list is loading.
        if (activity.isFinishing() || activity.isDestroyed() || vastRewardShowing) {
            callback.onAdFailed("Tela indisponível para exibir anúncio");
            return;
        }
        // Set before any view work, so a second request arriving during this call is refused.
        // VastDismissListener clears it.
        vastRewardShowing = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_vast_rewarded);
        // Back presses cannot close the dialog. Only VastPlayerListener dismisses it, after the
        // video ends or fails.
        dialog.setCancelable(false);
        PlayerView playerView = dialog.findViewById(R.id.vastPlayerView);
        ProgressBar progressLoading = dialog.findViewById(R.id.progressVastLoading);
        TextView txtCountdown = dialog.findViewById(R.id.txtVastCountdown);
        TextView txtStatus = dialog.findViewById(R.id.txtVastStatus);

        ExoPlayer player = new ExoPlayer.Builder(activity).build();
        playerView.setUseController(false);
        playerView.setPlayer(player);
        // One-element array shared by reference, so the listener reports only one outcome across
        // repeated ENDED or error events.
        player.addListener(new VastPlayerListener(this, progressLoading, txtStatus, new boolean[]{false}, ad, callback));
        player.setMediaItem(MediaItem.fromUri(ad.videoUrl));
        player.prepare();
        player.play();

        // Sem duração informada, a contagem não aparece e o fim do vídeo decide.
        if (ad.durationSeconds > 0) {
            // The countdown is for display only; the reward still waits for the end of the video.
            // Example: durationSeconds 15 shows "Termina em 15s", then DeferredTask ticks once a
            // second down to 0. With no duration, no countdown is shown.
            int[] remaining = {ad.durationSeconds};
            txtCountdown.setText("Termina em " + remaining[0] + "s");
            // Kind 0 selects the countdown branch in DeferredTask. The task is kept in the field
            // so the dismiss listener can cancel it.
            vastRewardCountdownRunnable = new DeferredTask(this, remaining, txtCountdown, txtStatus, 0);
            mainHandler.postDelayed(vastRewardCountdownRunnable, 1000);
        }
        // Kind 0 selects the cleanup branch, which cancels the countdown, releases the player and
        // resets vastRewardShowing.
        dialog.setOnDismissListener(new VastDismissListener(this, 0));
        // Stored so VastPlayerListener can dismiss the dialog and VastDismissListener can release
        // the player.
        vastRewardPlayer = player;
        vastRewardDialog = dialog;
        dialog.show();
    }

    /**
     * Callback para recompensas de anúncios
     */
    public interface RewardCallback {
        /**
         * Called after rewardProofToken has been set for the reward.
         */
        void onRewardEarned();
        /**
         * Receives a message meant for the user. Some paths call it directly; others post it to
         * the UI thread.
         */
        void onAdFailed(String error);
    }
}

package com.alrezo.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrezo.ads.AdAssetInfo;
import com.alrezo.ads.AdCreative;
import com.alrezo.ads.AdTrackingData;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Muted video banner inside a container of the app's layout. The banner tag (ImaAds.bannerUrl,
 * possibly replaced by the remote banner settings of IMABannerAdConfig) is loaded on a background
 * thread; its media file plays in the container, and the container is shown once the player is
 * ready. One AdSession per show tracks the resources, which are released on hide, on a failure,
 * when the container detaches or when its activity is destroyed.
 */
public final class IMABannerAd {

    // A banner that is not ready after this long is given up.
    private static final long LOAD_TIMEOUT_MS = 20000L;
    // Pause before the player starts when the session does not show immediately.
    private static final long SHOW_DELAY_MS = 500L;

    /**
     * Banner events for the app; all are called on the main thread.
     */
    public interface BannerAdCallback {
        void onAdLoaded();

        void onAdFailed(String error);

        void onAdClicked();

        void onAdImpression();
    }

    // Sessions per activity, for ActivityPlaybackCallbacks (pause, resume, cleanup).
    public static final Map<Activity, List<AdSession>> activitySessions = new HashMap<>();

    private IMABannerAd() {
    }

    public static void log(String format, Object... args) {
        ImaAds.log("[Banner] " + format, args);
    }

    public static void logBannerMessage(String message) {
        log("%s", message);
    }

    public static void show(Activity activity, ViewGroup container, BannerAdCallback callback) {
        if (activity == null || container == null || !(container instanceof FrameLayout)) {
            if (callback != null) callback.onAdFailed("No container");
            return;
        }
        hide(container);
        final FrameLayout frame = (FrameLayout) container;
        // Each session posts through its own handler, so its cleanup cancels only its own tasks.
        final Handler handler = new Handler(Looper.getMainLooper());
        final AdSession session = new AdSession(frame, handler, new AtomicBoolean(false));
        session.callback = callback;
        synchronized (activitySessions) {
            List<AdSession> sessions = activitySessions.get(activity);
            if (sessions == null) {
                sessions = new ArrayList<>();
                activitySessions.put(activity, sessions);
            }
            sessions.add(session);
        }
        frame.addOnAttachStateChangeListener(new BannerDetachListenerA(session));
        final Context context = activity.getApplicationContext();
        final AtomicBoolean loaded = new AtomicBoolean(false);
        final Runnable failure = session::cleanup;
        handler.postDelayed(new AdPlayerLambda33(loaded, (BannerLoadCallback) () -> {
            failure.run();
            if (session.callback != null) session.callback.onAdFailed("Timeout");
        }, 1), LOAD_TIMEOUT_MS);
        session.loaderThread = new Thread(() -> load(context, frame, session, handler, failure, loaded), "banner-loader");
        session.loaderThread.start();
    }

    /**
     * Background part of show: the URL choice, then the VAST of the media URL (the pool's other
     * URLs in turn when it fails) and, when the settings split them, the VAST of the tracking URL.
     */
    private static void load(Context context, FrameLayout container, AdSession session, Handler handler,
                             Runnable failure, AtomicBoolean loaded) {
        IMABannerAdConfig.ensureInitialized(context);
        if (!IMABannerAdConfig.isAdsEnabled()) {
            fail(session, handler, failure, "Banner ads disabled");
            return;
        }
        IMABannerAdConfig.UrlSelectionResult selection = IMABannerAdConfig.selectUrl(ImaAds.bannerUrl);
        session.pendingUrls = selection;
        session.urlSelection = new ArrayList<>(selection.allUrls);
        String mediaUrl = null;
        String adTag = selection.selectedUrl;
        AdAssetInfo click = new AdAssetInfo();
        if (selection.directAdSelected) {
            if (selection.directAd != null) {
                mediaUrl = selection.directAd.assetUrl;
                click.clickUrl = selection.directAd.clickUrl;
                adTag = selection.directAd.assetUrl;
            }
            session.requestBridge = new AdTrackingData();
        } else {
            List<String> candidates = new ArrayList<>();
            candidates.add(selection.mediaUrl);
            for (Object url : session.urlSelection) if (!candidates.contains(url)) candidates.add((String) url);
            for (Iterator<String> it = candidates.iterator(); mediaUrl == null && it.hasNext(); ) {
                String tag = it.next();
                if (tag == null || tag.isEmpty() || session.cleanedUp.get()) continue;
                try {
                    AdCreative creative = ImaAds.loadVast(tag, click);
                    if (!creative.linear) continue;
                    mediaUrl = creative.mediaUrl;
                    adTag = tag;
                    session.requestBridge = creative.tracking;
                } catch (Exception e) {
                    log("VAST failed for %s: %s", tag, e.getMessage());
                }
            }
            String trackingUrl = selection.trackingUrl;
            if (mediaUrl != null && trackingUrl != null && !trackingUrl.equals(adTag)) {
                try {
                    session.requestBridge = ImaAds.loadVast(trackingUrl, new AdAssetInfo()).tracking;
                } catch (Exception e) {
                    log("Tracking VAST failed for %s: %s", trackingUrl, e.getMessage());
                }
            }
        }
        if (mediaUrl == null || mediaUrl.isEmpty()) {
            fail(session, handler, failure, "No banner ad");
            return;
        }
        final String media = mediaUrl;
        final String tag = adTag;
        final String clickUrl = click.clickUrl;
        handler.post(() -> {
            if (session.cleanedUp.get()) return;
            if (clickUrl != null && !clickUrl.isEmpty()) {
                container.setOnClickListener(v -> {
                    if (session.cleanedUp.get()) return;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        log("Failed to open %s: %s", clickUrl, e.getMessage());
                    }
                    if (session.callback != null) session.callback.onAdClicked();
                });
            }
            startPlayer(context, container, session, media, false,
                    new PlayerEventListener(context, container, session, failure, tag, media, loaded));
        });
    }

    private static void fail(AdSession session, Handler handler, Runnable failure, String reason) {
        log("Failed: %s", reason);
        handler.post(() -> {
            if (session.cleanedUp.get()) return;
            failure.run();
            if (session.callback != null) session.callback.onAdFailed(reason);
        });
    }

    /**
     * Replaces any player of the session with a new muted one in a fresh TextureView. It is
     * prepared but not started: releasePlayer starts it once it is ready.
     */
    private static void startPlayer(Context context, FrameLayout container, AdSession session, String mediaUrl,
                                    boolean softwareOnly, Player.Listener listener) {
        ExoPlayer old = session.playerRef.get();
        if (old != null) old.release();
        container.removeAllViews();
        TextureView view = new TextureView(context);
        container.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DefaultRenderersFactory renderers = new DefaultRenderersFactory(context).setEnableDecoderFallback(true);
        if (softwareOnly) {
            renderers.setMediaCodecSelector((mimeType, secure, tunneling) -> {
                List<MediaCodecInfo> software = new ArrayList<>();
                for (MediaCodecInfo info : MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, secure, tunneling)) {
                    if (info.softwareOnly) software.add(info);
                }
                return software;
            });
        }
        ExoPlayer player = new ExoPlayer.Builder(context, renderers).build();
        // The view keeps the player reachable; the session only holds it weakly.
        view.setTag(player);
        player.setVideoTextureView(view);
        player.setVolume(0f);
        player.addListener(listener);
        player.setMediaItem(MediaItem.fromUri(mediaUrl));
        player.setPlayWhenReady(false);
        player.prepare();
        session.playerRef = new WeakReference<>(player);
        session.released.set(false);
    }

    /**
     * The player is ready: it starts now, or after a short pause when the session does not show
     * immediately.
     */
    public static void onPlaybackReady(AdSession session) {
        if (session.showImmediately) {
            releasePlayer(session);
        } else {
            Handler handler = session.handlerRef.get();
            if (handler != null) handler.postDelayed(() -> BannerPlaybackListener.tryRelease(session), SHOW_DELAY_MS);
        }
    }

    /**
     * Lets the held player play, once per player; that is when the banner counts as seen, so the
     * impression URLs are called and the app told.
     */
    public static void releasePlayer(AdSession session) {
        if (session.cleanedUp.get() || session.released.getAndSet(true)) return;
        ExoPlayer player = session.playerRef.get();
        if (player != null) player.play();
        if (session.requestBridge != null) ImaAds.ping(session.requestBridge.impressionUrls);
        if (session.callback != null) session.callback.onAdImpression();
    }

    public static void markSuccess(Context context, String adTag) {
        log("Playing %s", adTag);
    }

    public static void onAdShown(Context context, String adId) {
        log("Shown %s", adId);
    }

    /**
     * Source and network failures (codes 2000 to 2999) get one more try with a new player.
     */
    public static boolean isRetryableError(PlaybackException error) {
        return error.errorCode >= PlaybackException.ERROR_CODE_IO_UNSPECIFIED && error.errorCode < 3000;
    }

    public static void retryPlayback(Context context, FrameLayout container, AdSession session, Runnable failure,
                                     String mediaUrl, String adId, AtomicBoolean loaded) {
        log("Retrying %s", mediaUrl);
        startPlayer(context, container, session, mediaUrl, false,
                new BannerPlaybackListener(context, container, session, failure, adId, mediaUrl, loaded));
    }

    /**
     * Decoder failures (the 4xxx codes) may pass with a software decoder.
     */
    public static boolean shouldRetryWithSoftwareDecoder(PlaybackException error) {
        return error.errorCode >= PlaybackException.ERROR_CODE_DECODER_INIT_FAILED && error.errorCode < 5000;
    }

    public static void retryWithSoftwareDecoder(Context context, FrameLayout container, AdSession session,
                                                Runnable failure, String mediaUrl, String adTag, AtomicBoolean loaded) {
        log("Retrying %s with a software decoder", mediaUrl);
        startPlayer(context, container, session, mediaUrl, true,
                new SoftwareDecoderListener(session, loaded, context, adTag, failure));
    }

    /**
     * Runs the callback only if the flag was not set yet, so of a load and its timeout only the
     * first counts.
     */
    public static void notifyOnce(AtomicBoolean flag, BannerLoadCallback callback) {
        if (flag.compareAndSet(false, true)) callback.onLoadTimeout();
    }

    /**
     * Releases every session shown in this container.
     */
    public static void hide(ViewGroup container) {
        if (container == null) return;
        List<AdSession> removed = new ArrayList<>();
        synchronized (activitySessions) {
            for (List<AdSession> sessions : activitySessions.values()) {
                for (Iterator<AdSession> it = sessions.iterator(); it.hasNext(); ) {
                    AdSession session = it.next();
                    if (session.containerRef.get() == container) {
                        it.remove();
                        removed.add(session);
                    }
                }
            }
        }
        for (AdSession session : removed) session.cleanup();
    }
}

package com.alrezo.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrezo.ads.AdAssetInfo;
import com.alrezo.ads.AdCreative;
import com.alrezo.ads.AdState;
import com.alrezo.ads.SpinnerView;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays one ad for ImaAds.show: loads the VAST tag, shows a full-screen overlay above the
 * activity, hands a video creative to a VideoAdController (an image one to a BannerAdController)
 * and reports exactly one outcome to the callback. All methods run on the main thread.
 */
public final class AdPlayer {

    // A tag that has not loaded after this long fails (or falls back to the next tag).
    private static final long LOAD_TIMEOUT_MS = 15000L;

    public final Activity activity;
    public final boolean skippable;
    public final int skipDelaySec;
    public final ImaAds.ImaAdCallback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    // Tags still to try, in order, when the current one fails to load.
    public final ArrayList<String> pendingUrls = new ArrayList<>();
    public final AtomicBoolean resultSent = new AtomicBoolean(false);

    public AdState state = AdState.INITIALIZING;
    public String adTagUrl;
    public String clickUrl;
    public String clickUrlOverride;
    public AdCreative creative;
    public AdMediaInfo mediaInfo;
    public FrameLayout container;
    public SpinnerView loadingIndicator;
    public VideoAdController controller;
    public Runnable timeoutTask;
    public boolean started;
    public boolean destroyed;

    public AdPlayer(Activity activity, boolean skippable, int skipDelaySec, ImaAds.ImaAdCallback callback) {
        this.activity = activity;
        this.skippable = skippable;
        this.skipDelaySec = Math.max(0, skipDelaySec);
        this.callback = callback;
    }

    public void loadAdTagUrl(String url) {
        adTagUrl = url;
        requestAds();
    }

    /**
     * Loads adTagUrl on a background thread; the result comes back through notifyAdLoaded or
     * onAdError on the main thread.
     */
    public void requestAds() {
        if (destroyed) return;
        state = AdState.LOADING;
        showLoadingIndicator();
        handler.removeCallbacks(timeoutTask);
        timeoutTask = new AdPlayerLambda1(this, 18);
        handler.postDelayed(timeoutTask, LOAD_TIMEOUT_MS);
        final String url = adTagUrl;
        logAdMessage("Requesting " + url);
        new Thread(() -> {
            AdAssetInfo click = new AdAssetInfo();
            try {
                AdCreative loaded = ImaAds.loadVast(url, click);
                handler.post(() -> {
                    // A late answer for a tag that timed out or was replaced is dropped.
                    if (destroyed || !url.equals(adTagUrl) || state != AdState.LOADING) return;
                    creative = loaded;
                    clickUrl = clickUrlOverride != null ? clickUrlOverride : click.clickUrl;
                    notifyAdLoaded();
                });
            } catch (Exception e) {
                handler.post(() -> {
                    if (!url.equals(adTagUrl) || state != AdState.LOADING) return;
                    onAdError(303, e.getMessage());
                });
            }
        }, "ad-loader").start();
    }

    public void notifyAdLoaded() {
        handler.removeCallbacks(timeoutTask);
        state = AdState.READY;
        logAdMessage("Loaded " + (creative.linear ? "video " : "image ") + creative.mediaUrl);
        if (!creative.linear) {
            // Image creatives are shown by the banner overlay, which reports to the callback itself.
            resultSent.set(true);
            new BannerAdController(activity, creative.mediaUrl, clickUrl, skippable, skipDelaySec, callback)
                    .startOnUiThread();
            ImaAds.ping(creative.tracking.impressionUrls);
            destroy();
            return;
        }
        mediaInfo = new AdMediaInfo(creative.mediaUrl);
        handler.post(new AdPlayerLambda18(this, mediaInfo, 2));
    }

    public void loadAdMedia(AdMediaInfo info) {
        if (destroyed) return;
        ensureContainer();
        controller = new VideoAdController(this, container, creative, info.getUrl(), clickUrl, skippable,
                skipDelaySec * 1000L);
        startAd();
    }

    public void startAd() {
        playAdMedia(mediaInfo);
    }

    public void playAdMedia(AdMediaInfo info) {
        if (controller != null && controller.player != null && info == mediaInfo) {
            controller.player.setPlayWhenReady(true);
        }
    }

    public void pauseAdMedia(AdMediaInfo info) {
        if (controller != null && controller.player != null && info == mediaInfo) {
            controller.player.setPlayWhenReady(false);
        }
    }

    public void pauseAd() {
        pauseAdMedia(mediaInfo);
    }

    public void resumeAd() {
        playAdMedia(mediaInfo);
    }

    // Called by the controller when its activity pauses or resumes.
    public void pause() {
        pauseAd();
    }

    public void resume() {
        resumeAd();
    }

    public void stopAd() {
        if (controller != null) controller.finish("stopped");
    }

    public void skipAd() {
        if (controller != null) controller.onSkipClick(null);
    }

    public void showControls() {
        if (controller != null) controller.progressTrack.setVisibility(View.VISIBLE);
        if (controller != null) controller.updateSkipState();
    }

    public void hideControls() {
        if (controller != null) controller.progressTrack.setVisibility(View.GONE);
        if (controller != null) controller.skipButton.setVisibility(View.GONE);
    }

    public void showLoadingIndicator() {
        ensureContainer();
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.bringToFront();
    }

    public void hideLoadingIndicator() {
        if (loadingIndicator != null) loadingIndicator.setVisibility(View.GONE);
    }

    public void releasePlayer() {
        if (controller != null) controller.destroy();
        controller = null;
    }

    public void notifyAdStarted() {
        started = true;
        state = AdState.PLAYING;
        hideLoadingIndicator();
        showControls();
        logAdMessage("Started");
    }

    public void notifyAdClicked() {
        logAdMessage("Clicked " + clickUrl);
    }

    public void notifyAdCompleted() {
        state = AdState.COMPLETED;
        if (resultSent.compareAndSet(false, true)) handler.post(callback::onAdCompleted);
    }

    /**
     * Ends the ad: a player that reported nothing yet reports a failure. Safe to call repeatedly.
     */
    public void notifyAllAdsCompleted() {
        if (resultSent.compareAndSet(false, true)) handler.post(new AdPlayerLambda6(callback, 13));
        destroy();
    }

    public void notifyAdError(String message) {
        logAdMessage("Error: " + message);
        state = AdState.FAILED;
        if (resultSent.compareAndSet(false, true)) handler.post(new AdPlayerLambda6(callback, 13));
        destroy();
    }

    public void notifyAdEvent(String event) {
        logAdMessage("Event " + event);
        if ("skip".equals(event) && resultSent.compareAndSet(false, true)) {
            handler.post(callback::onAdSkipped);
        }
    }

    public void updateProgress() {
        if (controller == null || controller.player == null) return;
        logAdMessage("Progress " + controller.player.getCurrentPosition() + "/" + controller.durationMs + " ms");
    }

    public void onTimeout() {
        if (state == AdState.LOADING) onAdError(301, "Timeout loading " + adTagUrl);
    }

    /**
     * A failed tag falls back to the next pending one; with none left the ad fails. VAST error
     * URLs get the error code.
     */
    public void onAdError(int code, String message) {
        handler.removeCallbacks(timeoutTask);
        logAdMessage("Ad error " + code + ": " + message);
        if (creative != null) {
            ArrayList<String> urls = new ArrayList<>();
            for (Object url : creative.tracking.errorUrls) urls.add(url.toString().replace("[ERRORCODE]", String.valueOf(code)));
            ImaAds.ping(urls);
        }
        if (!started && !pendingUrls.isEmpty()) {
            handler.post(new AdPlayerLambda0(this, pendingUrls.remove(0), 0));
            return;
        }
        releasePlayer();
        notifyAdError(message);
    }

    public void onPlaybackStateChanged(int playbackState) {
        if (controller == null || controller.released) return;
        if (playbackState == Player.STATE_BUFFERING) {
            showLoadingIndicator();
        } else if (playbackState == Player.STATE_READY) {
            hideLoadingIndicator();
            if (!started) {
                notifyAdStarted();
                controller.onPlaybackStarted();
            }
        } else if (playbackState == Player.STATE_ENDED) {
            if (!controller.completeFired) {
                controller.completeFired = true;
                controller.notifyEvent("complete");
                controller.fireTracking("complete");
            }
            controller.finish("ended");
        }
    }

    /**
     * Fits the video into the overlay, keeping its aspect ratio (letterboxed on black).
     */
    public void onContainerLayout() {
        if (controller == null || controller.player == null || container == null) return;
        VideoSize size = controller.player.getVideoSize();
        int width = container.getWidth();
        int height = container.getHeight();
        if (size.width <= 0 || size.height <= 0 || width <= 0 || height <= 0) return;
        float videoRatio = size.width * size.pixelWidthHeightRatio / size.height;
        int fitWidth = width;
        int fitHeight = Math.round(width / videoRatio);
        if (fitHeight > height) {
            fitHeight = height;
            fitWidth = Math.round(height * videoRatio);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) controller.playerView.getLayoutParams();
        if (lp.width != fitWidth || lp.height != fitHeight) {
            lp.width = fitWidth;
            lp.height = fitHeight;
            lp.gravity = Gravity.CENTER;
            controller.playerView.setLayoutParams(lp);
        }
    }

    public void signalReady(CountDownLatch latch) {
        latch.countDown();
    }

    public void logAdMessage(String message) {
        ImaAds.log("[AdPlayer] %s", message);
    }

    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        handler.removeCallbacks(timeoutTask);
        releasePlayer();
        if (container != null) handler.post(new AdPlayerLambda6(container, 0));
    }

    // The full-screen overlay on the activity's decor view, with the loading spinner on top.
    private void ensureContainer() {
        if (container != null) return;
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.BLACK);
        container.setClickable(true);
        container.getViewTreeObserver().addOnGlobalLayoutListener(new AdPlayerLambda5(this, 0));
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        loadingIndicator = new SpinnerView(activity);
        container.addView(loadingIndicator, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void clearContainer(FrameLayout container) {
        container.removeAllViews();
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    /**
     * Runs every listener of the list that is a Runnable, in order.
     */
    public static void notifyListeners(List<?> listeners) {
        for (Object listener : listeners) {
            if (listener instanceof Runnable) ((Runnable) listener).run();
        }
    }
}

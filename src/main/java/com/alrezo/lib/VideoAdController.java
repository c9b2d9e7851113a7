package com.alrezo.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrezo.ads.AdClickListener;
import com.alrezo.ads.AdCreative;
import com.alrezo.ads.AdPlaybackLifecycle;
import com.alrezo.ads.AdState;
import com.alrezo.ads.AdStatusPoller;
import com.alrezo.ads.DispatchingClickListener;
import com.alrezo.ads.ProgressTracker;
import com.alrezo.ads.SkipCountdownTicker;
import com.alrezo.ads.SkipProgressView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays the media file of one linear VAST creative with ExoPlayer inside the AdPlayer overlay:
 * progress bar, skip button with countdown, tap-to-open click-through, and the creative's
 * impression and tracking URLs. Runs on the main thread; released once, after which every call
 * does nothing.
 */
public final class VideoAdController implements Player.Listener {

    public final Activity activity;
    public final AdPlayer adsManager;
    public final AdCreative creative;
    public final boolean skippable;
    public final long skipOffsetMs;
    public final String clickUrl;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean impressionFired = new AtomicBoolean(false);
    public final AdPlaybackLifecycle lifecycle;

    public ExoPlayer player;
    public final FrameLayout root;
    public final TextureView playerView;
    public final FrameLayout progressTrack;
    public final View progressBar;
    public final FrameLayout skipButton;
    public final SkipProgressView skipProgressView;
    public final TextView skipCountdownText;

    public volatile AdState state = AdState.LOADING;
    public volatile boolean released;
    public long durationMs;
    public boolean firstQuartileFired, midpointFired, thirdQuartileFired, completeReached, completeFired;
    public ProgressTracker progressTracker;
    public AdStatusPoller statusPoller;
    public SkipCountdownTicker skipTicker;

    public VideoAdController(AdPlayer adsManager, FrameLayout container, AdCreative creative, String mediaUrl,
                             String clickUrl, boolean skippable, long skipOffsetMs) {
        this.adsManager = adsManager;
        this.activity = adsManager.activity;
        this.creative = creative;
        this.clickUrl = clickUrl;
        this.skippable = skippable;
        this.skipOffsetMs = skipOffsetMs;
        this.durationMs = creative.durationMs;
        float density = activity.getResources().getDisplayMetrics().density;

        root = new FrameLayout(activity);
        playerView = new TextureView(activity);
        root.addView(playerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        playerView.setOnTouchListener(new AdClickListener(this, ViewConfiguration.get(activity).getScaledTouchSlop()));

        // Bottom progress: a translucent track with a white bar that ProgressTracker widens.
        progressTrack = new FrameLayout(activity);
        progressTrack.setBackgroundColor(0x55FFFFFF);
        progressTrack.setVisibility(View.GONE);
        progressBar = new View(activity);
        progressBar.setBackgroundColor(Color.WHITE);
        progressTrack.addView(progressBar, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(progressTrack, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (4 * density), Gravity.BOTTOM));

        // Skip button: a ring that fills while the countdown runs, then an "X".
        skipButton = new FrameLayout(activity);
        skipButton.setBackgroundColor(0x99000000);
        skipButton.setVisibility(View.GONE);
        skipProgressView = new SkipProgressView(activity);
        skipProgressView.trackPaint.setColor(0x55FFFFFF);
        skipProgressView.progressPaint.setColor(Color.WHITE);
        skipButton.addView(skipProgressView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skipCountdownText = new TextView(activity);
        skipCountdownText.setTextColor(Color.WHITE);
        skipCountdownText.setTextSize(14);
        skipCountdownText.setTypeface(Typeface.DEFAULT_BOLD);
        skipCountdownText.setGravity(Gravity.CENTER);
        skipButton.addView(skipCountdownText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skipButton.setOnClickListener(new DispatchingClickListener(this, 7));
        int size = (int) (44 * density);
        FrameLayout.LayoutParams skipLp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        skipLp.topMargin = (int) (24 * density);
        skipLp.rightMargin = (int) (16 * density);
        root.addView(skipButton, skipLp);
        container.addView(root, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        lifecycle = new AdPlaybackLifecycle(this);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);

        player = new ExoPlayer.Builder(activity).build();
        player.setVideoTextureView(playerView);
        player.addListener(this);
        if (creative.muted) player.setVolume(0f);
        player.setMediaItem(MediaItem.fromUri(mediaUrl));
        player.prepare();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        adsManager.onPlaybackStateChanged(playbackState);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (!released) adsManager.onAdError(405, error.getMessage());
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        adsManager.onContainerLayout();
    }

    /**
     * First READY: the ad is on screen, so the impression and "start" go out and the progress,
     * skip-state and countdown tasks start.
     */
    public void onPlaybackStarted() {
        state = AdState.PLAYING;
        fireImpression();
        notifyEvent("start");
        fireTracking("start");
        progressTracker = new ProgressTracker(this);
        handler.post(progressTracker);
        statusPoller = new AdStatusPoller(this);
        handler.post(statusPoller);
        startSkipCountdown();
    }

    /**
     * Ends the ad; a completed ad is reported as completed, anything else the AdPlayer reports
     * as failed unless a skip was already reported.
     */
    public void finish(String reason) {
        if (released) return;
        ImaAds.log("[VideoAd] Finish: %s", reason);
        if (completeFired) adsManager.notifyAdCompleted();
        destroy();
    }

    public void destroy() {
        if (released) return;
        released = true;
        state = completeFired ? AdState.COMPLETED : AdState.FAILED;
        handler.removeCallbacks(progressTracker);
        handler.removeCallbacks(statusPoller);
        stopSkipCountdown();
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        if (root.getParent() instanceof ViewGroup) ((ViewGroup) root.getParent()).removeView(root);
        handler.post(new AdPlayerLambda1(adsManager, 14));
    }

    public void fireImpression() {
        if (impressionFired.compareAndSet(false, true)) {
            ImaAds.ping(creative.tracking.impressionUrls);
            notifyEvent("impression");
        }
    }

    public void fireTracking(String event) {
        ImaAds.ping((List<?>) creative.tracking.eventUrls.get(event));
    }

    public void notifyEvent(String event) {
        adsManager.notifyAdEvent(event);
    }

    /**
     * The skip button before the countdown ends, or on a non-skippable ad, does nothing.
     */
    public void onSkipClick(View view) {
        if (released || !skippable || player == null) return;
        if (player.getCurrentPosition() < skipOffsetMs) {
            ImaAds.log("[VideoAd] Skip blocked at %d ms (offset %d ms)", player.getCurrentPosition(), skipOffsetMs);
            return;
        }
        notifyEvent("skip");
        fireTracking("skip");
        finish("user skip");
    }

    /**
     * A tap on a paused ad resumes it.
     */
    public void onUserTap() {
        if (player != null && player.getPlaybackState() == Player.STATE_READY && !player.getPlayWhenReady()) {
            adsManager.resumeAd();
        }
    }

    public void openClickUrl() {
        ImaAds.ping(creative.clickTrackers);
        adsManager.notifyAdClicked();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl.trim()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ImaAds.log("[CLICK] Failed to open %s: %s", clickUrl, e.getMessage());
        }
    }

    public void startSkipCountdown() {
        if (released || !skippable) return;
        stopSkipCountdown();
        skipTicker = new SkipCountdownTicker(this);
        handler.post(skipTicker);
    }

    public void stopSkipCountdown() {
        if (skipTicker != null) handler.removeCallbacks(skipTicker);
        skipTicker = null;
    }

    /**
     * The skip button shows only on a skippable ad that is playing.
     */
    public void updateSkipState() {
        skipButton.setVisibility(skippable && !released && state == AdState.PLAYING ? View.VISIBLE : View.GONE);
    }
}

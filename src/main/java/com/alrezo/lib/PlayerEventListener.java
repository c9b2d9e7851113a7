package com.alrezo.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handles player events for one banner session. Every action is skipped once the session is
 * cleaned up.
 */
public final class PlayerEventListener implements Player.Listener {
    public final Context context;
    public final FrameLayout container;
    public final AdSession session;
    public final AtomicBoolean readyFlag;
    public final Runnable failureAction;
    public final String mediaUrl;
    public final String adId;

    public PlayerEventListener(Context context, FrameLayout container, AdSession session, Runnable failureAction, String adId, String mediaUrl, AtomicBoolean readyFlag) {
        this.context = context;
        this.container = container;
        this.session = session;
        this.failureAction = failureAction;
        this.adId = adId;
        this.mediaUrl = mediaUrl;
        this.readyFlag = readyFlag;
    }

    // Called when player state changes (READY, BUFFERING, etc.)
    @Override
    public final void onPlaybackStateChanged(int state) {
        // Only act when the session is still alive and the player is READY
        if (!session.cleanedUp.get() && state == Player.STATE_READY) {
            readyFlag.set(true);  // mark ad as ready

            // Make the ad container visible
            ViewGroup adView = (ViewGroup) session.containerRef.get();
            if (adView != null) adView.setVisibility(View.VISIBLE);

            IMABannerAd.onPlaybackReady(session);

            // Notify callback - ad loaded successfully
            IMABannerAd.BannerAdCallback callback = session.callback;
            if (callback != null) callback.onAdLoaded();

            // READY can come again after buffering, so these calls may run more than once per
            // session.
            IMABannerAd.onAdShown(context, adId);
        }
    }

    // Called when playback fails
    @Override
    public final void onPlayerError(PlaybackException error) {
        error.getMessage();
        if (!session.cleanedUp.get()) {
            String errorMsg = error.getMessage();

            // Retry when the error is considered retryable
            if (IMABannerAd.isRetryableError(error)) {
                // The retry gets the same readyFlag and failureAction, so state carries across
                // attempts.
                IMABannerAd.retryPlayback(context, container, session, failureAction, mediaUrl, adId, readyFlag);
                return;
            }

            // Non-retryable failure -> trigger failure action
            failureAction.run();
            // failureAction has already run before onAdFailed is reported.
            IMABannerAd.BannerAdCallback callback = session.callback;
            if (callback != null) {
                // A null message yields "Playback error: null".
                callback.onAdFailed("Playback error: " + errorMsg);
            }
        }
    }
}

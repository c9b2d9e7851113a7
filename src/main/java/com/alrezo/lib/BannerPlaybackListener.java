/*
 * Drives one banner ad's ExoPlayer through its listener events, sharing state with the load
 * through an AdSession. On STATE_READY it sets the shared loaded flag, shows the container, calls
 * onAdLoaded and marks success through IMABannerAd. It then releases the player at once or after
 * 500 ms, depending on the session's showImmediately. On an error it either hands off to
 * IMABannerAd's software-decoder retry or runs onFailure and reports failure. Both events do
 * nothing once the session is cleaned up.
 */
package com.alrezo.lib;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ExoPlayer listener for banner ad playback.
 */
public final class BannerPlaybackListener implements Player.Listener {
    public final FrameLayout container;
    public final AdSession releaseIfIdle;
    /**
     * A shared flag, set to true here on STATE_READY and passed on unchanged to the software
     * retry.
     */
    public final AtomicBoolean loaded;
    public final Context context;
    public final String mediaUrl;
    public final String adTag;
    public final Runnable onFailure;
    
    public BannerPlaybackListener(Context context, FrameLayout container, AdSession releaseIfIdle, 
                                 Runnable onFailure, String adTag, String mediaUrl, AtomicBoolean loaded) {
        this.container = container;
        this.releaseIfIdle = releaseIfIdle;
        this.loaded = loaded;
        this.context = context;
        this.mediaUrl = mediaUrl;
        this.adTag = adTag;
        this.onFailure = onFailure;
    }
    
    @Override
    public void onPlaybackStateChanged(int state) {
        // Events arriving after cleanup are dropped, so a torn-down session never gets shown or
        // reported.
        if (releaseIfIdle.cleanedUp.get()) return;
        
        // Only STATE_READY is handled; buffering, idle and ended states change nothing here.
        if (state == Player.STATE_READY) {
            loaded.set(true);
            
            // Show view
            ViewGroup cont = releaseIfIdle.containerRef.get();
            if (cont != null) {
                cont.setVisibility(View.VISIBLE);
            }
            
            // Notify immediately
            if (releaseIfIdle.callback != null) {
                releaseIfIdle.callback.onAdLoaded();
            }
            
            // Release player decision: Show immediately => release now; else wait briefly (cushion) then release
            if (releaseIfIdle.showImmediately) {
                IMABannerAd.releasePlayer(releaseIfIdle);
            } else {
                Handler h = releaseIfIdle.handlerRef.get();
                if (h != null) {
                    // tryRelease runs 500 ms later and skips the release if the session is already
                    // released by then.
                    h.postDelayed(() -> tryRelease(releaseIfIdle), 500L);
                }
            }
            
            // Mark success
            IMABannerAd.markSuccess(context, adTag);
        }
    }
    
    @Override
    public void onPlayerError(PlaybackException error) {
        if (releaseIfIdle.cleanedUp.get()) return;
        
        // Check if we should retry with SOFTWARE
        if (IMABannerAd.shouldRetryWithSoftwareDecoder(error)) {
            IMABannerAd.retryWithSoftwareDecoder(context, container, releaseIfIdle, onFailure, mediaUrl, adTag, loaded);
            return;
        }
        
        // onFailure runs before the callback hears about the failure.
        onFailure.run();
        if (releaseIfIdle.callback != null) {
            releaseIfIdle.callback.onAdFailed("Playback error");
        }
    }
    
    public static void tryRelease(AdSession decoder) {
        if (!decoder.released.get()) {
            IMABannerAd.releasePlayer(decoder);
        }
    }
}

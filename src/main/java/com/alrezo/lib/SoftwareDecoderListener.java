/*
 * Handles player events for the software-decoder retry of a banner ad, using the same AdSession.
 * On STATE_READY it sets the ready flag, shows the container, releases the player, calls
 * onAdLoaded and marks success. On an error it runs onFailure and reports a failure, with no
 * further retry.
 */
package com.alrezo.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listener for software decoder playback
 */
public final class SoftwareDecoderListener implements Player.Listener {
    
    public final AtomicBoolean ready;
    public final AdSession session;
    public final Context context;
    public final String adTag;
    public final Runnable onFailure;
    
    public SoftwareDecoderListener(AdSession session, AtomicBoolean ready, 
                                  Context context, String adTag, Runnable onFailure) {
        this.session = session;
        this.ready = ready;
        this.context = context;
        this.adTag = adTag;
        this.onFailure = onFailure;
    }
    
    @Override
    public void onPlaybackStateChanged(int state) {
        // Events arriving after cleanup are dropped.
        if (session.cleanedUp.get()) return;
        
        if (state == Player.STATE_READY) {
            ready.set(true);
            
            // Show view
            ViewGroup cont = session.containerRef.get();
            if (cont != null) {
                cont.setVisibility(View.VISIBLE);
            }
            
            // Released at once, before onAdLoaded, without checking showImmediately.
            IMABannerAd.releasePlayer(session);
            
            // Notify success
            if (session.callback != null) {
                session.callback.onAdLoaded();
            }
            
            // Mark success
            IMABannerAd.markSuccess(context, adTag);
        }
    }
    
    @Override
    public void onPlayerError(PlaybackException error) {
        if (session.cleanedUp.get()) return;
        
        // No retry check here, so any error on this path ends the load as a failure.
        onFailure.run();
        if (session.callback != null) {
            session.callback.onAdFailed("Software decoder failed");
        }
    }
}

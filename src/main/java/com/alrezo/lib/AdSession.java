/*
 * Holds the shared state of one banner ad load: weak references to the container and handler, the
 * player, the loader thread, the callback and a few flags. The playback listeners read these flags
 * and fields while the load runs. cleanup tears everything down once: it clears pending handler
 * work, interrupts the loader thread, stops and releases the player, then empties and hides the
 * container.
 */
package com.alrezo.lib;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayer;
import com.alrezo.ads.AdTrackingData;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tracks the resources of one banner ad load.
 */
public final class AdSession {
    // References
    public final WeakReference<ViewGroup> containerRef;
    /**
     * Weak references mean the session by itself keeps neither the view nor the handler reachable,
     * so each cleanup step checks for null first.
     */
    public final WeakReference<Handler> handlerRef;
    
    // State
    public final AtomicBoolean cleanedUp;
    /**
     * BannerPlaybackListener.tryRelease skips releasePlayer when this is already true.
     */
    public final AtomicBoolean released = new AtomicBoolean(false);
    
    // Resources
    public Thread loaderThread;
    public IMABannerAd.BannerAdCallback callback;
    
    // Show immediately flag (read by listeners)
    public volatile boolean showImmediately = true;
    
    // Player reference
    public WeakReference<ExoPlayer> playerRef = new WeakReference<>(null);
    
    // Request tracking data
    public AdTrackingData requestBridge;
    
    public List urlSelection;
    public IMABannerAdConfig.UrlSelectionResult pendingUrls;
    
    public AdSession(ViewGroup container, Handler handler, AtomicBoolean cleanup) {
        this.containerRef = new WeakReference<>(container);
        this.handlerRef = new WeakReference<>(handler);
        this.cleanedUp = cleanup;
    }
    
    public final void cleanup() {
        // getAndSet makes the teardown run at most once, even when two threads race; any later
        // call does nothing.
        if (!cleanedUp.getAndSet(true)) {
            IMABannerAd.log("Cleaning up resources", new Object[0]);
            
            // Clean handler
            Handler h = handlerRef.get();
            if (h != null) {
                try {
                    // A null token removes every pending callback and message on this handler, not
                    // only those this session posted.
                    h.removeCallbacksAndMessages(null);
                } catch (Exception ignored) {
                    // Ignore
                }
            }
            
            // Clean thread
            Thread thread = loaderThread;
            if (thread != null) {
                try {
                    // Interrupt only flags the thread; the loader code must check the flag or
                    // block interruptibly to actually stop.
                    thread.interrupt();
                } catch (Exception ignored) {
                    // Ignore
                }
            }
            
            // Clean player
            ExoPlayer p = playerRef.get();
            if (p != null) {
                try {
                    IMABannerAd.log("Releasing ExoPlayer", new Object[0]);
                    // The three player calls share one try, so an exception in stop skips
                    // clearMediaItems and release, while the container step below still runs.
                    p.stop();
                    p.clearMediaItems();
                    p.release();
                } catch (Exception ignored) {
                    // Ignore
                }
            }
            
            // Clean container
            ViewGroup container = containerRef.get();
            if (container != null) {
                try {
                    // Clearing the children and setting GONE leaves an empty, hidden container
                    // with no layout space.
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                } catch (Exception ignored) {
                    // Ignore
                }
            }
        }
    }
}

/*
 * Ties one VideoAdController to the lifecycle of the activity it runs in. Resume restarts the ads
 * manager, the player, the progress tracker, the status poller and the skip countdown. Pause stops
 * all of them and hides the skip button, and destroy calls destroy on the controller. Every
 * callback returns early for other activities or once the controller is released, so this can be
 * registered application-wide.
 */
package com.alrezo.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrezo.lib.VideoAdController;

public final class AdPlaybackLifecycle implements Application.ActivityLifecycleCallbacks {

    public final VideoAdController adController;

    public AdPlaybackLifecycle(VideoAdController adController) {
        this.adController = adController;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activity != adController.activity || adController.released) return;

        // Failures from the ads manager are swallowed so the player and the timers below still
        // restart.
        try { if (adController.adsManager != null) adController.adsManager.resume(); } catch (Throwable ignored) {}

        // ExoPlayer resume
        try {
            if (adController.player != null) {
                adController.player.setPlayWhenReady(true);
                adController.player.play();
            }
        } catch (Throwable ignored) {}

        adController.updateSkipState();

        // Post progress tracker + ad status
        if (adController.progressTracker != null) {
            // The earlier tracker is removed from the handler before a new one is posted, so
            // resuming does not leave a second tracker loop running beside the old one.
            adController.handler.removeCallbacks(adController.progressTracker);
        }
        adController.progressTracker = new ProgressTracker(adController);
        adController.handler.post(adController.progressTracker);

        // The poller is created only when the field is null; pause clears it, so a resume after a
        // pause starts a fresh one.
        if (adController.statusPoller == null) {
            adController.statusPoller = new AdStatusPoller(adController);
            adController.handler.post(adController.statusPoller);
        }

        // Restart skip countdown
        adController.startSkipCountdown();

        adController.notifyEvent("resume");
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activity != adController.activity || adController.released) return;

        adController.notifyEvent("pause");

        // AdsManager pause
        try { if (adController.adsManager != null) adController.adsManager.pause(); } catch (Throwable ignored) {}

        // ExoPlayer pause
        try { if (adController.player != null) adController.player.setPlayWhenReady(false); } catch (Throwable ignored) {}

        // Cancel periodic tasks
        if (adController.progressTracker != null) {
            // The fields are nulled after removal so the next resume knows to start new loops.
            adController.handler.removeCallbacks(adController.progressTracker);
            adController.progressTracker = null;
        }
        if (adController.statusPoller != null) {
            adController.handler.removeCallbacks(adController.statusPoller);
            adController.statusPoller = null;
        }

        // Cancel skip countdown
        adController.stopSkipCountdown();

        // Hide skip button
        adController.skipButton.setVisibility(View.GONE);
    }

    @Override public void onActivityCreated(@NonNull Activity a, Bundle s) {}
    @Override public void onActivityStarted(@NonNull Activity a) {}
    @Override public void onActivityStopped(@NonNull Activity a) {}
    @Override public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle o) {}
    @Override public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity != adController.activity || adController.released) return;
        adController.destroy();
    }
}

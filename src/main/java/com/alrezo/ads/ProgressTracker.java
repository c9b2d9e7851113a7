/*
 * Runs every 250 ms while the video ad plays. It reads the player position, sizes the progress bar
 * to match, fires quartile and complete events once each through the controller's flags, and
 * finishes the ad near the end. The duration comes from the controller and is filled in from the
 * player while still unknown. Ticking stops when the controller is released, its playerView is
 * null, or the end is reached.
 */
package com.alrezo.ads;

import android.widget.FrameLayout;

import com.alrezo.lib.VideoAdController;

public final class ProgressTracker implements Runnable {
    public final VideoAdController controller;

    public ProgressTracker(VideoAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.released || controller.playerView == null) return;

        long durationMs = controller.durationMs;
        long posMs = 0;
        try {
            if (controller.player != null) {
                long d = controller.player.getDuration();
                // The player's duration is written back to the controller only when none is known
                // yet, so a duration set beforehand takes precedence.
                if (durationMs <= 0 && d > 0) {
                    durationMs = d;
                    controller.durationMs = d;
                }
                posMs = Math.max(0, controller.player.getCurrentPosition());
            }
        } catch (Throwable ignore) {}

        // Progress bar width follows the playback position
        if (controller.progressTrack != null && controller.progressBar != null && durationMs > 0) {
            final int parentW = controller.progressTrack.getWidth();
            if (parentW > 0) {
                long trackWidth = parentW;
                // The width is the track width times the played fraction, clamped to 0 through the
                // track width; e.g. a 400 px track at 5000 of 20000 ms gives 100 px. The layout is
                // re-set only when the width changes.
                int barWidth = (int) Math.max(
                        0L,
                        Math.min(
                                trackWidth,
                                trackWidth * posMs / Math.max(1L, durationMs)
                        )
                );
                FrameLayout.LayoutParams flp =
                        (FrameLayout.LayoutParams) controller.progressBar.getLayoutParams();
                if (flp != null && flp.width != barWidth) {
                    flp.width = barWidth;
                    controller.progressBar.setLayoutParams(flp);
                }
            }
        }

        // Progress events based on percentage
        if (durationMs > 0) {
            // Each flag is set before notifying, so each quartile fires once; e.g. 5000 of 20000
            // ms is 25% and fires firstQuartile.
            float percent = (posMs * 100f) / durationMs;

            if (!controller.firstQuartileFired && percent >= 25f) {
                controller.firstQuartileFired = true;
                controller.notifyEvent("firstQuartile");
                controller.fireTracking("firstQuartile");
            }
            if (!controller.midpointFired && percent >= 50f) {
                controller.midpointFired = true;
                controller.notifyEvent("midpoint");
                controller.fireTracking("midpoint");
            }
            if (!controller.thirdQuartileFired && percent >= 75f) {
                controller.thirdQuartileFired = true;
                controller.notifyEvent("thirdQuartile");
                controller.fireTracking("thirdQuartile");
            }
            if (!controller.completeReached && percent >= 99f) {
                controller.completeReached = true;
                // Avoid double-fire complete
                if (!controller.completeFired) {
                    controller.completeFired = true;
                    controller.notifyEvent("complete");
                    controller.fireTracking("complete");
                }
            }
        }

        // Complete on end
        if (durationMs > 0 && posMs >= (durationMs - 400)) {
            // This block runs once the position is within 400 ms of the duration. For ads under 40
            // s, that comes before 99%, e.g. at 19600 of 20000 ms, and completeFired keeps
            // complete from firing twice.
            if (!controller.completeFired) {
                controller.completeFired = true;
                controller.notifyEvent("complete");
                controller.fireTracking("complete");
            }
            controller.finish("progress end");
            return;
        }

        if (!controller.released)
            controller.handler.postDelayed(this, 250);
    }
}

/*
 * Drives the video ad's skip countdown. Every 100 ms while the player plays, it shows the whole
 * seconds left until skipOffsetMs and fills the ring. Once the offset is reached, it shows "X",
 * wires the skip button to a DispatchingClickListener with id 8, and stops the countdown. It keeps
 * polling without counting while the player is absent or not playing, and stops if the controller
 * is released.
 */
package com.alrezo.ads;

import com.google.android.exoplayer2.C;
import com.alrezo.lib.VideoAdController;

public final class SkipCountdownTicker implements Runnable {
    public final VideoAdController controller;

    public SkipCountdownTicker(VideoAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.released) {
            controller.stopSkipCountdown();
            return;
        }

        // Wait until the player is playing
        if (controller.player == null || !controller.player.isPlaying()) {
            controller.handler.postDelayed(this, 100);
            return;
        }

        long pos = 0;
        try {
            if (controller.player != null) {
                pos = controller.player.getCurrentPosition();
                // An unset or negative position is treated as 0, so a player not yet reporting
                // time shows the full countdown.
                if (pos == C.TIME_UNSET || pos < 0) pos = 0;
            }
        } catch (Throwable ignore) { pos = 0; }

        long remaining = Math.max(0, controller.skipOffsetMs - pos);
        if (remaining > 0) {
            // Remaining is positive only if skipOffsetMs exceeds pos, so the division is never by
            // zero; e.g. an offset of 5000 at 2000 ms gives 3000 ms, "3" and a ring 0.4 full.
            int secs = (int) Math.ceil(remaining / 1000.0);
            controller.skipCountdownText.setText(String.valueOf(secs));
            float progress = Math.min(
                    1f,
                    (float) remaining / controller.skipOffsetMs
            );
            SkipProgressView progressView = controller.skipProgressView;
            progressView.progress = Math.max(0f, Math.min(1f, 1f - progress));
            progressView.invalidate();
            controller.handler.postDelayed(this, 100);
        } else {
            // Display "X" and accept clicks to skip
            controller.skipCountdownText.setText("X");
            SkipProgressView progressView = controller.skipProgressView;
            progressView.progress = Math.max(0f, Math.min(1f, 1f));
            progressView.invalidate();
            controller.skipButton.setOnClickListener(
                    new DispatchingClickListener(this, 8)
            );
            // No more ticking
            controller.stopSkipCountdown();
        }
    }
}

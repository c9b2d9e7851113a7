/*
 * Ticks every 100 ms on the banner's main handler, showing the whole seconds left before the
 * banner may be closed and filling the ring. Once the delay has passed, it shows "X", makes the
 * skip container dismiss the banner, and stops ticking.
 */
package com.alrezo.ads;

import com.alrezo.lib.BannerAdController;

// Countdown timer for banner
public final class CountdownTicker implements Runnable {
    public final BannerAdController adView;

    public CountdownTicker(BannerAdController adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        if (adView.finished) return;

        long elapsed = Math.max(0, System.currentTimeMillis() - adView.startTime);
        long remaining = Math.max(0, adView.skipDelayMs - elapsed);

        if (remaining <= 0) {
            // Time to show skip/close button
            adView.countdownText.setText("X");
            CircularProgressView countdownView = adView.countdownView;
            countdownView.progress = Math.max(0f, Math.min(1f, 1f)); // Full circle
            countdownView.invalidate();
            adView.skipContainer.setOnClickListener(new DispatchingClickListener(this, 0));
            return;
        }

        // Still counting
        long secs = (long) Math.ceil(remaining / 1000.0);
        // Seconds are rounded up. The progress division below runs only while skipDelayMs exceeds
        // elapsed, so it is never by zero; e.g. a delay of 5000 and elapsed 1200 give 3800 ms, "4"
        // and progress 0.24.
        adView.countdownText.setText(String.valueOf(secs));

        float progress = Math.min(1f, elapsed / (float) adView.skipDelayMs);
        CircularProgressView countdownView = adView.countdownView;
        countdownView.progress = Math.max(0f, Math.min(1f, progress));
        countdownView.invalidate();

        adView.mainHandler.postDelayed(this, 100);
    }
}

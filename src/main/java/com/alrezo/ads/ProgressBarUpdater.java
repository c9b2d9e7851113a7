/*
 * Widens the banner's progress indicator in step with the time since startTime, over a fixed
 * 30-second span. It reschedules every 100 ms until the bar is full, the banner finishes, or its
 * views are null.
 */
package com.alrezo.ads;

import android.view.ViewGroup;

import com.alrezo.lib.BannerAdController;

// Progress bar updater for banner
public final class ProgressBarUpdater implements Runnable {
    public final BannerAdController adView;

    public ProgressBarUpdater(BannerAdController adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        if (!adView.finished && adView.rootLayout != null && adView.progressIndicator != null) {
            long elapsed = Math.max(0, System.currentTimeMillis() - adView.startTime);
            // E.g. 15000 ms elapsed gives 0.5, half of the root layout's current width.
            final float progress = Math.min(1f, elapsed / 30000f);

            final int totalWidth = adView.rootLayout.getWidth();
            final ViewGroup.LayoutParams lp = adView.progressIndicator.getLayoutParams();
            lp.width = (int) (totalWidth * progress);
            adView.progressIndicator.setLayoutParams(lp);

            if (progress < 1f) {
                adView.mainHandler.postDelayed(this, 100);
            }
        }
    }
}

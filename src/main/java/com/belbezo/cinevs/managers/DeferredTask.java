/*
 * Ticks the on-screen countdown of the VAST fallback dialog. Each run decrements the shared
 * one-element counter, updates the text, and reposts itself on AdsHelper's mainHandler one second
 * later until the count reaches zero. Fields are stored as Object and cast inside run according to
 * kind; only kind 0 does anything.
 */
package com.belbezo.cinevs.managers;

import android.widget.TextView;

public final class DeferredTask implements Runnable {

    private final Object owner;
    private final Object remaining;
    private final Object txtCountdown;
    private final Object txtStatus;
    private final int kind;

    public DeferredTask(int kind, Object remaining, Object txtCountdown, Object txtStatus, Object owner, boolean flag) {
        this.kind = kind;
        this.remaining = remaining;
        this.txtCountdown = txtCountdown;
        this.txtStatus = txtStatus;
        this.owner = owner;
    }

    public DeferredTask(Object owner, Object remaining, Object txtCountdown, Object txtStatus, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.remaining = remaining;
        this.txtCountdown = txtCountdown;
        this.txtStatus = txtStatus;
    }

    @Override
    public void run() {
        // Any other kind makes the task do nothing.
        if (kind == 0) {
            AdsHelper h = (AdsHelper) owner;
            int[] remaining = (int[]) this.remaining;
            TextView txtCountdown = (TextView) this.txtCountdown;
            TextView txtStatus = (TextView) this.txtStatus;
            // Example: remaining {3} shows "Termina em 2s" after the first second and "1s" after
            // the second. At 0 it shows the closing texts and stops reposting.
            remaining[0]--;
            if (remaining[0] <= 0) {
                txtCountdown.setText("Concluindo anúncio...");
                txtStatus.setText("Liberando recompensa...");
                // Clearing the handle tells VastDismissListener there is no tick left to remove.
                h.vastRewardCountdownRunnable = null;
            } else {
                txtCountdown.setText("Termina em " + remaining[0] + "s");
                h.mainHandler.postDelayed(this, 1000);
            }
        }
    }
}

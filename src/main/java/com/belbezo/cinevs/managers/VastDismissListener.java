/*
 * Frees the fallback's resources whenever the VAST dialog closes. It cancels a pending countdown
 * tick, releases the player, and clears the dialog and showing flag so another fallback can open.
 * Only kind 0 acts.
 */
package com.belbezo.cinevs.managers;

import android.content.DialogInterface;

public final class VastDismissListener implements DialogInterface.OnDismissListener {

    private final Object owner;
    private final int kind;

    public VastDismissListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (kind == 0) {
            AdsHelper a = (AdsHelper) owner;
            // Null when the ad had no duration or the countdown already reached zero.
            if (a.vastRewardCountdownRunnable != null) {
                a.mainHandler.removeCallbacks(a.vastRewardCountdownRunnable);
                a.vastRewardCountdownRunnable = null;
            }
            if (a.vastRewardPlayer != null) {
                a.vastRewardPlayer.release();
                a.vastRewardPlayer = null;
            }
            a.vastRewardDialog = null;
            // Cleared last, so within this listener the flag reopens only after the player is
            // released.
            a.vastRewardShowing = false;
        }
    }
}

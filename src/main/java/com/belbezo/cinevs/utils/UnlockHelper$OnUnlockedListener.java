/*
 * Callback run when the current user's content counts as unlocked.
 */
package com.belbezo.cinevs.utils;

public interface UnlockHelper$OnUnlockedListener {
    void onUnlocked();
}

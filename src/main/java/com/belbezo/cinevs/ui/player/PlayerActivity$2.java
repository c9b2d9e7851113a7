/*
 * Keeps PlayerActivity's controllerVisible flag in step with the PlayerView controller. It acts
 * only when the reported visibility (0 is View.VISIBLE) differs from the flag: on show it animates
 * in and schedules an auto-hide, and on hide it updates the flag and alpha through the activity's
 * accessors.
 */
package com.belbezo.cinevs.ui.player;

import androidx.media3.ui.PlayerView;

public final class PlayerActivity$2 implements PlayerView.ControllerVisibilityListener {
    public final PlayerActivity activity;

    public PlayerActivity$2(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVisibilityChanged(int i) {
        PlayerActivity playerActivity = this.activity;
        if (i == 0 && !playerActivity.controllerVisible) {
            playerActivity.animateControllerIn();
            playerActivity.scheduleControllerHide();
        } else if (i != 0 && playerActivity.controllerVisible) {
            PlayerActivity._$$Nest$fputcontrollerVisible(playerActivity);
            PlayerActivity._$$Nest$msetControllerAlpha(playerActivity);
        }
    }
}

/*
 * Reschedules itself every 250 ms to refresh the controller's skip state, and stops rescheduling
 * once the controller is released.
 */
package com.alrezo.ads;

import com.alrezo.lib.VideoAdController;

// Periodically refreshes the skip state
public final class AdStatusPoller implements Runnable {
    public final VideoAdController controller;

    public AdStatusPoller(VideoAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.released) return;
        controller.updateSkipState();
        controller.handler.postDelayed(this, 250);
    }
}

/*
 * Turns raw touches on an ad view into taps. A press dims the view, and a release within the touch
 * slop counts as a tap that notifies the VideoAdController. While its player is playing and a
 * click URL is set, the tap also fires a pending impression and opens the URL. Every touch event
 * is consumed.
 */
package com.alrezo.ads;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.alrezo.lib.ImaAds;
import com.alrezo.lib.VideoAdController;

public final class AdClickListener implements View.OnTouchListener {

    public final VideoAdController controller;
    public final int touchSlop;

    /**
     * Where the current press started, in view coordinates; ACTION_UP reads these to tell a tap
     * from a drag.
     */
    public float downX, downY;

    public AdClickListener(VideoAdController controller, int touchSlop) {
        this.controller = controller;
        this.touchSlop = touchSlop;
    }

    @Override
    public boolean onTouch(View touchedView, MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touchedView.setAlpha(0.7f);
                return true;

            case MotionEvent.ACTION_UP:
                touchedView.setAlpha(1f);
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);

                // A move beyond the slop on either axis is a drag and is dropped silently; e.g.
                // with touchSlop 8, a 10-pixel horizontal move never reaches onUserTap.
                if (dx > touchSlop || dy > touchSlop) {
                    return true;
                }

                if (!controller.released) {
                    controller.onUserTap();
                    if (controller.clickUrl != null && !controller.clickUrl.trim().isEmpty()) {
                        // Only open while the ad is playing
                        boolean isPlaying;
                        // A player that throws while being queried counts as not playing, so the
                        // click is blocked instead of crashing the touch handler.
                        try {
                            Player currentPlayer = controller.player;
                            isPlaying = currentPlayer != null && currentPlayer.isPlaying();
                        } catch (Throwable ignore) {
                            isPlaying = false;
                        }
                        if (isPlaying) {
                            // impression not done
                            if (!controller.impressionFired.get()) {
                                controller.fireImpression();
                            }

                            ImaAds.log("[CLICK] Opening: %s", controller.clickUrl);
                            controller.openClickUrl();
                            return true;
                        }
                    }
                }

                // Reached for a released controller, a blank URL or a player that is not playing;
                // unless the controller is released, the tap has still been reported through
                // onUserTap.
                Player player = controller.player;
                ImaAds.log("[CLICK] Blocked (state=%s, playing=%s, impression=%s, clickUrl=%s)", controller.state,
                        player != null && player.isPlaying(), controller.impressionFired.get(), controller.clickUrl);
                return true;

            case MotionEvent.ACTION_CANCEL:
                touchedView.setAlpha(1f);
                return true;

            default:
                return true;
        }
    }
}

/*
 * Turns raw touch gestures into player brightness and volume changes or image zoom, with the
 * variant field choosing which host is driven. For the player, onDown takes a snapshot of the
 * current volume and window brightness, and onScroll then sets each new level from that snapshot
 * plus the whole swipe since touch-down. A swipe locks into brightness or volume mode once, on its
 * first clearly vertical movement. A single tap brings the controller back. For the image viewer,
 * a double tap switches between a zoomed-in and a base scale. Any callback the variant does not
 * handle falls through to the superclass default.
 */
package com.belbezo.cinevs.ui.player;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.feed.ImageViewerActivity;

/* Shared gesture listener: player brightness/volume swipes, image viewer double-tap zoom. */
public final class PlayerActivity$1 extends GestureDetector.SimpleOnGestureListener {

    /**
     * 0 drives PlayerActivity and 1 drives ImageViewerActivity. Any other value gets only the
     * superclass defaults in every callback.
     */
    public final int variant;
    /**
     * This is typed as KeyEvent.Callback so one field can hold an activity or a view. Variant 0
     * casts it to PlayerActivity and 1 to ImageViewerActivity.
     */
    public final KeyEvent.Callback target;

    public PlayerActivity$1(KeyEvent.Callback target, int variant) {
        super();
        this.variant = variant;
        this.target = target;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        float x;
        switch (this.variant) {
            case 1:
                ImageViewerActivity imageViewerActivity = (ImageViewerActivity) this.target;
                float currentScale = imageViewerActivity.getCurrentScale();
                // The toggle uses 2x minScale as its threshold. With minScale 1 and current scale
                // 1, the view is below 2, so the target is 2.5 and the factor is 2.5. At 2.5 the
                // target drops back to 1, giving a factor of 0.4.
                float targetScale = currentScale < imageViewerActivity.minScale * 2.0f ? imageViewerActivity.minScale * 2.5f : imageViewerActivity.minScale;
                x = targetScale / currentScale;
                // postScale multiplies the scale the matrix already has, so the target is divided
                // by the current scale. The touch point is the pivot, so the spot that was tapped
                // stays under the finger.
                imageViewerActivity.matrix.postScale(x, x, motionEvent.getX(), motionEvent.getY());
                // The matrix is changed in place, so it is applied to the view again to make the
                // new scale show.
                imageViewerActivity.imgFullscreen.setImageMatrix(imageViewerActivity.matrix);
                return true;
         }
        return super.onDoubleTap(motionEvent);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        switch (this.variant) {
            case 0:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                // The flag and mode are cleared on every touch-down, so each swipe chooses its
                // mode afresh.
                playerActivity.gestureActive = false;
                playerActivity.gestureMode = 0;
                // Stream 3 is AudioManager.STREAM_MUSIC. The level is taken once here, so a swipe
                // applies the total displacement rather than adding up per-event deltas.
                playerActivity.initialVolume = playerActivity.audioManager != null ? playerActivity.audioManager.getStreamVolume(3) : 0;
                float f = playerActivity.getWindow().getAttributes().screenBrightness;
                // A negative screenBrightness means the window follows the system setting. In that
                // case the previous initialBrightness is kept as the starting point.
                if (f >= 0.0f) {
                    playerActivity.initialBrightness = f;
                }
                // Returning true here is what makes GestureDetector go on to deliver scroll and
                // tap events for this touch.
                return true;
        }
        return super.onDown(motionEvent);
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        switch (this.variant) {
            case 0:
                // The down event can be null, and nothing can be measured without it.
                if (motionEvent != null) {
                    PlayerActivity playerActivity2 = (PlayerActivity) this.target;
                    // Gestures work only while the controller is shown. When it is hidden, the
                    // method returns false.
                    if (playerActivity2.controllerVisible) {
                        // The offsets are taken from the touch-down point, not from
                        // distanceX/distanceY, so they always hold the whole swipe so far.
                        float x = motionEvent2.getX() - motionEvent.getX();
                        float y = motionEvent2.getY() - motionEvent.getY();
                        if (!playerActivity2.gestureActive) {
                            // Start a gesture only on a clearly vertical swipe; left half = brightness, right half = volume
                            if (Math.abs(y) >= 30.0f && Math.abs(y) >= Math.abs(x) * 1.2f) {
                                playerActivity2.gestureActive = true;
                                // Example: with screenWidthPx 1080, a swipe that starts at x = 400
                                // is left of 540 and becomes mode 1 (brightness). One that starts
                                // at x = 700 becomes mode 2 (volume).
                                playerActivity2.gestureMode = motionEvent.getX() < playerActivity2.screenWidthPx / 2.0f ? 1 : 2;
                            } else {
                                // Until the swipe passes the 30px and 1.2x vertical test, the
                                // event is left unconsumed.
                                return false;
                            }
                        }
                        // Screen coordinates grow downward, so y is negated to make an upward
                        // swipe positive. A swipe across the full height changes the level by 1.0.
                        // Example: height 2000 and an upward swipe of 500 give f = 0.25.
                        float f = (-y) / playerActivity2.screenHeightPx;
                        if (playerActivity2.gestureMode == 1) {
                            // The result is clamped to 0.01..1, so brightness never goes below
                            // 0.01. Example: initialBrightness 0.5 plus 0.25 gives 0.75, and the
                            // bar and indicator show 75.
                            float max = Math.max(0.01f, Math.min(1.0f, playerActivity2.initialBrightness + f));
                            playerActivity2.applyBrightness(max);
                            int round = Math.round(max * 100.0f);
                            if (playerActivity2.seekBrightness != null) {
                                playerActivity2.seekBrightness.setProgress(round);
                            }
                            playerActivity2.showGestureIndicator(R.drawable.ic_brightness, round);
                        } else {
                            int streamMaxVolume = playerActivity2.audioManager.getStreamMaxVolume(3);
                            // Example: max volume 15 and f = 0.25 give round(3.75) = 4 steps. From
                            // initialVolume 7 that makes 11, shown as round(1100 / 15) = 73
                            // percent.
                            int round2 = Math.round(streamMaxVolume * f);
                            int max2 = Math.max(0, Math.min(streamMaxVolume, playerActivity2.initialVolume + round2));
                            // Flags 0 changes the volume without showing the system volume UI.
                            playerActivity2.audioManager.setStreamVolume(3, max2, 0);
                            // This guard avoids a division by zero when the stream reports no
                            // volume steps.
                            int round3 = streamMaxVolume > 0 ? Math.round((max2 * 100.0f) / streamMaxVolume) : 0;
                            if (playerActivity2.seekVolume != null) {
                                playerActivity2.seekVolume.setProgress(round3);
                            }
                            playerActivity2.showGestureIndicator(R.drawable.ic_volume_up, round3);
                        }
                        return true;
                    }
                }
                return false;
            default:
                return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        switch (this.variant) {
            case 0:
                ((PlayerActivity) this.target).showControllerAnimated();
                return true;
        }
        return super.onSingleTapUp(motionEvent);
    }
}

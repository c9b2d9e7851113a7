/*
 * Sends touch events to either the player's or the image viewer's static touch handler, chosen by
 * variant. The handler's result is returned as the consumed flag.
 */
package com.belbezo.cinevs.ui.player;

import android.view.MotionEvent;
import android.view.View;

import com.belbezo.cinevs.ui.feed.ImageViewerActivity;

/** Shared View.OnTouchListener: variant 0 is the player, any other the image viewer. */
public final class PlayerTouchListener implements View.OnTouchListener {

    public final int variant;
    /**
     * The target is typed Object and cast according to the variant. Variant 0 needs a
     * PlayerActivity and any other value needs an ImageViewerActivity, or the cast throws
     * ClassCastException.
     */
    public final Object target;

    public PlayerTouchListener(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.variant) {
            case 0:
                // Returning true consumes the touch, so the view gets no further handling of this
                // event.
                return PlayerActivity.$r8$lambda$CCeFyUUXCqdcka3w46ZJp2Shnb4((PlayerActivity) this.target, view, motionEvent);
            default:
                return ImageViewerActivity.$r8$lambda$XfNh3KsOhKXP_Pgtw2hY9rYns50((ImageViewerActivity) this.target, view, motionEvent);
        }
    }
}

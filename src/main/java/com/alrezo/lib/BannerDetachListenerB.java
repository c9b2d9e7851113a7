package com.alrezo.lib;

import android.view.View;

/**
 * Calls cleanup on each detach. A view can detach several times, so cleanup may run more than
 * once.
 */
public final class BannerDetachListenerB implements View.OnAttachStateChangeListener {
    public final AdSession owner;

    public BannerDetachListenerB(AdSession owner) {
        this.owner = owner;
    }

    // Fired when the view is detached -> triggers session cleanup
    @Override
    public final void onViewDetachedFromWindow(View view) {
        owner.cleanup();
    }

    // Attach event ignored here
    @Override
    public final void onViewAttachedToWindow(View view) {
    }
}

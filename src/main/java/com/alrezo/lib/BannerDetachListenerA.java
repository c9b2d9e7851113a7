package com.alrezo.lib;

import android.view.View;

/**
 * Calls cleanup on every detach. A view can detach more than once, so cleanup may run repeatedly.
 */
public final class BannerDetachListenerA implements View.OnAttachStateChangeListener {
    public final AdSession owner;

    public BannerDetachListenerA(AdSession owner) {
        this.owner = owner;
    }

    // Triggered when the view is removed from the window
    @Override
    public final void onViewDetachedFromWindow(View view) {
        owner.cleanup();
    }

    // Attach events are ignored
    @Override
    public final void onViewAttachedToWindow(View view) {
    }
}

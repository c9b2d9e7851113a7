package com.alrezo.lib;

import android.view.View;

/**
 * Calls cleanup on each detach. A view may detach more than once, so cleanup can repeat.
 */
public final class BannerDetachListenerD implements View.OnAttachStateChangeListener {
    public final AdSession owner;

    public BannerDetachListenerD(AdSession owner) {
        this.owner = owner;
    }

    // Triggered when the view is removed from the window
    @Override
    public final void onViewDetachedFromWindow(View view) {
        owner.cleanup();
    }

    // Not used in this listener
    @Override
    public final void onViewAttachedToWindow(View view) {
    }
}

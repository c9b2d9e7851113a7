package com.alrezo.lib;

import android.view.View;

/**
 * Calls cleanup on every detach. Views can detach repeatedly, so cleanup may be called again.
 */
public final class BannerDetachListenerC implements View.OnAttachStateChangeListener {
    public final AdSession owner;

    public BannerDetachListenerC(AdSession owner) {
        this.owner = owner;
    }

    // Called when the view is detached -> clean up session
    @Override
    public final void onViewDetachedFromWindow(View view) {
        owner.cleanup();
    }

    // Attach event ignored
    @Override
    public final void onViewAttachedToWindow(View view) {
    }
}

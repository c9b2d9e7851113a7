/*
 * Drawable.Callback that keeps one menu item's icon in step with a drawable. Each invalidation
 * sets the drawable as the icon again. Frame runnables are posted to and removed from a
 * main-looper Handler, with the drawable as the token.
 */
package com.belbezo.cinevs.ui.main;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

public final class MainActivity$4$1 implements Drawable.Callback {
    public final MenuItem accountItem;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public MainActivity$4$1(MenuItem menuItem) {
        this.accountItem = menuItem;
    }

    @Override
    public final void invalidateDrawable(Drawable who) {
        this.accountItem.setIcon(who);
    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
        this.handler.postAtTime(what, who, when);
    }

    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
        this.handler.removeCallbacks(what, who);
    }
}

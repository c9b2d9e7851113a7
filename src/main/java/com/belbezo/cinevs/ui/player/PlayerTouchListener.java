package com.belbezo.cinevs.ui.player;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belbezo.cinevs.ui.feed.ImageViewerActivity;
import com.google.android.material.search.SearchView;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.unity3d.ads.adplayer.AndroidWebViewContainer;

/** Shared View.OnTouchListener; the variant selects the target type and the touch handling. */
public final class PlayerTouchListener implements View.OnTouchListener {

    public final int variant;
    /**
     * This is typed as Object because the variants target unrelated types. Each case casts it, so
     * a target that does not match its variant throws ClassCastException on the first touch.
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
                return PlayerActivity.$r8$lambda$CCeFyUUXCqdcka3w46ZJp2Shnb4((PlayerActivity) this.target, view, motionEvent);
            case 1:
                return ImageViewerActivity.$r8$lambda$XfNh3KsOhKXP_Pgtw2hY9rYns50((ImageViewerActivity) this.target, view, motionEvent);
            case 2:
                int i = SearchView.$r8$clinit;
                SearchView searchView = (SearchView) this.target;
                if (searchView.isAdjustNothingSoftInputMode()) {
                    searchView.clearFocusAndHideKeyboard();
                }
                // Returning false leaves the event unconsumed so the view still handles it. The
                // keyboard is hidden only in adjust-nothing soft input mode.
                return false;
            case 3:
                DropdownMenuEndIconDelegate dropdownMenuEndIconDelegate = (DropdownMenuEndIconDelegate) this.target;
                dropdownMenuEndIconDelegate.getClass();
                // Action 1 is ACTION_UP; all other actions pass through untouched.
                if (motionEvent.getAction() == 1) {
                    long uptimeMillis = SystemClock.uptimeMillis() - dropdownMenuEndIconDelegate.dropdownPopupActivatedAt;
                    boolean z = true;
                    // A release 0 to 300 ms after the last activation keeps the dirty flag; a
                    // later release, or a negative gap, clears it before toggling. For example,
                    // 120 ms keeps it and 450 ms clears it.
                    if (uptimeMillis >= 0 && uptimeMillis <= 300) {
                        z = false;
                    }
                    if (z) {
                        dropdownMenuEndIconDelegate.dropdownPopupDirty = false;
                    }
                    dropdownMenuEndIconDelegate.showHideDropdown();
                    // The flag is set and the timestamp refreshed after the toggle, so the next
                    // release is measured from this one.
                    dropdownMenuEndIconDelegate.dropdownPopupDirty = true;
                    dropdownMenuEndIconDelegate.dropdownPopupActivatedAt = SystemClock.uptimeMillis();
                }
                return false;
            default:
                return AndroidWebViewContainer.$r8$lambda$PfNdGY5YPqJVPrLpQeOdwJWt1Kw((AndroidWebViewContainer) this.target, view, motionEvent);
        }
    }
}

/*
 * Holds the LiveActivity used by the tutorial and offers two static helpers: one picks the view to
 * highlight, the other builds a TapTarget with fixed styling.
 */
package com.belbezo.cinevs.ui.live;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.getkeepsafe.taptargetview.TapTarget;

public final class LiveTutorialManager {
    public final LiveActivity activity;

    public LiveTutorialManager(LiveActivity activity) {
        this.activity = activity;
    }

    // Returns the first child of a non-empty ViewGroup, otherwise the view itself
    public static View getIcon(View view) {
        // E.g. a layout with three children yields its first child, while an empty layout or a
        // plain View yields itself.
        return (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() <= 0) ? view : ((ViewGroup) view).getChildAt(0);
    }

    public static TapTarget createTarget(View view, String title, String description, int outerCircleColor, Typeface titleTypeface, Typeface descriptionTypeface) {
        // Only the view, the texts, the outer color and the typefaces vary. -1 is opaque white as
        // a color int. textTypeface sets both fonts, so descriptionTypeface must follow it to
        // override the description.
        return TapTarget.forView(view, title, description).outerCircleColorInt(outerCircleColor).outerCircleAlpha(0.92f).targetCircleColorInt(-1).titleTextSize(22).titleTextColorInt(-1).descriptionTextSize(16).descriptionTextColorInt(Color.parseColor("#B3FFFFFF")).dimColor(android.R.color.black).drawShadow(true).cancelable(true).tintTarget(false).transparentTarget(true).targetRadius(44).textTypeface(titleTypeface).descriptionTypeface(descriptionTypeface);
    }
}

/*
 * Builds a styled TapTarget that highlights one view in the home screen tutorial. Every target
 * shares the same look (white target circle and text, a nearly opaque outer circle, shadow,
 * cancelable) and differs only in view, texts, outer color and fonts. A manager instance only
 * holds the owning activity, which HomeTutorialSequenceListener reads to reach shared preferences.
 */
package com.belbezo.cinevs.ui.main;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;

/**
 * Builds the tap targets used by the home screen tutorial.
 */
public final class HomeTutorialManager {
    public final MainActivity activity;

    public HomeTutorialManager(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Static, so no manager instance is needed. The caller supplies both fonts: titleFont goes to
     * textTypeface and descriptionFont to descriptionTypeface. The description color is ARGB white
     * with alpha 0xB3, so it is dimmer than the title.
     */
    public static TapTarget createTarget(View view, String title, String description, int color, Typeface titleFont, Typeface descriptionFont) {
        return TapTarget.forView(view, title, description)
                .outerCircleColorInt(color)
                .outerCircleAlpha(0.92f)
                .targetCircleColorInt(Color.WHITE)
                .titleTextSize(22)
                .titleTextColorInt(Color.WHITE)
                .descriptionTextSize(16)
                .descriptionTextColorInt(Color.parseColor("#B3FFFFFF"))
                .dimColor(android.R.color.black)
                .drawShadow(true)
                .cancelable(true)
                .tintTarget(false)
                .transparentTarget(true)
                .targetRadius(44)
                .textTypeface(titleFont)
                .descriptionTypeface(descriptionFont);
    }
}

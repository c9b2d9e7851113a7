/*
 * Builds TapTargetView highlight targets with one fixed look for the account tutorial. It also
 * keeps the activity that AccountTutorialManagerListener later reads to reach the tutorial
 * preferences.
 */
package com.belbezo.cinevs.ui.account;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.getkeepsafe.taptargetview.TapTarget;

public final class AccountTutorialManager {
   /**
    * Read by AccountTutorialManagerListener to open the tutorial_prefs store; final, so it is
    * fixed at construction.
    */
   public final FragmentActivity activity;

   public AccountTutorialManager(FragmentActivity activity) {
      this.activity = activity;
   }

   /**
    * Only the view, texts, outer circle color and typefaces vary per target. Everything else is
    * fixed: white title and target circle (-1 is opaque white), translucent white description,
    * drawn shadow, cancelable, an untinted transparent target and a target radius of 44.
    */
   public static TapTarget createTarget(View view, String title, String description, int color, Typeface titleTypeface, Typeface descriptionTypeface) {
      return TapTarget.forView(view, title, description).outerCircleColorInt(color).outerCircleAlpha(0.92f).targetCircleColorInt(-1).titleTextSize(22).titleTextColorInt(-1).descriptionTextSize(16).descriptionTextColorInt(Color.parseColor("#B3FFFFFF")).dimColor(android.R.color.black).drawShadow(true).cancelable(true).tintTarget(false).transparentTarget(true).targetRadius(44).textTypeface(titleTypeface).descriptionTypeface(descriptionTypeface);
   }

   // Returns the first child of a ViewGroup, or the view itself otherwise.
   public static View getIcon(View view) {
      if(view instanceof ViewGroup) {
         ViewGroup group = (ViewGroup)view;
         if(group.getChildCount() > 0) {
            view = group.getChildAt(0);
         }
      }

      return view;
   }
}

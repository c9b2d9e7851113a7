/*
 * Routes clicks from several unrelated views through one listener: classId picks how the target
 * object is cast and which action runs. The id must match the target's type, or the cast throws
 * ClassCastException.
 */
package com.alrezo.ads;

import android.view.View;

import com.belbezo.cinevs.ui.update.ForceUpdateActivity;
import com.belbezo.cinevs.utils.UnlockHelper;
import com.alrezo.lib.VideoAdController;

public final class DispatchingClickListener implements View.OnClickListener {
    public final int classId;
    public final Object target;

    public DispatchingClickListener(Object instance, int classId) {
        this.classId = classId;
        this.target = instance;
    }

    @Override
    public void onClick(View view) {
        switch (classId) {
            case 0: {
                // CountdownTicker: dismiss ad
                ((CountdownTicker) target).adView.dismiss(false);
                break;
            }
            case 1: {
                // Passes the click on to a static handler of the target ForceUpdateActivity.
                ForceUpdateActivity.$r8$lambda$xnjQMNAd_MnYAQbXY6hiEU4RG4c((ForceUpdateActivity) target, view);
                break;
            }
            case 2: {
                final UnlockHelper helper = (UnlockHelper) target;
                // The first tap on the dialog may be ignored; otherwise the overlay is closed
                // before its activity finishes.
                if (!helper.shouldIgnoreInitialDialogTap()) {
                    helper.dismissOverlay();
                    helper.activity.finish();
                }
                break;
            }
            case 7: {
                    ((VideoAdController) target).onSkipClick(view);
                    break;
            }
            // Any id other than 0, 1, 2 and 7 lands here and expects a SkipCountdownTicker, which
            // registers with id 8. It reports the skip, fires skip tracking, then finishes the ad.
            default: {
                final VideoAdController actualController = ((SkipCountdownTicker) target).controller;
                actualController.notifyEvent("skip");
                actualController.fireTracking("skip");
                actualController.finish("user skip");
                break;
            }
        }
    }
}

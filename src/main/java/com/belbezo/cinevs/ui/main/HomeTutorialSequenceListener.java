/*
 * Records that the home tutorial was seen by writing "home_tutorial_shown" = true into the private
 * "tutorial_prefs" preferences. It writes the flag when the sequence is canceled and when it
 * finishes, reaching the preferences through the manager's activity. Single steps write nothing,
 * so a tutorial left halfway is recorded only once the sequence ends in one of those two ways.
 */
package com.belbezo.cinevs.ui.main;

import android.content.Context;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

/**
 * Marks the home tutorial as shown whether the user finishes or skips it.
 */
public final class HomeTutorialSequenceListener implements TapTargetSequence.Listener {
    public final HomeTutorialManager homeTutorialManager;

    public HomeTutorialSequenceListener(HomeTutorialManager homeTutorialManager) {
        this.homeTutorialManager = homeTutorialManager;
    }

    @Override
    public void onSequenceCanceled(TapTarget tapTarget) {
        // Still save progress even if canceled
        homeTutorialManager.activity.getSharedPreferences("tutorial_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("home_tutorial_shown", true).apply();
    }

    @Override
    public void onSequenceFinish() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read in the same process sees true immediately.
        homeTutorialManager.activity.getSharedPreferences("tutorial_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("home_tutorial_shown", true).apply();
    }

    /**
     * Steps are ignored; only the end of the sequence matters here.
     */
    @Override
    public void onSequenceStep(TapTarget tapTarget, boolean b) {
    }
}

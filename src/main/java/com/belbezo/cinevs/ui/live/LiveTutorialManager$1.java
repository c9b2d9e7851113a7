/*
 * Listens to the live-screen tutorial sequence and ignores individual steps. When the sequence
 * finishes or is canceled, it sets live_tutorial_shown in tutorial_prefs, so either outcome counts
 * as seen.
 */
package com.belbezo.cinevs.ui.live;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

public final class LiveTutorialManager$1 implements TapTargetSequence.Listener {
    public final LiveTutorialManager this$0;

    @Override
    public final void onSequenceStep(TapTarget tapTarget, boolean targetClicked) {
    }

    public LiveTutorialManager$1(LiveTutorialManager liveTutorialManager) {
        this.this$0 = liveTutorialManager;
    }

    @Override
    public final void onSequenceFinish() {
        // Mode 0 is the private mode, and apply writes in the background.
        this.this$0.activity.getSharedPreferences("tutorial_prefs", 0).edit().putBoolean("live_tutorial_shown", true).apply();
    }

    @Override
    public final void onSequenceCanceled(TapTarget tapTarget) {
        this.this$0.activity.getSharedPreferences("tutorial_prefs", 0).edit().putBoolean("live_tutorial_shown", true).apply();
    }
}

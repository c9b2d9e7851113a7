/*
 * Reacts to the end of a TapTarget sequence by writing one boolean to the tutorial_prefs store,
 * through the activity held by an AccountTutorialManager, so finishing and dismissing the tutorial
 * are treated alike.
 */
package com.belbezo.cinevs.ui.account;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

// Marks the account tutorial as shown once the sequence ends or is canceled.
public final class AccountTutorialManagerListener implements TapTargetSequence.Listener {
   public final AccountTutorialManager manager;

   public AccountTutorialManagerListener(AccountTutorialManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onSequenceCanceled(TapTarget target) {
      AccountTutorialManager tutorialManager = this.manager;
      // Mode 0 is MODE_PRIVATE, and apply() commits in the background without blocking the UI
      // thread.
      tutorialManager.activity.getSharedPreferences("tutorial_prefs", 0).edit().putBoolean("account_tutorial_shown", true).apply();
   }

   @Override
   public final void onSequenceFinish() {
      AccountTutorialManager tutorialManager = this.manager;
      tutorialManager.activity.getSharedPreferences("tutorial_prefs", 0).edit().putBoolean("account_tutorial_shown", true).apply();
   }

   @Override
   public final void onSequenceStep(TapTarget target, boolean targetClicked) {
   }
}

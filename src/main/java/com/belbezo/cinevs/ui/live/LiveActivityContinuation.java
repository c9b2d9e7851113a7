/*
 * Adapts a Runnable to both callbacks of the restricted-category dialog, so the same action runs
 * whether the password is accepted or the dialog is cancelled; a null runnable makes both
 * callbacks do nothing.
 */
package com.belbezo.cinevs.ui.live;


public final class LiveActivityContinuation implements RestrictedCategoryDialog.OnPasswordCorrectListener, RestrictedCategoryDialog.OnCancelListener {
    public final Runnable runnable;

    public LiveActivityContinuation(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onPasswordCorrect() {
        if (this.runnable != null) this.runnable.run();
    }

    @Override
    public void onCancel() {
        if (this.runnable != null) this.runnable.run();
    }
}

/*
 * Shrinks one PIN dot back to normal scale over 100 ms. The dot TextWatcher runs it as the end
 * action of the 1.3x grow animation. Every classId branch runs the same code.
 */
package com.belbezo.cinevs.ui.account;

import android.view.View;

public final class AccountFragment$2$$ExternalSyntheticLambda0 implements Runnable {
    public final int classId;
    public final View[] dots;
    public final int index;

    public AccountFragment$2$$ExternalSyntheticLambda0(View[] dots, int index, int classId) {
        this.classId = classId;
        this.dots = dots;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            case 0: {
                // The index is capped at 3, so only the first four dots can be reached: an index
                // of 5 would animate dots[3]. The array therefore needs at least four entries.
                int dotIndex = Math.min(this.index, 3);
                this.dots[dotIndex].animate().scaleX(1.0f).scaleY(1.0f).setDuration(100L).start();
                return;
            }
            case 1: {
                int dotIndex = Math.min(this.index, 3);
                this.dots[dotIndex].animate().scaleX(1.0f).scaleY(1.0f).setDuration(100L).start();
                return;
            }
            default: {
                int dotIndex = Math.min(this.index, 3);
                this.dots[dotIndex].animate().scaleX(1.0f).scaleY(1.0f).setDuration(100L).start();
                return;
            }
        }
    }
}

/*
 * Runs when a spin animation ends. It folds the accumulated angle back into one turn, clears the
 * tick tracker and reports the target segment index to the registered listener.
 */
package com.belbezo.cinevs.ui.roulette;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RouletteWheelView$3 extends AnimatorListenerAdapter {
    public final int val$targetIndex;
    public final RouletteWheelView this$0;

    public RouletteWheelView$3(RouletteWheelView rouletteWheelView, int targetIndex) {
        this.this$0 = rouletteWheelView;
        this.val$targetIndex = targetIndex;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        RouletteWheelView rouletteWheelView = this.this$0;
        // Java's % keeps the sign, so 1000 becomes 280 and a negative angle stays negative; the
        // drawing does not change, since the angle moves only by whole turns.
        float wrappedAngle = rouletteWheelView.currentAngle % 360.0f;
        rouletteWheelView.currentAngle = wrappedAngle;
        // -1 matches no segment, so the first segment reached by the next spin always ticks.
        rouletteWheelView.lastTickSegment = -1;
        RouletteWheelView$OnSpinCompleteListener listener = rouletteWheelView.spinCompleteListener;
        if (listener != null) {
            // The listener is cast to RouletteActivity$$ExternalSyntheticLambda8, and its f$0 is
            // passed on with the target index; any other implementation throws ClassCastException
            // here.
            RouletteActivity.$r8$lambda$DBsVBFj4T_k0DJMA_CCeF3mflV8(
                    ((RouletteActivity$$ExternalSyntheticLambda8) listener).f$0, this.val$targetIndex);
        }
    }
}

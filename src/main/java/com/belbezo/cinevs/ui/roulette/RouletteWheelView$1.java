/*
 * Receives a Glide bitmap and stores it as the logo of one wheel segment, chosen by index, then
 * asks the view to redraw. setPrizes creates one target per segment, with $r8$classId 0 for
 * no-luck segments and 1 for prize logos. Both branches of onResourceReady do the same work.
 * Clearing a load does nothing, so a bitmap already stored stays on the segment.
 */
package com.belbezo.cinevs.ui.roulette;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

public final class RouletteWheelView$1 extends CustomTarget {
    public final int $r8$classId;
    /**
     * Segment position captured when the load was started.
     */
    public final int val$idx;
    public final RouletteWheelView this$0;

    public RouletteWheelView$1(RouletteWheelView rouletteWheelView, int idx, int classId) {
        this.$r8$classId = classId;
        this.this$0 = rouletteWheelView;
        this.val$idx = idx;
    }

    @Override // com.bumptech.glide.request.target.Target
    public final void onLoadCleared(Drawable drawable) {
        switch (this.$r8$classId) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // com.bumptech.glide.request.target.Target
    public final void onResourceReady(Object obj, Transition transition) {
        switch (this.$r8$classId) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                RouletteWheelView rouletteWheelView = this.this$0;
                ArrayList segments = rouletteWheelView.segments;
                int index = this.val$idx;
                // A later setPrizes call may have rebuilt the list, so the index is checked
                // against the size at delivery time; an out-of-range result is dropped.
                if (index < segments.size()) {
                    ((RouletteWheelView$Segment) segments.get(index)).image = bitmap;
                    // postInvalidate is used because it may be called from any thread.
                    rouletteWheelView.postInvalidate();
                    return;
                }
                return;
            default:
                Bitmap logo = (Bitmap) obj;
                RouletteWheelView wheelView = this.this$0;
                ArrayList wheelSegments = wheelView.segments;
                int logoIndex = this.val$idx;
                // Same size check as the first branch, for results that arrive after the list has
                // shrunk.
                if (logoIndex < wheelSegments.size()) {
                    ((RouletteWheelView$Segment) wheelSegments.get(logoIndex)).image = logo;
                    wheelView.postInvalidate();
                    return;
                }
                return;
        }
    }
}

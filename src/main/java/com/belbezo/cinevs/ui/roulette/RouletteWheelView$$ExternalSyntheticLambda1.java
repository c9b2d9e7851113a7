/*
 * Feeds ValueAnimator updates into a RouletteWheelView, picking the behaviour by $r8$classId. Case
 * 0 copies the animated value into bulbPhase for the blinking bulbs. Any other value sets the
 * wheel angle, plays a tick each time a new segment reaches the top pointer, and redraws the view.
 */
package com.belbezo.cinevs.ui.roulette;

import android.animation.ValueAnimator;
import android.media.SoundPool;

import java.util.ArrayList;

// Tipo 0: piscar das lâmpadas; demais: giro da roleta com som de tique
public final class RouletteWheelView$$ExternalSyntheticLambda1 implements ValueAnimator.AnimatorUpdateListener {
    public final int $r8$classId;
    public final RouletteWheelView f$0;

    public RouletteWheelView$$ExternalSyntheticLambda1(RouletteWheelView rouletteWheelView, int classId) {
        this.$r8$classId = classId;
        this.f$0 = rouletteWheelView;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        RouletteWheelView rouletteWheelView = this.f$0;
        switch (this.$r8$classId) {
            case 0:
                rouletteWheelView.bulbPhase = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // While a spin runs, the spin branch already invalidates every frame, so the bulb
                // update only asks for a redraw when the wheel is idle.
                if (!rouletteWheelView.isSpinning()) {
                    rouletteWheelView.postInvalidateOnAnimation();
                    return;
                }
                return;
            default:
                rouletteWheelView.currentAngle = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                final ArrayList segments = rouletteWheelView.segments;
                if (!segments.isEmpty()) {
                    float sliceAngle = 360.0f / segments.size();
                    // Slices are drawn clockwise from currentAngle, and the pointer sits at canvas
                    // angle 270 (straight up); subtracting and folding into 0..360 gives the
                    // pointer's angle within the wheel, e.g. currentAngle 100 gives 170.
                    float pointerAngle = (((270.0f - rouletteWheelView.currentAngle) % 360.0f) + 360.0f) % 360.0f;
                    // With 4 segments (slice 90), the 170 above maps to index 1, whose arc runs
                    // from 190 to 280 on screen; the modulo keeps the index below the segment
                    // count.
                    int segmentIndex = ((int) (pointerAngle / sliceAngle)) % segments.size();
                    // A tick sounds only when the segment under the pointer changes, not on every
                    // frame.
                    if (segmentIndex != rouletteWheelView.lastTickSegment) {
                        rouletteWheelView.lastTickSegment = segmentIndex;
                        SoundPool soundPool = rouletteWheelView.soundPool;
                        // Playback needs a pool that still exists (detach releases and nulls it)
                        // and a load callback that reported success.
                        if (soundPool != null && rouletteWheelView.tickLoaded) {
                            int soundId = rouletteWheelView.tickSoundId;
                            if (soundId != -1) {
                                soundPool.play(soundId, 0.3f, 0.3f, 1, 0, 1.0f);
                            }
                        }
                    }
                }
                rouletteWheelView.invalidate();
                return;
        }
    }
}

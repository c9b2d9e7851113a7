/*
 * Indeterminate loading spinner: a white 250-degree arc that a repeating linear animator turns
 * once every 900 ms. The animator runs only while the view is attached to a window. On each frame
 * it writes startAngle and calls invalidate(). onDraw reads that angle, and onSizeChanged sets the
 * bounds the arc is drawn in.
 */
package com.alrezo.ads;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

public final class SpinnerView extends View {
    public final Paint strokePaint = new Paint(1);
    public final RectF bounds = new RectF();
    public final ValueAnimator animator;
    public float startAngle = -90.0f;

    public SpinnerView(Context context) {
        super(context);
        float densityMultiplier = context.getResources().getDisplayMetrics().density;
        float strokeWidth = 3.5f * densityMultiplier;
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeWidth(strokeWidth);
        // -1 is 0xFFFFFFFF, opaque white.
        this.strokePaint.setColor(-1);
        this.animator = new ValueAnimator();
        this.animator.setFloatValues(0.0f, 360.0f);
        this.animator.setDuration(900L);
        this.animator.setInterpolator(new LinearInterpolator());
        // -1 is ValueAnimator.INFINITE, so the animation repeats until it is cancelled.
        this.animator.setRepeatCount(-1);
        this.animator.addUpdateListener(animation -> {
            // Shifts the 0..360 animated value so that a value of 0 puts the arc's start at the
            // top.
            this.startAngle = ((Float) animation.getAnimatedValue()) - 90.0f;
            invalidate();
        });
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check stops a second start() from restarting an animator that is already running.
        if (!this.animator.isStarted()) {
            this.animator.start();
        }
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops further invalidate() calls for a view that is off screen. The
        // next attach starts the animator again.
        if (this.animator.isStarted()) {
            this.animator.cancel();
        }
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        canvas.drawArc(this.bounds, this.startAngle, 250.0f, false, this.strokePaint);
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        float densityMultiplier = getContext().getResources().getDisplayMetrics().density;
        // bounds is set only here, so until the first size change the arc is drawn in an empty
        // rectangle.
        float inset = 6.0f * densityMultiplier;
        this.bounds.set(inset, inset, w - inset, h - inset);
    }
}

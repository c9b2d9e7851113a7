/*
 * Draws a circular progress ring. A full track circle comes first, then an arc from 12 o'clock
 * whose sweep is progress times 360 degrees, both with the same round-capped stroke.
 */
package com.alrezo.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public final class SkipProgressView extends View {
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final Paint trackPaint = new Paint(1);
    public final Paint progressPaint = new Paint(1);
    public final RectF bounds = new RectF();
    /**
     * Fraction of the ring to fill, so 0.25 sweeps 90 degrees. Assigning it does not redraw the
     * view; a later invalidate() does.
     */
    public float progress = 0.0f;

    public SkipProgressView(Context context) {
        super(context);
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is in pixels, so 4dp is scaled by density: at density 2 the stroke is 8px.
        float density = context.getResources().getDisplayMetrics().density;
        float strokeWidth = 4.0f * density;
        this.trackPaint.setStrokeWidth(strokeWidth);
        this.progressPaint.setStrokeWidth(strokeWidth);
        this.trackPaint.setStrokeCap(Paint.Cap.ROUND);
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        float density = getContext().getResources().getDisplayMetrics().density;
        float inset = 6.0f * density;
        // The 6dp inset keeps the stroke, which is centred on the oval's edge, inside the view
        // bounds.
        this.bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is the top of the circle, and positive sweeps run clockwise.
        canvas.drawArc(this.bounds, -90.0f, 360.0f, false, this.trackPaint);
        canvas.drawArc(this.bounds, -90.0f, this.progress * 360.0f, false, this.progressPaint);
    }
}

/*
 * Draws a ring-shaped progress indicator: a full-circle track with a progress arc over it, both
 * stroked with round caps.
 */
package com.alrezo.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public final class CircularProgressView extends View {
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ovalCountdown = new RectF();
    public float progress = 0f;

    public CircularProgressView(Context context) {
        super(context);
        trackPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is 4 dp converted to pixels, e.g. 8 px at density 2.
        float strokeWidth = 4f * context.getResources().getDisplayMetrics().density;
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The oval is inset by 6 dp so the stroke is not clipped at the view edges; at density 2,
        // a 100 px view gets an oval from 12 to 88.
        float padding = 6f * getContext().getResources().getDisplayMetrics().density;
        ovalCountdown.set(padding, padding, getWidth() - padding, getHeight() - padding);
        canvas.drawArc(ovalCountdown, -90f, 360f, false, trackPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; progress is expected in 0
        // to 1, so 0.25 draws a quarter ring.
        canvas.drawArc(ovalCountdown, -90f, progress * 360f, false, progressPaint);
    }
}

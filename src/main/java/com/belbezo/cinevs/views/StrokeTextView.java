package com.belbezo.cinevs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Texto vazado: só o contorno é desenhado, pintado com um degradê vertical entre duas cores
 * (número do ranking do Top 10).
 */
public class StrokeTextView extends AppCompatTextView {

    private int strokeStartColor;
    private int strokeEndColor;
    private boolean hasGradient;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStrokeGradient(int startColor, int endColor) {
        strokeStartColor = startColor;
        strokeEndColor = endColor;
        hasGradient = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        paint.setShader(hasGradient
                ? new LinearGradient(0, 0, 0, getHeight(), strokeStartColor, strokeEndColor, Shader.TileMode.CLAMP)
                : null);
        super.onDraw(canvas);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
    }
}

package com.belbezo.cinevs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Texto com contorno: o contorno é pintado com um degradê vertical (do topo à base) e o texto por
 * cima, com a cor normal. Usado nos números do Top 10.
 */
public class StrokeTextView extends AppCompatTextView {

    private int strokeStartColor;
    private int strokeEndColor;
    private boolean hasStroke;
    private final float strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 3f * getResources().getDisplayMetrics().density;
    }

    /**
     * Contorno em degradê: startColor no topo do texto, endColor na base.
     */
    public void setStrokeGradient(int startColor, int endColor) {
        strokeStartColor = startColor;
        strokeEndColor = endColor;
        hasStroke = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasStroke) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        Shader previousShader = paint.getShader();

        // Contorno: traço largo com o degradê, desenhado primeiro.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setShader(new LinearGradient(0, getPaddingTop(), 0, getHeight() - getPaddingBottom(),
                strokeStartColor, strokeEndColor, Shader.TileMode.CLAMP));
        super.onDraw(canvas);

        // Preenchimento por cima, na cor do texto (o TextView repõe a cor da pintura).
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setShader(previousShader);
        super.onDraw(canvas);
    }
}

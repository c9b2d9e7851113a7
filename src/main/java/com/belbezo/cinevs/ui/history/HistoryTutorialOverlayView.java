package com.belbezo.cinevs.ui.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda2;

import java.util.List;

/**
 * Camada do tutorial do histórico: escurece a tela, deixa aberto o retângulo do elemento
 * destacado ({@code highlightRect}) e mostra o balão ({@code bubbleLayout}) junto dele. Tocar
 * em qualquer ponto ou no botão do balão avança para o próximo passo.
 */
public final class HistoryTutorialOverlayView extends FrameLayout {

    private final WatchHistoryTutorialManager manager;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final View bubbleLayout;
    public final RectF highlightRect = new RectF();
    public final float bubbleMargin;
    public final float preferredBubbleWidth;
    public final float screenMargin;
    public View targetView;

    private final TextView textTitle;
    private final TextView textMessage;
    private final TextView textStep;
    private final TextView btnNext;
    private float cornerRadius;
    private int index;
    private List<WatchHistoryTutorialManager.TutorialStep> steps;

    public HistoryTutorialOverlayView(Context context, WatchHistoryTutorialManager manager) {
        super(context);
        this.manager = manager;
        bubbleMargin = dp(12f);
        preferredBubbleWidth = dp(320f);
        screenMargin = dp(16f);
        setWillNotDraw(false);
        setClickable(true);
        // A camada precisa de uma superfície própria para "furar" o escurecimento.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        bubbleLayout = LayoutInflater.from(context).inflate(R.layout.view_history_tutorial_bubble, this, false);
        addView(bubbleLayout);
        textTitle = bubbleLayout.findViewById(R.id.textTutorialTitle);
        textMessage = bubbleLayout.findViewById(R.id.textTutorialMessage);
        textStep = bubbleLayout.findViewById(R.id.textTutorialStep);
        btnNext = bubbleLayout.findViewById(R.id.btnTutorialNext);
        btnNext.setOnClickListener(v -> goNext());
        setOnClickListener(v -> goNext());
    }

    public float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    void bind(int index, List<WatchHistoryTutorialManager.TutorialStep> steps) {
        this.index = index;
        this.steps = steps;
        WatchHistoryTutorialManager.TutorialStep step = steps.get(index);
        targetView = step.target;
        cornerRadius = dp(step.cornerRadiusDp);
        textTitle.setText(step.title);
        textMessage.setText(step.message);
        textStep.setText((index + 1) + "/" + steps.size());
        btnNext.setText(index == steps.size() - 1 ? "Entendi" : "Próximo");
        highlightRect.setEmpty();
        // O balão só pode ser posto depois do layout, quando as posições na tela são conhecidas.
        post(new HomeFragment$$ExternalSyntheticLambda2(this, 11));
    }

    public void goNext() {
        manager.showStep(index + 1, steps);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#CC000000"));
        if (!highlightRect.isEmpty()) {
            canvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, clearPaint);
        }
        super.dispatchDraw(canvas);
    }
}

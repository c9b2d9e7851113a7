package com.belbezo.cinevs.ui.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Tutorial de primeiro acesso do histórico: destaca, um de cada vez, os elementos da tela com um
 * balão explicativo. Ao terminar marca {@code watch_history_tutorial_shown} em tutorial_prefs.
 */
public final class WatchHistoryTutorialManager {

    public final WatchHistoryActivity activity;
    private HistoryTutorialOverlayView overlay;

    public WatchHistoryTutorialManager(WatchHistoryActivity activity) {
        this.activity = activity;
    }

    /** Um passo: o elemento destacado, o texto do balão e o raio dos cantos do destaque (dp). */
    public static final class TutorialStep {
        public final View target;
        public final String title;
        public final String message;
        public final float cornerRadiusDp;

        public TutorialStep(View target, String title, String message, float cornerRadiusDp) {
            this.target = target;
            this.title = title;
            this.message = message;
            this.cornerRadiusDp = cornerRadiusDp;
        }
    }

    public void showStep(int index, List<TutorialStep> steps) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (index >= steps.size()) {
            finish();
            return;
        }
        if (overlay == null) {
            overlay = new HistoryTutorialOverlayView(activity, this);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlay.bind(index, steps);
    }

    private void finish() {
        activity.getSharedPreferences("tutorial_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("watch_history_tutorial_shown", true).apply();
        if (overlay != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay = null;
        }
    }
}

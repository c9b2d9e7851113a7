/*
 * Receives the result of a paid draw that performDraw enqueues, and behaves like
 * DailyFreeDrawCallback except for its fallback error text. Success stores the new spin balance
 * and the draw on the activity, then animates the wheel to it on the UI thread. Failures show a
 * toast, clear the animating flag and refresh the buttons.
 */
package com.belbezo.cinevs.ui.roulette;

import android.widget.Toast;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.responses.RouletteDrawResponse;

import com.belbezo.cinevs.utils.DurationKt;

public final class DrawCallback implements ApiCallback {
    private final RouletteActivity activity;

    public DrawCallback(RouletteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        RouletteDrawResponse res = (RouletteDrawResponse) data;
        // remainingSpins replaces the local count outright, so the server's balance overrides any
        // earlier local increments from purchases or ads.
        activity.userSpins = res.remainingSpins;
        activity.currentDraw = res.draw;
        activity.runOnUiThread(() -> {
                    // The result overlay is not opened here; it opens when the wheel animation
                    // reports completion.
                    activity.spinWheelForDraw(res.draw);
                });
    }

    @Override
    public void onFailure(Throwable t) {
        activity.runOnUiThread(() -> {
            DurationKt.show(activity, Toast.LENGTH_LONG, "Erro de conexão");
            // Clearing the flag here is the only thing that unlocks the buttons after a failed
            // draw, since dismissResult is never reached on this path.
            activity.clearAnimating();
            activity.updateActionButtons();
        });
    }

    @Override
    public void onError(int code, String message) {
        activity.runOnUiThread(() -> {
            DurationKt.show(activity, Toast.LENGTH_LONG, message != null ? message : "Erro ao girar a roleta");
            activity.clearAnimating();
            activity.updateActionButtons();
        });
    }
}

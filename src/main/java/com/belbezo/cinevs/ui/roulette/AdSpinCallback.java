/*
 * Handles the server's reply to a rewarded-ad spin request, which RouletteCallback.onRewardEarned
 * enqueues once the ad pays out. Every outcome runs on the UI thread and ends with
 * updateActionButtons, so the spin counter and button states are redrawn. Success adds one spin
 * locally and does not read a count from the reply.
 */
package com.belbezo.cinevs.ui.roulette;

import android.widget.Toast;

import com.belbezo.cinevs.api.ApiCallback;

import com.belbezo.cinevs.utils.DurationKt;

public final class AdSpinCallback implements ApiCallback {
    /**
     * The activity is reached through this wrapped callback's activity field; this class keeps no
     * activity reference of its own.
     */
    private final RouletteCallback callback;

    public AdSpinCallback(RouletteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        callback.activity.runOnUiThread(() -> {
                    callback.activity.userSpins++;
                    callback.activity.updateActionButtons();
                });
    }

    @Override
    public void onFailure(Throwable t) {
        callback.activity.runOnUiThread(() -> {
            // Only a message is shown on failure, because the ad flow never sets isAnimating and
            // there is nothing to unlock.
            DurationKt.show(callback.activity, Toast.LENGTH_LONG, "Erro de conexão");
            callback.activity.updateActionButtons();
        });
    }

    @Override
    public void onError(int code, String message) {
        callback.activity.runOnUiThread(() -> {
            DurationKt.show(callback.activity, Toast.LENGTH_LONG, message != null ? message : "Erro");
            callback.activity.updateActionButtons();
        });
    }
}

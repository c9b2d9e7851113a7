/*
 * Serves RouletteActivity in two roles. As an ApiCallback it receives the roulette info requested
 * by loadInfo; as an AdsHelper.RewardCallback it receives rewarded-ad outcomes from performAdSpin.
 * A successful info load stores the info and spin count, then either closes the screen when the
 * roulette is unavailable or shows the content and starts music, the shimmer and the history
 * request. An earned reward enqueues the ad-spin request with AdSpinCallback, which reaches the
 * activity through this object's activity field.
 */
package com.belbezo.cinevs.ui.roulette;

import android.view.View;
import android.widget.Toast;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AdsHelper;
import com.belbezo.cinevs.models.RouletteInfo;

import com.belbezo.cinevs.utils.ExceptionsKt;
import com.belbezo.cinevs.utils.DurationKt;

public final class RouletteCallback implements ApiCallback, AdsHelper.RewardCallback {
    final RouletteActivity activity;

    public RouletteCallback(RouletteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        RouletteInfo info = (RouletteInfo) data;
        // The state is written before switching to the UI thread, so it is already in place when
        // the posted block runs.
        activity.info = info;
        // A null payload leaves info null and the balance at 0; isRouletteAvailable then fails,
        // and the screen closes.
        activity.userSpins = info != null ? info.userSpins : 0;
        activity.runOnUiThread(() -> {
            if (!activity.isRouletteAvailable()) {
                DurationKt.show(activity, Toast.LENGTH_LONG, "A Roleta da Fortuna não está disponível no momento.");
                activity.progressLoading.setVisibility(View.GONE);
                activity.layoutContent.setVisibility(View.GONE);
                activity.finish();
                return;
            }
            // populateUI runs before the content is shown, so the lists and wheel are filled on
            // first display.
            activity.populateUI();
            activity.layoutContent.setVisibility(View.VISIBLE);
            activity.progressLoading.setVisibility(View.GONE);
            activity.startBackgroundMusic();
            activity.startButtonShimmer();
            activity.loadHistory();
        });
    }

    @Override
    public void onFailure(Throwable t) {
        activity.runOnUiThread(() -> {
            DurationKt.show(activity, Toast.LENGTH_LONG, "Erro de conexão");
            // Only the spinner is hidden; layoutContent is made visible only on success, so the
            // content stays hidden.
            activity.progressLoading.setVisibility(View.GONE);
        });
    }

    @Override
    public void onError(int code, String message) {
        activity.runOnUiThread(() -> {
            DurationKt.show(activity, Toast.LENGTH_LONG, message != null ? message : "Erro nas informações da roleta");
            activity.progressLoading.setVisibility(View.GONE);
        });
    }

    @Override
    public void onRewardEarned() {
        // Only a reward triggers the server request; the spin itself is credited in
        // AdSpinCallback.
        ApiClient.enqueue(ApiClient.getService().rouletteAdSpin(ExceptionsKt.d("")),
                new AdSpinCallback(this));
    }

    @Override
    public void onAdFailed(String errorMessage) {
        // The error message is not shown. Refreshing the buttons re-enables the watch-ad button
        // that performAdSpin disabled, provided ad spins are still allowed.
        activity.runOnUiThread(() -> {
            activity.updateActionButtons();
        });
    }
}

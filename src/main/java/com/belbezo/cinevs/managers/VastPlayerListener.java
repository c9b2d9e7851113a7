/*
 * Drives the VAST fallback dialog from ExoPlayer events and settles each request at most once.
 * Buffering shows the spinner and readiness shows the prompt. The shared finished[0] flag makes
 * the first ENDED or error event the only outcome. Ending stamps rewardProofTs, stores a "vast"
 * token, closes the dialog (which makes VastDismissListener release the player) and then calls
 * onRewardEarned. An error closes the dialog and calls onAdFailed.
 */
package com.belbezo.cinevs.managers;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.belbezo.cinevs.models.VastAd;

public final class VastPlayerListener implements Player.Listener {

    private final AdsHelper owner;
    private final boolean[] finished;
    private final ProgressBar progressLoading;
    private final TextView txtStatus;
    private final VastAd ad;
    private final AdsHelper.RewardCallback callback;

    public VastPlayerListener(AdsHelper owner,
                       ProgressBar progress, TextView txtStatus,
                       boolean[] finished, VastAd ad, AdsHelper.RewardCallback callback) {
        this.owner = owner;
        this.progressLoading = progress;
        this.txtStatus = txtStatus;
        this.finished = finished;
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // The spinner is visible only while buffering; every other state hides it.
        progressLoading.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        if (state == Player.STATE_READY) {
            txtStatus.setText("Assista até o final para desbloquear");
            return;
        }
        if (state == Player.STATE_ENDED && !finished[0]) {
            finished[0] = true;
            owner.rewardProofTs = System.currentTimeMillis();
            // The origin is the ad id as text. The reward type is the video URL, or the fallback
            // title when the URL is null.
            owner.rewardProofToken = AdsHelper.generateRewardProof(owner, "vast", String.valueOf(ad.id), ad.videoUrl != null ? ad.videoUrl : "Reward Mobile Fallback");
            // The dialog is closed before the callback runs. The showing check covers a dialog
            // that has already gone.
            if (owner.vastRewardDialog != null && owner.vastRewardDialog.isShowing()) owner.vastRewardDialog.dismiss();
            callback.onRewardEarned();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Log.e("AdsHelper", "Falha no fallback VAST rewarded", error);
        // An error after the reward has been granted is only logged.
        if (finished[0]) return;
        finished[0] = true;
        if (owner.vastRewardDialog != null && owner.vastRewardDialog.isShowing()) owner.vastRewardDialog.dismiss();
        callback.onAdFailed("Falha ao reproduzir anúncio");
    }
}

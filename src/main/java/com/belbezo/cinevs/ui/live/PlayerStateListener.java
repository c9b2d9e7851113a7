/*
 * Keeps LiveActivity's loading spinner and placeholder in step with the media3 player. Buffering
 * shows the spinner, ready hides both, and an error hides the spinner and prints the stack trace.
 */
package com.belbezo.cinevs.ui.live;

import android.view.View;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

public final class PlayerStateListener implements Player.Listener {
    public final LiveActivity activity;

    public PlayerStateListener(LiveActivity liveActivity) {
        this.activity = liveActivity;
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        LiveActivity liveActivity = this.activity;
        // 3 and 2 are Player.STATE_READY and Player.STATE_BUFFERING; idle and ended leave the
        // views as they are.
        if (playbackState == 3) {
            liveActivity.playerLoading.setVisibility(View.GONE);
            liveActivity.playerPlaceholder.setVisibility(View.GONE);
        } else if (playbackState == 2) {
            liveActivity.playerLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        LiveActivity liveActivity = this.activity;
        // Only the spinner is hidden on error, and the placeholder keeps its current visibility.
        liveActivity.playerLoading.setVisibility(View.GONE);
        playbackException.printStackTrace();
    }
}

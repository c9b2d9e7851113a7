package com.belbezo.cinevs.ui.live;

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
        if (playbackState == 3) {
            liveActivity.playerLoading.setVisibility(8);
            liveActivity.playerPlaceholder.setVisibility(8);
        } else if (playbackState == 2) {
            liveActivity.playerLoading.setVisibility(0);
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        LiveActivity liveActivity = this.activity;
        liveActivity.playerLoading.setVisibility(8);
        playbackException.printStackTrace();
    }
}

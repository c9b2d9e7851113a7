/*
 * Carries player events over to PlayerActivity's UI and saved-progress state. While playing, the
 * activity saves progress on a schedule and auto-hides the controller. On pause, it stops that
 * schedule, saves once, and keeps the controller on screen. Playback-state changes switch the
 * buffering spinner and loading overlay, save when playback ends, and hand off to the end handler.
 * Errors are logged, recorded on the activity, and then shown.
 */
package com.belbezo.cinevs.ui.player;

import android.util.Log;

import android.view.View;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

/* Player event listener: manages play/pause, buffering and error states. */
public final class PlayerActivity$3 implements Player.Listener {
    public final PlayerActivity activity;

    public PlayerActivity$3(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onIsPlayingChanged(boolean isPlaying) {
        PlayerActivity playerActivity = this.activity;
        // isPlaying is stored before the icon is refreshed.
        playerActivity.isPlaying = isPlaying;
        playerActivity.updatePlayPauseIcon();
        if (isPlaying) {
            playerActivity.startProgressSaving();
            if (playerActivity.controllerVisible) {
                playerActivity.scheduleControllerHide();
                return;
            }
            return;
        }
        // Periodic saving is stopped first, then one save is made, so the paused position is
        // written even between scheduled saves.
        playerActivity.stopProgressSaving();
        playerActivity.saveProgress();
        // Any pending auto-hide is cancelled, so the controller stays visible while paused.
        playerActivity.cancelControllerHide();
        if (playerActivity.controllerVisible) {
            return;
        }
        playerActivity.showControllerAnimated();
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int i) {
        PlayerActivity playerActivity = this.activity;
        // The values are media3 playback states: 1 is IDLE, 2 is BUFFERING, 3 is READY and 4 is
        // ENDED. Any other value is ignored.
        if (i != 1) {
            if (i == 2) {
                playerActivity.progressBuffering.setVisibility(View.VISIBLE);
                return;
            }
            if (i != 3) {
                if (i != 4) {
                    return;
                }
                playerActivity.progressBuffering.setVisibility(View.GONE);
                // Progress is saved before onPlaybackEnded runs, so the final position is stored
                // whatever that handler does next.
                playerActivity.saveProgress();
                playerActivity.onPlaybackEnded();
                return;
            }
            playerActivity.progressBuffering.setVisibility(View.GONE);
            // READY is the only state here that hides the loading overlay. BUFFERING shows just
            // the spinner.
            playerActivity.overlayLoading.setVisibility(View.GONE);
            playerActivity.updatePlayPauseIcon();
            if (playerActivity.controllerVisible) {
                return;
            }
            playerActivity.showControllerAnimated();
            return;
        }
        playerActivity.progressBuffering.setVisibility(View.GONE);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerError(PlaybackException playbackException) {
        PlayerActivity playerActivity = this.activity;
        Log.e("PlayerActivity", "Player error: " + playbackException.getMessage(), playbackException);
        playerActivity.progressBuffering.setVisibility(View.GONE);
        // The numeric error code is kept as a string next to the message, ready for showError.
        playerActivity.lastErrorCode = String.valueOf(playbackException.errorCode);
        playerActivity.lastErrorMessage = playbackException.getMessage();
        PlayerActivity._$$Nest$mshowError(playerActivity);
    }
}

/*
 * Pauses and resumes the ExoPlayer of every ad session registered for an activity, following that
 * activity's lifecycle, and cleans up those sessions when the activity is destroyed. Sessions are
 * looked up by activity in the shared IMABannerAd.activitySessions map, so each callback ignores
 * an activity with no entry.
 */
package com.alrezo.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.alrezo.lib.AdSession;
import com.alrezo.lib.IMABannerAd;

import java.util.List;

public final class ActivityPlaybackCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        // The map is untyped, so the list is cast unchecked; a player that has already been
        // collected, or a session already cleaned up, is skipped.
        List<AdSession> sessions = (List<AdSession>) IMABannerAd.activitySessions.get(activity);
        if (sessions == null) return;
        for (AdSession session : sessions) {
            ExoPlayer player = (ExoPlayer) session.playerRef.get();
            if (player != null && !session.cleanedUp.get()) {
                // Only a player that is prepared (STATE_READY) but not playing is restarted; any
                // exception is swallowed so one broken player does not stop the loop over the
                // remaining sessions.
                try {
                    if (player.getPlaybackState() == Player.STATE_READY && !player.isPlaying()) {
                        player.play();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        List<AdSession> sessions = (List<AdSession>) IMABannerAd.activitySessions.get(activity);
        if (sessions == null) return;
        for (AdSession session : sessions) {
            ExoPlayer player = (ExoPlayer) session.playerRef.get();
            if (player != null && !session.cleanedUp.get()) {
                try {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Uses remove rather than get, so the destroyed activity no longer holds its sessions in
        // the shared map once they are cleaned up.
        List<AdSession> sessions = (List<AdSession>) IMABannerAd.activitySessions.remove(activity);
        if (sessions != null) {
            IMABannerAd.log("Cleaning up %d resources for destroyed activity", sessions.size());
            for (AdSession session : sessions) {
                session.cleanup();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public void onActivityStarted(Activity activity) {}
    @Override
    public void onActivityStopped(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}

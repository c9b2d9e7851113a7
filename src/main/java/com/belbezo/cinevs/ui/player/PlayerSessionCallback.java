/*
 * Bridges two sources of events into PlayerActivity by writing its fields and calling its
 * handlers. As an API callback, it stores the fetched videos and subtitles and triggers loading,
 * or shows an error and closes the screen. As a Cast session listener, it keeps
 * activity.castSession in step with the connection and reports connects and disconnects. On end
 * and suspend, castStopInProgress decides whether the disconnect handler runs, and the flag is
 * always cleared afterwards.
 */
package com.belbezo.cinevs.ui.player;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.responses.EpisodeVideosResponse;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.util.ArrayList;

/**
 * Callback implementing both ApiCallback and SessionManagerListener.
 * Handles the episode video request and the Cast session lifecycle.
 */
public final class PlayerSessionCallback implements SessionManagerListener<com.google.android.gms.cast.framework.CastSession>,
        ApiCallback {

    private final PlayerActivity activity;

    public PlayerSessionCallback(@NonNull PlayerActivity activity) {
        this.activity = activity;
    }

    // ApiCallback -- video loading
    @Override
    public void onSuccess(Object body) {
        // The cast happens before the alive check, so a body of another type throws even for a
        // finished activity.
        EpisodeVideosResponse resp = (EpisodeVideosResponse) body;
        if (!activity.isActivityAlive()) return;
        // Null lists from the response become empty lists, so onVideosLoaded and later code can
        // rely on both fields being non-null.
        activity.availableVideos = resp.videos != null ? resp.videos : new ArrayList<>();
        activity.externalSubtitles = resp.subtitles != null ? resp.subtitles : new ArrayList<>();
        activity.onVideosLoaded();
    }

    @Override
    public void onError(int statusCode, @Nullable String message) {
        if (!activity.isActivityAlive()) return;
        // 403 shows the server's message when one is given, otherwise a fixed not-yet-released
        // text.
        if (statusCode == 403) {
            activity.showErrorAndFinish(message != null ? message : "Este episódio ainda não foi lançado.");
        } else {
            activity.showErrorAndFinish("Erro ao carregar vídeos: " + message);
        }
    }

    @Override
    public void onFailure(@NonNull Throwable t) {
        if (!activity.isActivityAlive()) return;
        // Transport failures all get the same generic offline message.
        activity.showErrorAndFinish("Sem conexão. Tente novamente.");
    }

    // SessionManagerListener -- Cast lifecycle

    @Override
    public void onSessionStarting(@NonNull CastSession session) {}

    @Override
    public void onSessionStarted(@NonNull CastSession session, @NonNull String id) {
        // Stored before onCastConnected, so the handler can use the session.
        activity.castSession = session;
        activity.onCastConnected();
    }

    @Override
    public void onSessionStartFailed(@NonNull CastSession session, int error) {
        // Only a toast is shown; castSession and playback are left unchanged.
        Toast.makeText(activity, "Falha ao conectar no Chromecast", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSessionEnding(@NonNull CastSession session) {}

    @Override
    public void onSessionEnded(@NonNull CastSession session, int error) {
        // Notify the activity unless a cast stop is already in progress.
        if (!activity.castStopInProgress) {
            activity.onCastDisconnected(session);
        }
        // The flag is cleared even when it was set, so the next disconnect is reported again.
        activity.castStopInProgress = false;
        activity.castSession = null;
    }

    @Override
    public void onSessionResuming(@NonNull CastSession session, @NonNull String id) {}

    @Override
    public void onSessionResumed(@NonNull CastSession session, boolean wasSuspended) {
        activity.castSession = session;
        activity.onCastConnected();
    }

    /**
     * Resume failures are ignored; castSession keeps whatever value it had.
     */
    @Override
    public void onSessionResumeFailed(@NonNull CastSession session, int error) {}

    /**
     * Handled exactly like a session end: the activity is notified, the flag is reset and the
     * session is dropped.
     */
    @Override
    public void onSessionSuspended(@NonNull CastSession session, int reason) {
        // Notify the activity unless a cast stop is already in progress.
        if (!activity.castStopInProgress) {
            activity.onCastDisconnected(session);
        }
        activity.castStopInProgress = false;
        activity.castSession = null;
    }
}

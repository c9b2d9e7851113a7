/*
 * Reports the outcome of marking one episode as watched or unwatched. On error or failure, the
 * episode's isWatched is set back to previousWatched and its adapter row at position is refreshed.
 * On success only a message is shown: the server's own when it is non-empty, otherwise one built
 * from the episode. Every path returns early once the activity is no longer alive.
 */
package com.belbezo.cinevs.ui.detail;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.Episode;
import com.belbezo.cinevs.models.responses.MessageResponse;

import com.belbezo.cinevs.utils.DurationKt;

public final class EpisodeWatchedCallback implements ApiCallback {
    public final DetailSeriesActivity activity;
    public final Episode episode;
    /**
     * nextWatched is the requested state and only chooses the success wording. previousWatched is
     * the state restored when the request does not succeed.
     */
    public final boolean nextWatched;
    public final boolean previousWatched;
    /**
     * Adapter position of the episode row, refreshed with notifyItemChanged after the flag is
     * restored.
     */
    public final int position;

    public EpisodeWatchedCallback(DetailSeriesActivity activity, Episode episode, boolean nextWatched, boolean previousWatched, int position) {
        this.activity = activity;
        this.episode = episode;
        this.nextWatched = nextWatched;
        this.previousWatched = previousWatched;
        this.position = position;
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onError(int code, String message) {
        if (!this.activity.isActivityAlive()) {
            return;
        }
        this.episode.isWatched = this.previousWatched;
        this.activity.episodeAdapter.notifyItemChanged(this.position);
        // A null or empty server message falls back to a fixed text.
        DurationKt.show(this.activity, 1, (message == null || message.isEmpty()) ? "Erro ao atualizar episódio" : message);
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onFailure(Throwable t) {
        if (!this.activity.isActivityAlive()) {
            return;
        }
        this.episode.isWatched = this.previousWatched;
        this.activity.episodeAdapter.notifyItemChanged(this.position);
        DurationKt.show(this.activity, 1, "Erro de conexão");
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onSuccess(Object response) {
        MessageResponse messageResponse = (MessageResponse) response;
        if (!this.activity.isActivityAlive()) {
            return;
        }
        // An untitled episode is named by its number. For example, number 3 gives "Episódio 3",
        // and with nextWatched true the message becomes "Episódio 3 marcado como visto".
        String episodeLabel = (this.episode.title == null || this.episode.title.isEmpty()) ? "Episódio " + this.episode.number : this.episode.title;
        String defaultMsg = this.nextWatched ? " marcado como visto" : " desmarcado como visto";
        String message;
        if (messageResponse != null && messageResponse.message != null && !messageResponse.message.isEmpty()) {
            message = messageResponse.message;
        }
        else message = episodeLabel + defaultMsg;
        DurationKt.show(this.activity, 1, message);
    }
}

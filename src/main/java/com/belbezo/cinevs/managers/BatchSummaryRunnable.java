/*
 * Runs on the main thread once a season batch finishes. If the bottom sheet held in
 * listener.mTypeface is still attached, it re-enables the layout in mEmojiCharArray and restores
 * its full opacity, resets the label in mMetadataList, picks one summary message from the three
 * counters, passes it to DurationKt.show and makes the adapter in mRootNode redraw every row.
 */
package com.belbezo.cinevs.managers;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbezo.cinevs.utils.MetadataRepo;

import com.belbezo.cinevs.ui.detail.DownloadEpisodeListBottomSheet;

import com.belbezo.cinevs.utils.DurationKt;

public final class BatchSummaryRunnable implements Runnable {
    private final MetadataRepo listener;
    private final int queued;
    private final int alreadyDone;
    private final int noVideo;

    public BatchSummaryRunnable(MetadataRepo listener, int queued, int alreadyDone, int noVideo) {
        this.listener = listener;
        this.queued = queued;
        this.alreadyDone = alreadyDone;
        this.noVideo = noVideo;
    }

    @Override
    public void run() {
        DownloadEpisodeListBottomSheet sheet = (DownloadEpisodeListBottomSheet) listener.mTypeface;
        // Returns early when the fragment is detached, because requireContext below would throw an
        // IllegalStateException.
        if (!sheet.isAdded()) {
            return;
        }
        ((LinearLayout) listener.mEmojiCharArray).setEnabled(true);
        ((LinearLayout) listener.mEmojiCharArray).setAlpha(1.0f);
        ((TextView) listener.mMetadataList).setText("Baixar temporada");
        String msg;
        // Branches are checked in order and the first match wins: queued=3, alreadyDone=2,
        // noVideo=0 gives "3 adicionado(s), 2 já baixado(s)", while queued=3, alreadyDone=2,
        // noVideo=1 stops at the second branch and leaves out the already-downloaded count. All
        // three at zero, as with an empty episode list, falls through to the last message.
        if (queued > 0 && alreadyDone == 0 && noVideo == 0) {
            msg = queued + " episódio(s) adicionado(s) à fila";
        } else if (queued > 0 && noVideo > 0) {
            msg = queued + " adicionado(s), " + noVideo + " sem vídeo disponível";
        } else if (queued > 0 && alreadyDone > 0) {
            msg = queued + " adicionado(s), " + alreadyDone + " já baixado(s)";
        } else if (alreadyDone > 0 && noVideo == 0) {
            msg = "Todos os episódios já foram baixados";
        } else if (noVideo > 0) {
            msg = noVideo + " episódio(s) sem vídeo disponível";
        } else {
            msg = "Não foi possível enfileirar os episódios";
        }
        DurationKt.show(sheet.requireContext(), 1, msg);
        ((DownloadEpisodeListBottomSheet.EpisodeDownloadAdapter) listener.mRootNode).notifyDataSetChanged();
    }
}

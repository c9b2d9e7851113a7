/*
 * Walks a season's episodes on a background thread. Each one is counted as already present, or the
 * API is asked for its videos and the first downloadable one is queued, or it is counted as having
 * no video. After every episode a ProgressReportRunnable with the running counts is posted to the
 * main thread, and at the end a BatchSummaryRunnable carries the final totals. The network calls
 * here block, so run must not execute on the main thread.
 */
package com.belbezo.cinevs.managers;

import android.util.Log;

import com.belbezo.cinevs.utils.MetadataRepo;

import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.DownloadVideo;
import com.belbezo.cinevs.models.responses.DownloadEpisodeVideosResponse;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Response;

public final class EpisodeBatchRunnable implements Runnable {
    private final ArrayList episodes;
    private final DownloadManagerHelper helper;
    private final long contentId;
    private final MetadataRepo listener;
    private final String contentType;
    private final int seasonNumber;
    private final String posterPath;
    private final String contentTitle;

    public EpisodeBatchRunnable(DownloadManagerHelper helper, ArrayList episodes, long contentId, MetadataRepo listener, String contentType, int seasonNumber, String posterPath, String contentTitle) {
        this.helper = helper;
        this.episodes = episodes;
        this.contentId = contentId;
        this.listener = listener;
        this.contentType = contentType;
        this.seasonNumber = seasonNumber;
        this.posterPath = posterPath;
        this.contentTitle = contentTitle;
    }

    @Override
    public final void run() {
        DownloadManagerHelper manager = this.helper;
        ArrayList list = this.episodes;
        // Captured once and sent as the total in every progress report.
        int size = list.size();
        Long pid = AuthManager.getInstance(manager.context).getActiveProfileId();
        long profileId = pid != null ? pid : 0L;
        int queued = 0;
        int alreadyDone = 0;
        int noVideo = 0;
        for (int i = 0; i < list.size(); i++) {
            DownloadManagerHelper.EpisodeInfo episodeInfo = (DownloadManagerHelper.EpisodeInfo) list.get(i);
            boolean alreadyInList = false;
            // Reloaded for each episode so that rows written in the meantime count. Rows from
            // enqueueEpisodeDownload appear only after its asynchronous API call succeeds, so a
            // reload may not see them yet.
            ArrayList existing = manager.db.getAllByProfile(profileId);
            for (int j = 0; j < existing.size(); j++) {
                DownloadDbHelper.DownloadItem d = (DownloadDbHelper.DownloadItem) existing.get(j);
                // Matches by content and episode, not by video, so any video of the episode
                // counts; failed rows do not block queuing again.
                if (d.contentId == contentId && d.episodeId == episodeInfo.episodeId && (d.isCompleted() || d.isPending() || d.isDownloading())) {
                    alreadyInList = true;
                    break;
                }
            }
            if (alreadyInList) {
                alreadyDone++;
                manager.mainHandler.post(new ProgressReportRunnable(listener, queued, alreadyDone, noVideo, size, 0));
            } else {
                try {
                    // Blocking call on this thread; a non-2xx response, a null body and a null or
                    // empty video list are all treated as no video.
                    Response<DownloadEpisodeVideosResponse> vidResp = ApiClient.getService().getDownloadEpisodeVideos(episodeInfo.episodeId).execute();
                    if (vidResp.isSuccessful() && vidResp.body() != null && vidResp.body().videos != null && !vidResp.body().videos.isEmpty()) {
                        // Primeiro vídeo baixável do episódio
                        DownloadVideo bestVideo = null;
                        Iterator<DownloadVideo> it = vidResp.body().videos.iterator();
                        while (it.hasNext()) {
                            DownloadVideo v = it.next();
                            // Takes the first downloadable video in the order the API returned
                            // them.
                            if (v.downloadable) {
                                bestVideo = v;
                                break;
                            }
                        }
                        if (bestVideo != null) {
                            // The poster falls back to the episode thumbnail when null or empty,
                            // and a null title becomes "". queued counts the request, not the
                            // final insert: enqueueEpisodeDownload may still skip it as a
                            // duplicate or fail its link request.
                            manager.enqueueEpisodeDownload(contentType, contentId, contentTitle, (posterPath == null || posterPath.isEmpty()) ? episodeInfo.thumbnail : posterPath, episodeInfo.thumbnail, episodeInfo.episodeId, episodeInfo.episodeTitle != null ? episodeInfo.episodeTitle : "", episodeInfo.episodeNumber, seasonNumber, bestVideo);
                            queued++;
                            manager.mainHandler.post(new ProgressReportRunnable(listener, queued, alreadyDone, noVideo, size, 2));
                        } else {
                            noVideo++;
                            // The report is sent synchronously before the progress post, so each
                            // missing episode adds a network round trip to the batch.
                            DownloadManagerHelper.reportMissingVideo(contentType, contentId, episodeInfo, seasonNumber, "Nenhum vídeo downloadável encontrado");
                            manager.mainHandler.post(new ProgressReportRunnable(listener, queued, alreadyDone, noVideo, size, 1));
                        }
                    } else {
                        noVideo++;
                        DownloadManagerHelper.reportMissingVideo(contentType, contentId, episodeInfo, seasonNumber, "API retornou lista de vídeos vazia");
                        manager.mainHandler.post(new ProgressReportRunnable(listener, queued, alreadyDone, noVideo, size, 2));
                    }
                } catch (Exception e) {
                    Log.e("DownloadManagerHelper", "Erro ao buscar vídeos do episódio " + episodeInfo.episodeId, e);
                    noVideo++;
                    manager.mainHandler.post(new ProgressReportRunnable(listener, queued, alreadyDone, noVideo, size, 2));
                }
            }
        }
        // Example: four episodes, with one already present, two with a downloadable video and one
        // with an empty list, end at queued 2, alreadyDone 1 and noVideo 1, which the summary
        // shows as "2 adicionado(s), 1 sem vídeo disponível".
        manager.mainHandler.post(new BatchSummaryRunnable(listener, queued, alreadyDone, noVideo));
    }
}

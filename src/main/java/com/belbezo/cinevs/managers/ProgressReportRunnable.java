/*
 * Carries one snapshot of the batch counters to the main thread and passes queued, alreadyDone,
 * noVideo and total to listener.onProgress.
 */
package com.belbezo.cinevs.managers;

import com.belbezo.cinevs.utils.MetadataRepo;

public final class ProgressReportRunnable implements Runnable {
    private final MetadataRepo listener;
    private final int queued;
    private final int alreadyDone;
    private final int noVideo;
    private final int total;
    private final int kind;

    public ProgressReportRunnable(MetadataRepo listener, int queued, int alreadyDone, int noVideo, int total, int i) {
        this.kind = i;
        this.listener = listener;
        this.queued = queued;
        this.alreadyDone = alreadyDone;
        this.noVideo = noVideo;
        this.total = total;
    }

    @Override
    public void run() {
        // The values were fixed at construction, so each posted instance reports the counts as
        // they stood at that step while the batch keeps counting.
        this.listener.onProgress(queued, alreadyDone, noVideo, total);
    }
}

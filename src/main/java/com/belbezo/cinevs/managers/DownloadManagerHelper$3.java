package com.belbezo.cinevs.managers;

/**
 * Callback of the episode download-link request: its messages are shown on the main thread
 * through the helper's context (CineVsApp$$ExternalSyntheticLambda6 case 8).
 */
public final class DownloadManagerHelper$3 {
    public final DownloadManagerHelper this$0;

    public DownloadManagerHelper$3(DownloadManagerHelper helper) {
        this.this$0 = helper;
    }
}

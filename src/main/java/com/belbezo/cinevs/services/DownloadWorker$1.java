/*
 * Progress listener handed to M3U8Downloader that throttles updates to at most one every 500 ms.
 * The constructor's kind goes into classId: 0 casts owner to DownloadWorker, and any other value
 * casts it to DownloadService. Both branches run the same steps: they push bytes to
 * DownloadManagerHelper.notifyProgress, then ask the owner to refresh its progress notification.
 * lastNotifyTime is state kept per instance, so each download needs its own listener.
 */
package com.belbezo.cinevs.services;

import com.belbezo.cinevs.managers.DownloadDbHelper.DownloadItem;
import com.belbezo.cinevs.managers.DownloadManagerHelper;

/**
 * Shared object whose behaviour is chosen by classId:
 * 0 = DownloadWorker progress listener, other values = DownloadService progress listener.
 */
public final class DownloadWorker$1 implements M3U8Downloader.ProgressListener {
    public final int classId;
    public Object manager;
    public Object item;
    /**
     * Must be a DownloadWorker when classId is 0 and a DownloadService otherwise, or the cast in
     * onProgress throws ClassCastException.
     */
    public final Object owner;
    /**
     * Starts at 0, so the first onProgress call always passes the 500 ms check and notifies at
     * once.
     */
    public long lastNotifyTime;

    public void onProgress(long bytesRead, long totalBytes) {
        switch (this.classId) {
            case 0: {
                long currentTime = System.currentTimeMillis();
                if (currentTime - this.lastNotifyTime >= 500L) {
                    DownloadItem item = (DownloadItem) this.item;
                    ((DownloadManagerHelper) this.manager).notifyProgress(item.id, bytesRead, totalBytes);
                    // Integer percent, e.g. 250 of 1000 bytes gives 25. An unknown or zero total
                    // reports 0 instead of dividing by zero.
                    int percent = totalBytes > 0L ? (int) (bytesRead * 100 / totalBytes) : 0;
                    ((DownloadWorker) this.owner).showProgressNotification(item, percent);
                    this.lastNotifyTime = currentTime;
                }
                return;
            }
            default: {
                long currentTime = System.currentTimeMillis();
                if (currentTime - this.lastNotifyTime >= 500L) {
                    DownloadItem item = (DownloadItem) this.item;
                    ((DownloadManagerHelper) this.manager).notifyProgress(item.id, bytesRead, totalBytes);
                    int percent = totalBytes > 0L ? (int) (bytesRead * 100 / totalBytes) : 0;
                    ((DownloadService) this.owner).showProgressNotification(item, percent);
                    this.lastNotifyTime = currentTime;
                }
                return;
            }
        }
    }
    public DownloadWorker$1(Object owner, DownloadManagerHelper helper, DownloadItem item, int kind) {
        this.classId = kind;
        this.owner = owner;
        this.manager = helper;
        this.item = item;
        this.lastNotifyTime = 0L;
    }
}

package com.belbezo.cinevs.ui.account;

import com.belbezo.cinevs.managers.DownloadDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Episódios baixados de uma mesma série, mostrados como uma linha na tela de downloads.
 */
public final class DownloadsActivity$SeriesGroup {
    public final long contentId;
    public final String contentTitle;
    public final String contentType;
    public final String poster;
    public final List<DownloadDbHelper.DownloadItem> episodes = new ArrayList<>();

    public DownloadsActivity$SeriesGroup(DownloadDbHelper.DownloadItem first) {
        this.contentId = first.contentId;
        this.contentTitle = first.contentTitle;
        this.contentType = first.contentType;
        this.poster = first.poster;
    }

    public ArrayList<Long> getAllIds() {
        ArrayList<Long> ids = new ArrayList<>();
        for (DownloadDbHelper.DownloadItem item : episodes) {
            ids.add(item.id);
        }
        return ids;
    }
}

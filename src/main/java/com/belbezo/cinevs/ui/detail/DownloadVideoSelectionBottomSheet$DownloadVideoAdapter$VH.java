package com.belbezo.cinevs.ui.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.FeaturedAdapter;

/**
 * Row of a downloadable video (FeaturedAdapter variant 2, layout item_download_video); this$1 is
 * the adapter, whose listener is the download sheet.
 */
public final class DownloadVideoSelectionBottomSheet$DownloadVideoAdapter$VH extends RecyclerView.ViewHolder {
    public final FeaturedAdapter this$1;
    public final ImageView iconVideoState;
    public final TextView textVideoTitle;
    public final TextView textVideoInfo;
    public final TextView badgeDownloaded;
    public final TextView badgeUnavailable;

    public DownloadVideoSelectionBottomSheet$DownloadVideoAdapter$VH(FeaturedAdapter adapter, View itemView) {
        super(itemView);
        this.this$1 = adapter;
        iconVideoState = itemView.findViewById(R.id.iconVideoState);
        textVideoTitle = itemView.findViewById(R.id.textVideoTitle);
        textVideoInfo = itemView.findViewById(R.id.textVideoInfo);
        badgeDownloaded = itemView.findViewById(R.id.badgeDownloaded);
        badgeUnavailable = itemView.findViewById(R.id.badgeUnavailable);
    }
}

package com.belbezo.cinevs.ui.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class DownloadsActivity$DownloadAdapter$SeriesGroupVH extends RecyclerView.ViewHolder {
    public final DownloadsActivity$DownloadAdapter this$1;
    public final ImageView imgPoster;
    public final TextView textTitle;
    public final TextView textInfo;
    public final ImageView imgCheck;

    public DownloadsActivity$DownloadAdapter$SeriesGroupVH(DownloadsActivity$DownloadAdapter adapter, View itemView) {
        super(itemView);
        this.this$1 = adapter;
        imgPoster = itemView.findViewById(R.id.imgPoster);
        textTitle = itemView.findViewById(R.id.textTitle);
        textInfo = itemView.findViewById(R.id.textInfo);
        imgCheck = itemView.findViewById(R.id.imgCheck);
    }
}

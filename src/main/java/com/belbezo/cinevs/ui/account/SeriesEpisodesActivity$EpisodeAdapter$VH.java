package com.belbezo.cinevs.ui.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class SeriesEpisodesActivity$EpisodeAdapter$VH extends RecyclerView.ViewHolder {
    public final SeriesEpisodesActivity$EpisodeAdapter this$1;
    public final ImageView imgThumbnail;
    public final TextView textTitle;
    public final TextView textInfo;
    public final ProgressBar progressDownload;
    public final ImageView btnDelete;

    public SeriesEpisodesActivity$EpisodeAdapter$VH(SeriesEpisodesActivity$EpisodeAdapter adapter, View itemView) {
        super(itemView);
        this.this$1 = adapter;
        imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
        textTitle = itemView.findViewById(R.id.textTitle);
        textInfo = itemView.findViewById(R.id.textInfo);
        progressDownload = itemView.findViewById(R.id.progressDownload);
        btnDelete = itemView.findViewById(R.id.btnDelete);
    }
}

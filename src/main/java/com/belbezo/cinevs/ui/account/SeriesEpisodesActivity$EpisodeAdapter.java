package com.belbezo.cinevs.ui.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.CineVsApp$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.DownloadDbHelper;
import com.belbezo.cinevs.utils.DurationKt;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public final class SeriesEpisodesActivity$EpisodeAdapter extends RecyclerView.Adapter<SeriesEpisodesActivity$EpisodeAdapter$VH> {
    public final SeriesEpisodesActivity this$0;
    public List<DownloadDbHelper.DownloadItem> episodes = new ArrayList<>();

    public SeriesEpisodesActivity$EpisodeAdapter(SeriesEpisodesActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public SeriesEpisodesActivity$EpisodeAdapter$VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeriesEpisodesActivity$EpisodeAdapter$VH(this,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_episode_row, parent, false));
    }

    @Override
    public void onBindViewHolder(SeriesEpisodesActivity$EpisodeAdapter$VH h, int position) {
        DownloadDbHelper.DownloadItem item = episodes.get(position);
        h.textTitle.setText(item.getDisplayTitle());
        h.textInfo.setText(DownloadsActivity$DownloadAdapter.statusText(item));
        boolean active = item.isDownloading() || item.isPending();
        h.progressDownload.setVisibility(active ? View.VISIBLE : View.GONE);
        h.progressDownload.setProgress(item.getProgressPercent());
        String image = item.thumbnail != null && !item.thumbnail.isEmpty() ? item.thumbnail : item.poster;
        if (image != null && !image.isEmpty()) {
            Glide.with(h.imgThumbnail).load(image).centerCrop().into(h.imgThumbnail);
        } else {
            Glide.with(h.imgThumbnail.getContext()).clear(h.imgThumbnail);
            h.imgThumbnail.setImageDrawable(null);
        }
        h.itemView.setOnClickListener(v -> {
            if (item.isCompleted()) {
                this$0.playOffline(item);
            } else {
                DurationKt.show(this$0, 0, DownloadsActivity$DownloadAdapter.statusText(item));
            }
        });
        h.btnDelete.setOnClickListener(v -> new AlertDialog.Builder(this$0)
                .setTitle("Excluir download")
                .setMessage("Excluir \"" + item.getDisplayTitle() + "\" deste aparelho?")
                .setPositiveButton("Excluir", (d, w) -> new CineVsApp$$ExternalSyntheticLambda6(h, item, 14).run())
                .setNegativeButton("Cancelar", null)
                .show());
    }
}

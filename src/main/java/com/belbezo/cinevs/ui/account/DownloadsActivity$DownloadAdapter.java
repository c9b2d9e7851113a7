package com.belbezo.cinevs.ui.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.CineVsApp$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.ContinueWatchingAdapter$CWViewHolder$$ExternalSyntheticLambda1;
import com.belbezo.cinevs.adapters.FeedAdapter$$ExternalSyntheticLambda4;
import com.belbezo.cinevs.managers.DownloadDbHelper;
import com.belbezo.cinevs.ui.player.PlayerActivity;
import com.belbezo.cinevs.utils.DurationKt;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Linhas da tela de downloads: um DownloadItem por filme (tipo 0) e um SeriesGroup por série
 * (tipo 1).
 */
public final class DownloadsActivity$DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final DownloadsActivity this$0;
    public List<Object> rows = new ArrayList<>();

    public DownloadsActivity$DownloadAdapter(DownloadsActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof DownloadsActivity$SeriesGroup ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new DownloadsActivity$DownloadAdapter$SeriesGroupVH(this,
                    inflater.inflate(R.layout.item_download_series_group, parent, false));
        }
        return new DownloadsActivity$DownloadAdapter$MovieVH(this,
                inflater.inflate(R.layout.item_download_movie, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (holder instanceof DownloadsActivity$DownloadAdapter$SeriesGroupVH) {
            bindGroup((DownloadsActivity$DownloadAdapter$SeriesGroupVH) holder, (DownloadsActivity$SeriesGroup) row);
        } else {
            bindMovie((DownloadsActivity$DownloadAdapter$MovieVH) holder, (DownloadDbHelper.DownloadItem) row);
        }
    }

    private void bindMovie(DownloadsActivity$DownloadAdapter$MovieVH h, DownloadDbHelper.DownloadItem item) {
        h.textTitle.setText(item.getDisplayTitle());
        h.textInfo.setText(statusText(item));
        loadPoster(h.imgPoster, item.poster);
        boolean active = item.isDownloading() || item.isPending();
        h.progressDownload.setVisibility(active ? View.VISIBLE : View.GONE);
        h.progressDownload.setProgress(item.getProgressPercent());
        bindCheck(h.imgCheck, this$0.selectedIds.contains(item.id));

        h.itemView.setOnClickListener(v -> {
            if (this$0.isSelectionMode) {
                if (!this$0.selectedIds.remove(item.id)) this$0.selectedIds.add(item.id);
                this$0.updateSelectionCounter();
                notifyItemChanged(h.getAdapterPosition());
            } else if (item.isCompleted()) {
                PlayerActivity.startMovieOffline(this$0, item.contentId, item.contentTitle, item.filePath, item.poster);
            } else {
                DurationKt.show(this$0, 0, statusText(item));
            }
        });
        h.itemView.setOnLongClickListener(v -> {
            if (!this$0.isSelectionMode) this$0.enterSelectionMode();
            this$0.selectedIds.add(item.id);
            this$0.updateSelectionCounter();
            notifyDataSetChanged();
            return true;
        });
        h.btnDelete.setVisibility(this$0.isSelectionMode ? View.GONE : View.VISIBLE);
        h.btnDelete.setOnClickListener(v -> new AlertDialog.Builder(this$0)
                .setTitle("Excluir download")
                .setMessage("Excluir \"" + item.getDisplayTitle() + "\" deste aparelho?")
                .setPositiveButton("Excluir", (d, w) -> new CineVsApp$$ExternalSyntheticLambda6(h, item, 11).run())
                .setNegativeButton("Cancelar", null)
                .show());
    }

    private void bindGroup(DownloadsActivity$DownloadAdapter$SeriesGroupVH h, DownloadsActivity$SeriesGroup group) {
        h.textTitle.setText(group.contentTitle != null ? group.contentTitle : "");
        long size = 0;
        for (DownloadDbHelper.DownloadItem item : group.episodes) size += item.fileSize;
        String info = group.episodes.size() + " episódio(s)";
        if (size > 0) info += " · " + String.format(java.util.Locale.getDefault(), "%.0f MB", size / (1024.0 * 1024.0));
        h.textInfo.setText(info);
        loadPoster(h.imgPoster, group.poster);
        bindCheck(h.imgCheck, this$0.selectedIds.containsAll(group.getAllIds()));
        h.itemView.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(h, group, 19));
        h.itemView.setOnLongClickListener(new ContinueWatchingAdapter$CWViewHolder$$ExternalSyntheticLambda1(h, group, 1));
    }

    private void bindCheck(ImageView check, boolean selected) {
        check.setVisibility(this$0.isSelectionMode ? View.VISIBLE : View.GONE);
        check.setImageResource(selected ? R.drawable.ic_check_circle_filled : R.drawable.ic_radio_unchecked);
    }

    private void loadPoster(ImageView view, String url) {
        if (url != null && !url.isEmpty()) {
            Glide.with(view).load(url).centerCrop().into(view);
        } else {
            Glide.with(view.getContext()).clear(view);
            view.setImageDrawable(null);
        }
    }

    static String statusText(DownloadDbHelper.DownloadItem item) {
        if (item.isCompleted()) {
            String size = item.getFormattedSize();
            String audio = item.getAudioLabel();
            return audio.isEmpty() ? size : (size.isEmpty() ? audio : audio + " · " + size);
        }
        if (item.isDownloading()) return "Baixando " + item.getProgressPercent() + "%";
        if (item.isPending()) return "Na fila";
        if (item.isPaused()) return "Pausado";
        return "Falhou" + (item.errorMessage != null ? ": " + item.errorMessage : "");
    }
}

/*
 * Binds a list of watch-progress entries to continue-watching cards. Each card shows a backdrop
 * image, a progress bar tinted with the current theme accent, and a title; non-movies also get a
 * season/episode line. Taps on the card go to one listener field and taps on its remove button go
 * to the other, each with the item at the current adapter position.
 */
package com.belbezo.cinevs.adapters;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.WatchProgress;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.ui.account.DownloadsActivity;

import java.util.ArrayList;

// ── ADAPTER ──
public final class LocalContinueWatchingAdapter extends RecyclerView.Adapter<LocalContinueWatchingAdapter.ViewHolder> {

    /**
     * Callers fill and edit this list directly. The adapter never notifies itself of changes, so
     * whoever edits the list must call a notify method for the cards to refresh.
     */
    public final ArrayList<WatchProgress> items = new ArrayList<>();

    /**
     * Gets onPlay when a card is tapped. It may be null, in which case taps do nothing.
     */
    public DownloadsActivity.LocalContinueListener listener;
    /**
     * Gets onRemove from the card's remove button, and may also be null.
     */
    public DownloadsActivity.LocalContinueListener removeListener;

    public LocalContinueWatchingAdapter() {}

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false takes the layout params from the parent but leaves
        // attaching the view to RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_continue_watching_card, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int pos) {
        h.bind(items.get(pos));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // ── VIEW HOLDER ──
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imgBackdrop;
        public final ProgressBar progressBar;
        public final TextView textTitle;
        public final TextView textEpisodeInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgBackdrop     = itemView.findViewById(R.id.imgBackdrop);
            // The remove button is not kept as a field, and the layout may lack it, which is why
            // the null check guards its listener.
            ImageView btnRemove = itemView.findViewById(R.id.btnRemove);
            progressBar     = itemView.findViewById(R.id.progressBar);
            textTitle       = itemView.findViewById(R.id.textTitle);
            textEpisodeInfo = itemView.findViewById(R.id.textEpisodeInfo);

            itemView.setOnClickListener(v -> {
                // The position is read at click time rather than bind time, so the item still
                // matches after moves. NO_POSITION, which occurs while a removal is pending, is
                // ignored.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (LocalContinueWatchingAdapter.this.listener != null) {
                    LocalContinueWatchingAdapter.this.listener.onPlay(LocalContinueWatchingAdapter.this.items.get(pos));
                }
            });

            if (btnRemove != null) {
                btnRemove.setOnClickListener(v -> {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    if (LocalContinueWatchingAdapter.this.removeListener != null) {
                        LocalContinueWatchingAdapter.this.removeListener.onRemove(LocalContinueWatchingAdapter.this.items.get(pos));
                    }
                });
            }
        }

        void bind(WatchProgress item) {
            // Backdrop : thumbnail en priorité (hors films), poster en fallback
            String imageUrl = null;
            String thumb = item.thumbnail;
            String poster = item.poster;

            // An episode with a thumbnail uses the thumbnail. A movie always uses its poster, even
            // when a thumbnail is set. An episode with an empty thumbnail falls back to the
            // poster.
            if (!"movie".equalsIgnoreCase(item.contentType) && thumb != null && !thumb.isEmpty()) {
                imageUrl = thumb;
            } else if (poster != null && !poster.isEmpty()) {
                imageUrl = poster;
            }

            if (imageUrl != null) {
                Glide.with(imgBackdrop.getContext())
                        .load(imageUrl)
                        .centerCrop()
                        .into(imgBackdrop);
            } else {
                // Clearing cancels any pending load from this recycled holder's previous item, so
                // its old image cannot land on this card.
                Glide.with(imgBackdrop.getContext()).clear(imgBackdrop);
                imgBackdrop.setImageDrawable(null);
            }

            // Barre de progression teintée avec l'accent du thème
            progressBar.setProgress(item.percentage);
            // The tint is reapplied on every bind, so a changed accent shows as cards rebind.
            progressBar.setProgressTintList(ColorStateList.valueOf(
                    ThemeManager.getInstance().currentAccent
            ));

            // Titre + sous-titre épisode
            if ("movie".equalsIgnoreCase(item.contentType)) {
                textTitle.setText(item.title != null ? item.title : "");
                textEpisodeInfo.setVisibility(View.GONE);
            } else {
                textTitle.setText(item.title != null ? item.title : "");
                StringBuilder epInfo = new StringBuilder();
                // Season 2, episode 5, title "Pilot" gives "T2 E5 · Pilot". Season 0, episode 3
                // and no title gives "E3".
                if (item.seasonNumber > 0) epInfo.append("T").append(item.seasonNumber).append(" ");
                if (item.episodeNumber > 0) epInfo.append("E").append(item.episodeNumber);
                String epTitle = item.episodeTitle;
                if (epTitle != null && !epTitle.isEmpty()) {
                    if (epInfo.length() > 0) epInfo.append(" · ");
                    epInfo.append(epTitle);
                }
                // Visibility is set in both branches because a recycled holder keeps whatever
                // state its previous item left.
                if (epInfo.length() > 0) {
                    textEpisodeInfo.setText(epInfo);
                    textEpisodeInfo.setVisibility(View.VISIBLE);
                } else {
                    textEpisodeInfo.setVisibility(View.GONE);
                }
            }
        }
    }
}

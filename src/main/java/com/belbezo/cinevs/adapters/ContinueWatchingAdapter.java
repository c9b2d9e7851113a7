/*
 * Binds a list of ContinueWatchingItem objects to card views. Each bind loads the backdrop with
 * Glide, tints the progress bar with the current theme accent and formats the remaining time
 * through calculateTimeLeft. It then wires click, long-click and remove handlers that call back
 * into HomeFragment. Glide requests are cleared both on an empty URL and on recycle, so a reused
 * card never shows a stale image.
 */
package com.belbezo.cinevs.adapters;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.ui.home.HomeFragment;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda10;

import java.util.List;

/**
 * Adapter de las tarjetas "Seguir viendo". Usa el acento del ThemeManager.
 */
public final class ContinueWatchingAdapter extends RecyclerView.Adapter<ContinueWatchingAdapter$CWViewHolder> {

    /**
     * Must be assigned before the RecyclerView asks for data, because getItemCount and
     * onBindViewHolder read it without a null check.
     */
    public List<ContinueWatchingItem> items;
    public HomeFragment$$ExternalSyntheticLambda10 listener;
    /**
     * When this is null, the remove button falls back to longClickListener.
     */
    public HomeFragment$$ExternalSyntheticLambda10 removeClickListener;
    public HomeFragment$$ExternalSyntheticLambda10 longClickListener;

    @NonNull
    @Override
    public ContinueWatchingAdapter$CWViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_continue_watching_card, parent, false);
        return new ContinueWatchingAdapter$CWViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(@NonNull ContinueWatchingAdapter$CWViewHolder holder, int position) {
        ContinueWatchingItem item = items.get(position);

        // Imagen: priorizar backdrop sobre poster
        String imgUrl = item.backdrop != null ? item.backdrop : item.poster;

        // A null backdrop already fell back to the poster; an empty string is treated like a
        // missing image.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            Glide.with(holder.imgBackdrop.getContext())
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(holder.imgBackdrop);
        } else {
            // Cancels any load still pending for this recycled view and leaves it with no
            // drawable, so the previous card's image cannot appear.
            Glide.with(holder.imgBackdrop.getContext()).clear(holder.imgBackdrop);
            holder.imgBackdrop.setImageResource(0);
        }

        // Progreso
        holder.progressBar.setProgress(item.percentage);
        // The accent is read on every bind, so a theme change shows up on cards as soon as they
        // are rebound.
        holder.progressBar.setProgressTintList(
                ColorStateList.valueOf(ThemeManager.getInstance().currentAccent));

        // Tiempo restante
        String timeText = calculateTimeLeft(item.progress, item.duration);
        // A null result means nothing remains (progress at or past duration), so the label is
        // hidden instead of left with old text.
        if (timeText != null) {
            holder.textTimeLeft.setText(timeText);
            holder.textTimeLeft.setVisibility(View.VISIBLE);
        } else {
            holder.textTimeLeft.setVisibility(View.GONE);
        }

        // Título
        holder.textTitle.setText(item.title);

        // Episodio (solo si hay episodio)
        if (item.episode != null) {
            holder.textEpisodeInfo.setVisibility(View.VISIBLE);
            // For episode 3 with a title this builds "E3 — " followed by the title; with a null or
            // empty title it is just "E3".
            StringBuilder epInfo = new StringBuilder("E").append(item.episode.number);
            if (item.episode.title != null && !item.episode.title.isEmpty()) {
                epInfo.append(" — ").append(item.episode.title);
            }
            holder.textEpisodeInfo.setText(epInfo.toString());
        } else {
            holder.textEpisodeInfo.setVisibility(View.GONE);
        }

        // Click
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                HomeFragment.$r8$lambda$7nVtgf_hLwwJu9fNHkMoxPdHvsQ(listener.f$0, item, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                HomeFragment.$r8$lambda$hAGOpK7WVHfzttiu25HD8G2BKAI(longClickListener.f$0, item,
                        holder.getAdapterPosition());
                return true;
            }
            return false;
        });

        // Eliminar de Seguir Viendo
        holder.btnRemove.setOnClickListener(v -> {
            // The dedicated remove handler takes priority; with neither listener set, the tap does
            // nothing.
            if (removeClickListener != null) {
                HomeFragment.$r8$lambda$8vr3L1NfjIClc7BSvagKKyqXiw8(removeClickListener.f$0, item,
                        holder.getAdapterPosition());
            } else if (longClickListener != null) {
                // Fallback al listener de pulsación larga si no hay uno específico
                HomeFragment.$r8$lambda$hAGOpK7WVHfzttiu25HD8G2BKAI(longClickListener.f$0, item,
                        holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Calcula el tiempo restante como texto legible.
     * Ej: "45 min restantes", "2h 15min restantes", "Menos de 1 min"
     */
    private static String calculateTimeLeft(int progressSec, int durationSec) {
        // Both values are seconds; progress 600 and duration 3300 leave 2700.
        int remainingSec = durationSec - progressSec;
        if (remainingSec <= 0) return null;

        // The value is rounded up, so 2700 s gives 45 and 61 s gives 2; anything from 1 to 60 s
        // gives 1.
        int minutesLeft = (int) Math.ceil(remainingSec / 60.0);

        // For 8100 s this gives 135 min, so h = 2 and m = 15, producing "2h 15min restantes";
        // exactly 3600 s gives "1h restantes".
        if (minutesLeft >= 60) {
            int h = minutesLeft / 60;
            int m = minutesLeft % 60;
            if (m > 0) {
                return h + "h " + m + "min restantes";
            } else {
                return h + "h restantes";
            }
        } else if (minutesLeft > 1) {
            return minutesLeft + " min restantes";
        } else {
            return "Menos de 1 min";
        }
    }

    @Override
    public void onViewRecycled(@NonNull ContinueWatchingAdapter$CWViewHolder holder) {
        super.onViewRecycled(holder);
        // Releases the Glide request tied to this view, so a load finishing later cannot land on a
        // holder that is being reused.
        Glide.with(holder.imgBackdrop.getContext()).clear(holder.imgBackdrop);
    }
}

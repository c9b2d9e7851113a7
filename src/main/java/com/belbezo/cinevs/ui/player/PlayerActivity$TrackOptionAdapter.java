/*
 * Renders track choices into item_track_option rows. The selected entry gets a tinted check, the
 * accent-coloured label and a highlight background; taps go to the callback with the row's
 * TrackInfo. Selection is read from each item's selected flag at bind time, so the adapter has to
 * be notified after that flag changes.
 */
package com.belbezo.cinevs.ui.player;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

import java.util.List;

public final class PlayerActivity$TrackOptionAdapter extends RecyclerView.Adapter<PlayerActivity$TrackOptionAdapter$VH> {

    public final List<PlayerActivity$TrackInfo> items;
    public final int accentColor;
    public final PlayerActivity$OnTrackSelected callback;

    public PlayerActivity$TrackOptionAdapter(List<PlayerActivity$TrackInfo> items, int accentColor, PlayerActivity$OnTrackSelected callback) {
        this.items = items;
        this.accentColor=accentColor;
        this.callback=callback;
    }

    @NonNull
    @Override
    public PlayerActivity$TrackOptionAdapter$VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_track_option, parent, false);
        return new PlayerActivity$TrackOptionAdapter$VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerActivity$TrackOptionAdapter$VH holder, int position) {
        PlayerActivity$TrackInfo info = items.get(position);
        holder.textTrackLabel.setText(info.label);

        if (info.selected) {
            holder.iconTrackCheck.setVisibility(View.VISIBLE);
            holder.iconTrackCheck.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            holder.textTrackLabel.setTextColor(accentColor);
            // Highlight drawable for the chosen row.
            holder.itemView.setBackgroundResource(R.drawable.bg_track_item_selected);
        } else {
            holder.iconTrackCheck.setVisibility(View.INVISIBLE);
            holder.textTrackLabel.setTextColor(0xFFFFFFFF);
            // The background is reset explicitly because recycled views would otherwise keep the
            // highlight from a previously selected row.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Set on every bind, so each recycled row reports its current item.
        holder.itemView.setOnClickListener(v -> {
           this.callback.onSelected(info);
        });
    }

    @Override
    public int getItemCount() { return items.size(); }
}

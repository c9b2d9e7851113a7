/*
 * Shows a grid of episode numbers in which the cell at selectedPosition is filled with accentColor
 * and the others with a fixed color. Each bind installs a click handler built from this adapter
 * and the bound holder. The episode list is given at construction and kept by reference, so later
 * changes to it need a notify call.
 */
package com.belbezo.cinevs.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.ShortEpisode;
import com.belbezo.cinevs.ui.player.ShortPlayerActivity$$ExternalSyntheticLambda0;

import java.util.List;

public final class ShortEpisodeGridAdapter
        extends RecyclerView.Adapter<ShortEpisodeGridAdapter$ViewHolder> {

    public final List<ShortEpisode> episodes;

    /**
     * An adapter position, not an episode number; after changing it the caller must notify the old
     * and new positions, or their colors stay as last bound.
     */
    public int selectedPosition = 0;

    public int accentColor =
            Color.parseColor("#2196F3");

    public ShortPlayerActivity$$ExternalSyntheticLambda0 listener;

    public ShortEpisodeGridAdapter(
            List<ShortEpisode> episodes
    ) {
        this.episodes = episodes;
    }

    @NonNull
    @Override
    public ShortEpisodeGridAdapter$ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.item_short_episode_grid,
                        parent,
                        false
                );

        return new ShortEpisodeGridAdapter$ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            @NonNull ShortEpisodeGridAdapter$ViewHolder holder,
            int position
    ) {
        ShortEpisode episode = episodes.get(position);

        holder.textNumber.setText(
                String.valueOf(episode.number)
        );

        // A new drawable per bind keeps cells from sharing one mutable background; the radius is 8
        // dp as a float, so at density 2.625 it is 21 px.
        GradientDrawable background =
                new GradientDrawable();

        background.setCornerRadius(
                8 * holder.itemView.getResources()
                        .getDisplayMetrics().density
        );

        if (position == selectedPosition) {
            background.setColor(accentColor);
        } else {
            background.setColor(Color.parseColor("#444444"));
        }

        holder.textNumber.setBackground(background);

        holder.itemView.setOnClickListener(
                new FeedAdapter$$ExternalSyntheticLambda4(
                        this,
                        holder,
                        14
                )
        );
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }
}

/*
 * Shows a list of ShortContent items as poster cards, leaving all binding to
 * ShortCardAdapter$ShortViewHolder.bind and cancelling poster loads when a holder is recycled.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.ShortContent;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda10;

import java.util.List;

public final class ShortCardAdapter
        extends RecyclerView.Adapter<ShortCardAdapter$ShortViewHolder> {

    /**
     * No constructor or default sets it, so it must be assigned before the RecyclerView asks for
     * getItemCount; replacing or editing it needs a notify call.
     */
    public List<ShortContent> items;
    public HomeFragment$$ExternalSyntheticLambda10 listener;

    @NonNull
    @Override
    public ShortCardAdapter$ShortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_short_card, parent, false);
        return new ShortCardAdapter$ShortViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(
            @NonNull ShortCardAdapter$ShortViewHolder holder,
            int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onViewRecycled(@NonNull ShortCardAdapter$ShortViewHolder holder) {
        super.onViewRecycled(holder);

        // Stops any in-flight poster request and releases its image, so the next bind starts from
        // an empty view.
        Glide.with(holder.imgPoster.getContext())
                .clear(holder.imgPoster);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

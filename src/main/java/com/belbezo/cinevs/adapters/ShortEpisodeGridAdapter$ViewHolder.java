/*
 * Holder for one episode-grid cell, keeping the episode number label found once at construction so
 * every later bind reuses it.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class ShortEpisodeGridAdapter$ViewHolder
        extends RecyclerView.ViewHolder {

    public final TextView textNumber;

    public ShortEpisodeGridAdapter$ViewHolder(@NonNull View itemView) {
        super(itemView);

        textNumber = itemView.findViewById(
                R.id.textEpisodeNumber
        );
    }
}

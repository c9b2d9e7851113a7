/*
 * Caches the backdrop image and age-rating badge of one item_backdrop_titled_card, plus the
 * adapter that created it, so binding avoids repeated view lookups.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class BackdropTitledAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public final BackdropTitledAdapter adapter;
    public final ImageView imgBackdrop;
    /**
     * Shown or hidden for each item depending on whether it has a rating label.
     */
    public final TextView  badgeAgeRating;

    public BackdropTitledAdapter$ViewHolder(BackdropTitledAdapter adapter, @NonNull View v) {
        super(v);
        this.adapter = adapter;
        imgBackdrop    = v.findViewById(R.id.imgBackdropTitled);
        badgeAgeRating = v.findViewById(R.id.badgeAgeRating);
    }
}

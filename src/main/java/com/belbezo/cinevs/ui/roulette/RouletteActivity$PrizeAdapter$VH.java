/*
 * Caches the four views of one prize row from item_lucky_box_prize, so the prize adapter can
 * rebind recycled rows without looking them up again.
 */
package com.belbezo.cinevs.ui.roulette;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class RouletteActivity$PrizeAdapter$VH extends RecyclerView.ViewHolder {
    public final ImageView imgPrize;
    public final TextView textName;
    public final TextView textDescription;
    public final TextView textTier;

    public RouletteActivity$PrizeAdapter$VH(View v) {
        super(v);
        imgPrize = v.findViewById(R.id.imgPrize);
        textName = v.findViewById(R.id.textPrizeName);
        textDescription = v.findViewById(R.id.textPrizeDescription);
        textTier = v.findViewById(R.id.textTier);
    }
}

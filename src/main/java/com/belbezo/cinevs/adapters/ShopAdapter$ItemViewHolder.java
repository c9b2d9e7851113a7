/*
 * Plain holder for one shop item card; every field starts null and is filled by
 * ShopAdapter.onCreateViewHolder, and ShopAdapter$1 later writes the downloaded preview into
 * imgPreview.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ShopAdapter$ItemViewHolder extends RecyclerView.ViewHolder {
    public View framePreview;
    public View layoutProfilePreviewHost;
    public View layoutProfilePreviewFrame;
    public ImageView imgPreview;
    public ImageView iconOwned;
    public TextView textName, textType, textPrice, textRarityLabel, textExclusiveBadge, btnBuy;

    public ShopAdapter$ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}

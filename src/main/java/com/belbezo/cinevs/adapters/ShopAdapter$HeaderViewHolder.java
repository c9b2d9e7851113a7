/*
 * Holds the title view of a shop section header; ShopAdapter.onCreateViewHolder sets the field
 * after construction.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ShopAdapter$HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView textSectionTitle;

    public ShopAdapter$HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}

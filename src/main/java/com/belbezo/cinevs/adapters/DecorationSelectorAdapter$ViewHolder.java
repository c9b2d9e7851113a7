/*
 * Plain holder whose four views stay null until DecorationSelectorAdapter.onCreateViewHolder looks
 * them up right after construction.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class DecorationSelectorAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout cardDecoration;
    public ImageView imgPreview;
    public TextView textName;
    public TextView textEquipped;

    public DecorationSelectorAdapter$ViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}

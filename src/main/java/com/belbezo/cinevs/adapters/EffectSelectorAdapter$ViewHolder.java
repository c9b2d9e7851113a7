/*
 * Plain holder whose four views are null until EffectSelectorAdapter.onCreateViewHolder assigns
 * them just after construction.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class EffectSelectorAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout cardEffect;
    public ImageView imgPreview;
    public TextView textName;
    public TextView textEquipped;

    public EffectSelectorAdapter$ViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}

/*
 * Holds the inflated add-profile row; it keeps no view references or state of its own.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ProfileAdapter$AddViewHolder extends RecyclerView.ViewHolder {
    public ProfileAdapter$AddViewHolder(View v) {
        super(v);
    }
}

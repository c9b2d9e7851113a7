/*
 * Holds a league header row's badge and name views; the constructor leaves both null and
 * onCreateViewHolder fills them right after.
 */
package com.belbezo.cinevs.ui.football;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TodayEventsAdapter$HeaderVH extends RecyclerView.ViewHolder {
    public ImageView imgBadge;
    public TextView textName;

    public TodayEventsAdapter$HeaderVH(View view) {
        super(view);
    }
}

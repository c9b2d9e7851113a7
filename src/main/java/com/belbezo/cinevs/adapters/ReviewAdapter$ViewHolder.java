/*
 * Plain holder for one review row's views. Its fields start null; ReviewAdapter.onCreateViewHolder
 * fills each one by id right after construction, and onBindViewHolder relies on all of them being
 * set.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ReviewAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public ImageView imgAvatar;
    public ImageView imgAvatarDecoration;
    public ImageView btnDelete;
    public LinearLayout starsContainer;
    public TextView     textName;
    public TextView     textUsername;
    public TextView     textDate;
    public TextView     textReviewBody;

    public ReviewAdapter$ViewHolder(View v) {
        super(v);
    }
}

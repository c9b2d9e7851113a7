/*
 * Holds the views of one "continue watching" card, looked up once from the inflated item view,
 * plus a reference to the adapter that created it.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class ContinueWatchingAdapter$CWViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imgBackdrop;
    public final ProgressBar progressBar;
    public final TextView textTitle;
    public final TextView textEpisodeInfo;
    public final TextView textTimeLeft;
    public final ImageView btnRemove;
    /**
     * Lets ContinueWatchingAdapter$CWViewHolder$$ExternalSyntheticLambda1 read the adapter's
     * longClickListener when the press happens rather than when the holder was built.
     */
    public final ContinueWatchingAdapter adapter;

    public ContinueWatchingAdapter$CWViewHolder(ContinueWatchingAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.imgBackdrop = itemView.findViewById(R.id.imgBackdrop);
        this.progressBar = itemView.findViewById(R.id.progressBar);
        this.textTitle = itemView.findViewById(R.id.textTitle);
        this.textEpisodeInfo = itemView.findViewById(R.id.textEpisodeInfo);
        this.textTimeLeft = itemView.findViewById(R.id.textTimeLeft);
        this.btnRemove = itemView.findViewById(R.id.btnRemove);
    }
}

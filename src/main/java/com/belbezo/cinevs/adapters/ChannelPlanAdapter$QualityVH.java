package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

/**
 * Row of an HLS quality (ChannelPlanAdapter mode 1, layout item_download_video).
 */
public final class ChannelPlanAdapter$QualityVH extends RecyclerView.ViewHolder {
    public final ChannelPlanAdapter this$1;
    public final ImageView iconVideoState;
    public final TextView textVideoTitle;
    public final TextView textVideoInfo;
    public final TextView badgeDownloaded;
    public final TextView badgeUnavailable;

    public ChannelPlanAdapter$QualityVH(ChannelPlanAdapter adapter, View itemView) {
        super(itemView);
        this.this$1 = adapter;
        iconVideoState = itemView.findViewById(R.id.iconVideoState);
        textVideoTitle = itemView.findViewById(R.id.textVideoTitle);
        textVideoInfo = itemView.findViewById(R.id.textVideoInfo);
        badgeDownloaded = itemView.findViewById(R.id.badgeDownloaded);
        badgeUnavailable = itemView.findViewById(R.id.badgeUnavailable);
    }
}

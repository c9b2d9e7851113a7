/*
 * Holds direct references to the views of one channel-plan row, so binding does not search the
 * layout again. ChannelPlanAdapter assigns every field right after creating the holder, so each
 * field is null until then.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

public final class ChannelPlanAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public ImageView btnAddScreen;
    public ImageView btnRemoveScreen;
    public TextView btnSubscribe;
    public MaterialCardView cardPlan;
    public View dividerTotal;
    public ImageView iconChannels;
    public LinearLayout layoutExtraScreens;
    public LinearLayout layoutTotal;
    public TextView txtChannelsCount;
    /**
     * Shows the chosen number of extra screens, while txtTotal shows the price including them;
     * both are rewritten on every change.
     */
    public TextView txtExtraCount;
    public TextView txtExtraPrice;
    public TextView txtPlanName;
    public TextView txtPlanPrice;
    public TextView txtScreens;
    public TextView txtTotal;

    public ChannelPlanAdapter$ViewHolder(View view) {
        super(view);
    }
}

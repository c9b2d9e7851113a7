/*
 * Holds the views of one feed post row. FeedAdapter.onCreateViewHolder fills every field once with
 * findViewById, and onBindViewHolder rewrites their content for each post. A field stays null if
 * the layout lacks the matching id.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FeedAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout avatarContainer;
    public View btnComments;
    public View btnReact;
    public ImageView iconPin;
    public ImageView iconPlayOverlay;
    public ImageView imgAuthorAvatar;
    /**
     * This view's tag also holds the pending decoration load, so FeedAdapter can cancel it when
     * the row is rebound.
     */
    public ImageView imgAuthorDecoration;
    public ImageView imgMedia;
    public View mediaContainer;
    public LinearLayout promoContainer;
    public LinearLayout reactionsStack;
    public TextView textAuthor;
    public TextView textBody;
    public TextView textComments;
    public TextView textDate;
    public TextView textLikes;
    public TextView textLink;
    public TextView textPromoCode;
    public TextView textPromoDiscount;
    public TextView textTitle;
    public TextView textUsername;
    public TextView textViews;

    public FeedAdapter$ViewHolder(View view) {
        super(view);
    }
}

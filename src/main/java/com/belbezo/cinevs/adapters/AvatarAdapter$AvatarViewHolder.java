package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

/**
 * Holds item_avatar's image, ring and check views plus the adapter that created it.
 */
public final class AvatarAdapter$AvatarViewHolder extends RecyclerView.ViewHolder {
    public final AvatarAdapter adapter;
    /** The same adapter, as the shared click listener reads it. */
    public final AvatarAdapter this$0;
    public final ImageView imgAvatar;
    public final View      viewSelected;
    public final ImageView iconCheck;

    public AvatarAdapter$AvatarViewHolder(AvatarAdapter adapter, @NonNull View v) {
        super(v);
        this.adapter = adapter;
        this.this$0 = adapter;
        imgAvatar   = v.findViewById(R.id.imgAvatar);
        viewSelected = v.findViewById(R.id.viewSelected);
        iconCheck   = v.findViewById(R.id.iconCheck);
    }
}

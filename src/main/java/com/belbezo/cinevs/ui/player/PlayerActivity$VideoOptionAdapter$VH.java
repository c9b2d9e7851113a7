/*
 * Caches the check icon, label, badge and lock icon of one video option row. They are found by id
 * once, when the holder is built, so bind steps reach them directly.
 */
package com.belbezo.cinevs.ui.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class PlayerActivity$VideoOptionAdapter$VH extends RecyclerView.ViewHolder {
    public final ImageView iconCheck;
    public final TextView textLabel;
    public final TextView textBadge;
    public final ImageView iconLock;

    public PlayerActivity$VideoOptionAdapter$VH(View v) {
        super(v);
        iconCheck = v.findViewById(R.id.iconCheck);
        textLabel = v.findViewById(R.id.textLabel);
        textBadge = v.findViewById(R.id.textBadge);
        iconLock = v.findViewById(R.id.iconLock);
    }
}

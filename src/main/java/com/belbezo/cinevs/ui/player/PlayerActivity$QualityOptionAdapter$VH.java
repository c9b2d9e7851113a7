/*
 * Holds the check icon, label and badge views of one item_quality_option row. They are looked up
 * by id once, when the holder is created, so each bind only sets content and never searches the
 * view tree again.
 */
package com.belbezo.cinevs.ui.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class PlayerActivity$QualityOptionAdapter$VH extends RecyclerView.ViewHolder {
    public final ImageView iconQualityCheck;
    public final TextView textQualityLabel;
    public final TextView textQualityBadge;

    public PlayerActivity$QualityOptionAdapter$VH(View v) {
        super(v);
        iconQualityCheck = v.findViewById(R.id.iconQualityCheck);
        textQualityLabel = v.findViewById(R.id.textQualityLabel);
        textQualityBadge = v.findViewById(R.id.textQualityBadge);
    }
}

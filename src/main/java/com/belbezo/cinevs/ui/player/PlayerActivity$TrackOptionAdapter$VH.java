/*
 * Holds the check icon and label of one item_track_option row. They are found by id once, in the
 * constructor, so the track adapter's bind step only updates their state.
 */
package com.belbezo.cinevs.ui.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class PlayerActivity$TrackOptionAdapter$VH extends RecyclerView.ViewHolder {
    public final ImageView iconTrackCheck;
    public final TextView textTrackLabel;

    public PlayerActivity$TrackOptionAdapter$VH(View v) {
        super(v);
        iconTrackCheck = v.findViewById(R.id.iconTrackCheck);
        textTrackLabel = v.findViewById(R.id.textTrackLabel);
    }
}

/*
 * Holds the five views of one history row from item_lucky_box_history. They are looked up once per
 * holder so the history adapter can rebind recycled rows without repeated findViewById calls.
 * btnClaim is a TextView that the adapter shows, labels and wires like a button.
 */
package com.belbezo.cinevs.ui.roulette;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class RouletteActivity$HistoryAdapter$VH extends RecyclerView.ViewHolder {
    public final ImageView imgIcon;
    public final TextView textName;
    public final TextView textDate;
    public final TextView textBadge;
    public final TextView btnClaim;

    public RouletteActivity$HistoryAdapter$VH(View v) {
        super(v);
        imgIcon = v.findViewById(R.id.imgHistoryIcon);
        textName = v.findViewById(R.id.textHistoryName);
        textDate = v.findViewById(R.id.textHistoryDate);
        textBadge = v.findViewById(R.id.textHistoryBadge);
        btnClaim = v.findViewById(R.id.btnHistoryClaim);
    }
}

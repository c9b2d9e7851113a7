/*
 * Renders a list of quality choices into item_quality_option rows. Each bind shows a check mark
 * and the accent colour for the selected entry. It derives a 4K, FHD or HD badge from the numeric
 * part of the label, and forwards taps to the callback with that row's TrackInfo. The list is held
 * by reference, so its changes show only once the adapter is notified.
 */
package com.belbezo.cinevs.ui.player;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

import java.util.List;

public final class PlayerActivity$QualityOptionAdapter extends RecyclerView.Adapter<PlayerActivity$QualityOptionAdapter$VH> {

    public final List<PlayerActivity$TrackInfo> items;
    public final int accentColor;
    public final PlayerActivity$OnTrackSelected quality_optionCallback;

    public PlayerActivity$QualityOptionAdapter(List<PlayerActivity$TrackInfo> items, int accentColor, PlayerActivity$OnTrackSelected callback) {
        this.items = items;
        this.accentColor=accentColor;
        this.quality_optionCallback=callback;
    }

    @NonNull
    @Override
    public PlayerActivity$QualityOptionAdapter$VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quality_option, parent, false);
        return new PlayerActivity$QualityOptionAdapter$VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerActivity$QualityOptionAdapter$VH holder, int position) {
        PlayerActivity$TrackInfo info = items.get(position);
        TextView textQualityLabel=holder.textQualityLabel;
        TextView textQualityBadge=holder.textQualityBadge;

        textQualityLabel.setText(info.label);

        // Check icon
        if (info.selected) {
            // The check icon is tinted with the accent colour so it matches the label.
            holder.iconQualityCheck.setVisibility(View.VISIBLE);
            holder.iconQualityCheck.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            textQualityLabel.setTextColor(accentColor);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so selected and unselected labels
            // stay aligned.
            holder.iconQualityCheck.setVisibility(View.INVISIBLE);
            textQualityLabel.setTextColor(0xFFFFFFFF);
        }

        // Quality badge (HD / FHD / 4K)
        String p=info.label.replace("p","");
        // Example: "1080p" gives 1080, which is FHD; "720p" gives HD; "480p" hides the badge. A
        // label such as "Auto" fails to parse, which also hides it. replace strips every "p", not
        // just a trailing one.
        int value;
        try {
            value=Integer.parseInt(p);
            textQualityBadge.setVisibility(value>=720?View.VISIBLE:View.GONE);

            if (value>=2160){
                textQualityBadge.setText("4K");
            }else if (value>=1080){
                textQualityBadge.setText("FHD");
            }else{
                textQualityBadge.setText("HD");
            }

        } catch (NumberFormatException e) {
            // Non-numeric labels get no badge; the row still binds normally.
            textQualityBadge.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures this row's info, so a recycled view
        // never reports its previous item.
        holder.itemView.setOnClickListener(v -> {
            this.quality_optionCallback.onSelected(info);
        });
    }

    @Override
    public int getItemCount() { return items.size(); }
}

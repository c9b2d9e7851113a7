/*
 * Binds a list of football players to rows showing a round photo, the name, and a line that joins
 * position and shirt number.
 */
package com.belbezo.cinevs.ui.football;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.football.FootballPlayer;

import java.util.List;

public final class PlayersAdapter extends RecyclerView.Adapter<PlayersAdapter.VH> {

    /**
     * Assigned directly by the caller; it must be non-null before the RecyclerView asks for the
     * item count, since getItemCount reads its size without a check.
     */
    public List<FootballPlayer> players;

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_football_player, parent, false);
        VH vh = new VH(v);
        vh.imgThumb     = v.findViewById(R.id.imgPlayerThumb);
        vh.textName     = v.findViewById(R.id.textPlayerName);
        vh.textPosition = v.findViewById(R.id.textPlayerPosition);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        FootballPlayer p = players.get(position);

        holder.textName.setText(p.name != null ? p.name : "");

        // Position and number are joined with a separator only when both are present: position
        // "Goalkeeper" with number "1" gives "Goalkeeper · 1", a number alone gives "1", and a
        // null or empty number leaves just the position.
        StringBuilder pos = new StringBuilder();
        if (p.position != null) pos.append(p.position);
        if (p.number != null && !p.number.isEmpty()) {
            if (pos.length() > 0) pos.append(" · ");
            pos.append(p.number);
        }
        holder.textPosition.setText(pos.toString());

        // The cutout image is preferred, with the thumbnail as fallback; only when both are null
        // is the placeholder set directly.
        String url = p.cutout != null ? p.cutout : p.thumb;
        if (url != null) {
            Glide.with(holder.imgThumb.getContext()).load(url)
                    .placeholder(R.drawable.ic_football)
                    .circleCrop()
                    .into(holder.imgThumb);
        } else {
            // Clearing cancels any load still pending from the player this holder showed before,
            // so a recycled row cannot later receive another player's photo over the placeholder.
            Glide.with(holder.imgThumb.getContext()).clear(holder.imgThumb);
            holder.imgThumb.setImageResource(R.drawable.ic_football);
        }
    }

    @Override
    public int getItemCount() { return players.size(); }

    public static final class VH extends RecyclerView.ViewHolder {
        public ImageView imgThumb;
        public TextView  textName;
        public TextView  textPosition;
        public VH(View v) { super(v); }
    }
}

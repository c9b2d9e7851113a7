/*
 * Displays a league table in a RecyclerView whose first item is a fixed header row and whose
 * remaining items are one row per team standing. Adapter positions are offset by one from the
 * list: position 0 is the header and position n binds standings[n - 1]. Each row shows the table
 * figures, the team badge loaded through Glide and a position number coloured by band, and a tap
 * reports the team's id to the listener.
 */
package com.belbezo.cinevs.ui.football;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.football.FootballStanding;

import java.util.ArrayList;
import java.util.List;

public final class StandingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW    = 1;

    public interface OnTeamClickListener {
        void onTeamClick(long teamId);
    }

    /**
     * Replaced wholesale by setStandings, which turns null input into an empty list so it never
     * stores null here.
     */
    public List<FootballStanding> standings = new ArrayList<>();
    public OnTeamClickListener listener;

    public void setListener(OnTeamClickListener l) { this.listener = l; }

    public void setStandings(List<FootballStanding> list) {
        standings = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a team row.
        return position == 0 ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public int getItemCount() {
        // An empty table yields no items at all, so the header never appears alone; otherwise the
        // header adds one, e.g. 20 standings give 21 items.
        return standings.isEmpty() ? 0 : standings.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inf = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderVH(inf.inflate(R.layout.item_football_standing_header, parent, false));
        }
        View v = inf.inflate(R.layout.item_football_standing, parent, false);
        RowVH vh = new RowVH(v);
        vh.textPosition  = v.findViewById(R.id.textPosition);
        vh.textTeamName  = v.findViewById(R.id.textTeamName);
        vh.imgTeamBadge  = v.findViewById(R.id.imgTeamBadge);
        vh.textPlayed    = v.findViewById(R.id.textPlayed);
        vh.textWins      = v.findViewById(R.id.textWins);
        vh.textDraws     = v.findViewById(R.id.textDraws);
        vh.textLosses    = v.findViewById(R.id.textLosses);
        vh.textGD        = v.findViewById(R.id.textGD);
        vh.textPoints    = v.findViewById(R.id.textPoints);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header layout carries no data to bind.
        if (holder instanceof HeaderVH) return; // estático

        // Subtract one to skip the header: adapter position 1 maps to standings[0].
        FootballStanding s = standings.get(position - 1);
        RowVH vh = (RowVH) holder;

        vh.textPosition.setText(String.valueOf(s.position));
        vh.textPlayed.setText(String.valueOf(s.played));
        vh.textWins.setText(String.valueOf(s.wins));
        vh.textDraws.setText(String.valueOf(s.draws));
        vh.textLosses.setText(String.valueOf(s.losses));
        // Non-negative differences get a leading plus: 5 shows "+5", 0 shows "+0", and -3 keeps
        // its own sign as "-3".
        vh.textGD.setText(s.goalDifference >= 0
                ? "+" + s.goalDifference : String.valueOf(s.goalDifference));
        vh.textPoints.setText(String.valueOf(s.points));

        if (s.team != null) {
            vh.textTeamName.setText(s.team.name);
            Glide.with(vh.imgTeamBadge.getContext())
                    .load(s.team.badge)
                    .placeholder(R.drawable.ic_football)
                    .into(vh.imgTeamBadge);
        } else {
            vh.textTeamName.setText("");
            // A row without a team clears any pending badge load from the holder's previous row
            // before setting the placeholder.
            Glide.with(vh.imgTeamBadge.getContext()).clear(vh.imgTeamBadge);
            vh.imgTeamBadge.setImageResource(R.drawable.ic_football);
        }

        // Coloração por posição
        int color;
        // Bands are checked in order: positions up to 4 take the first colour, 5 and 6 the second,
        // 17 and above the third, and 7 to 16 the translucent default; e.g. position 5 fails the
        // first test and takes the second colour.
        if (s.position <= 4)       color = 0xFF4CAF50;
        else if (s.position <= 6)  color = 0xFF2196F3;
        else if (s.position >= 17) color = 0xFFFF5252;
        else                       color = 0xB3FFFFFF;

        vh.textPosition.setTextColor(color);

        // The click handler is set again on every bind so it captures this row's standing; taps
        // are ignored on rows without a team and while no listener is set.
        vh.itemView.setOnClickListener(v -> {
            if (listener != null && s.team != null) {
                listener.onTeamClick(s.team.id);
            }
        });
    }

    public static final class HeaderVH extends RecyclerView.ViewHolder {
        public HeaderVH(View v) { super(v); }
    }

    public static final class RowVH extends RecyclerView.ViewHolder {
        public TextView textPosition, textTeamName, textPlayed, textWins,
                textDraws, textLosses, textGD, textPoints;
        public ImageView imgTeamBadge;
        public RowVH(View v) { super(v); }
    }
}

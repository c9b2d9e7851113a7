/*
 * Draws the horizontal strip of league chips, each showing a league name and a badge image loaded
 * with Glide, and attaches a click listener to every chip. The owner sets the public leagues,
 * listener and selectedIndex fields directly. leagues must be non-null before the adapter is
 * attached, since getItemCount reads its size.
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
import com.belbezo.cinevs.models.football.FootballLeague;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda1;

import java.util.List;

public final class LeagueChipAdapter extends RecyclerView.Adapter {
    /**
     * Raw List; onBindViewHolder casts each element to FootballLeague, so any other element type
     * fails when bound.
     */
    public List leagues;
    public OnLeagueClickListener listener;
    public int selectedIndex;

    public interface OnLeagueClickListener {
        void onLeagueClick(FootballLeague league);
    }

    @Override
    public final int getItemCount() {
        return leagues.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VH chipHolder = (VH) holder;
        FootballLeague league = (FootballLeague) leagues.get(position);
        TextView textView = chipHolder.textName;
        String str = league.name;
        // A null name is shown as empty text so a recycled chip doesn't keep its previous label.
        if (str == null) {
            str = "";
        }
        textView.setText(str);
        ImageView imageView = chipHolder.imgBadge;
        // Glide ties the load to the view's context and replaces any earlier request on this
        // recycled ImageView; the football placeholder shows until the badge loads.
        Glide.with(imageView.getContext()).load(league.badge).placeholder(R.drawable.ic_football).into(imageView);
        // Alpha is reset to full on every bind, so recycled views never carry an earlier value.
        chipHolder.itemView.setAlpha(1.0f);
        // A new listener is attached on each bind, built from this adapter, the holder and the
        // league at this position.
        chipHolder.itemView.setOnClickListener(new HomeFragment$$ExternalSyntheticLambda1(this, chipHolder, league, 7));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The two child views are looked up once here and cached on the holder, so binding needs
        // no findViewById.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_football_league_chip, viewGroup, false);
        VH holder = new VH(inflate);
        holder.imgBadge = (ImageView) inflate.findViewById(R.id.imgLeagueBadge);
        holder.textName = (TextView) inflate.findViewById(R.id.textLeagueName);
        return holder;
    }

    /**
     * Holder whose two views are filled in by onCreateViewHolder after construction, not by the
     * constructor.
     */
    public static final class VH extends RecyclerView.ViewHolder {
        public ImageView imgBadge;
        public TextView textName;

        public VH(View view) {
            super(view);
        }
    }
}

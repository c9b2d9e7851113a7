/*
 * Binds a list of Content entries into ranked top-10 cards, each showing a large outlined rank
 * number, a Glide-loaded poster, a title and an optional age-rating badge. The rank and the
 * current theme accent set the rank's stroke colours and how far the poster is shifted right. The
 * items list must be assigned before the RecyclerView asks for the count, and the listener, if
 * set, receives the tapped Content. Glide loads started while binding are cleared when a holder is
 * recycled.
 */
package com.belbezo.cinevs.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.ui.home.HomeContentClickListener;
import com.belbezo.cinevs.views.StrokeTextView;

import java.util.List;

import com.belbezo.cinevs.utils.CharsKt;

public final class Top10CardAdapter extends RecyclerView.Adapter<Top10CardAdapter.Top10ViewHolder> {
    /**
     * Must be non-null before the first layout, since getItemCount and onBindViewHolder read it
     * directly.
     */
    public List<Content> items;
    public HomeContentClickListener listener;

    public static final class Top10ViewHolder extends RecyclerView.ViewHolder {
        public final Top10CardAdapter adapter;
        public final View cardPoster;
        /**
         * Pixels per dp, read once per holder and used to turn the poster margin from dp into
         * pixels.
         */
        public final float density;
        public final ImageView imgPoster;
        public final View shadowLeft;
        public final TextView textTitle;
        public final StrokeTextView textRankNumber;
        public final TextView badgeAgeRating;

        public Top10ViewHolder(Top10CardAdapter top10CardAdapter, View view) {
            super(view);
            this.adapter = top10CardAdapter;
            this.textRankNumber = (StrokeTextView) view.findViewById(R.id.textRankNumber);
            this.cardPoster = view.findViewById(R.id.cardPoster);
            this.shadowLeft = view.findViewById(R.id.shadowLeft);
            this.imgPoster = (ImageView) view.findViewById(R.id.imgPoster);
            this.textTitle = (TextView) view.findViewById(R.id.textTitle);
            this.badgeAgeRating = (TextView) view.findViewById(R.id.badgeAgeRating);
            this.density = view.getContext().getResources().getDisplayMetrics().density;
        }
    }

    @Override
    public final Top10ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Top10ViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top10_card, parent, false));
    }

    @Override
    public final void onBindViewHolder(Top10ViewHolder holder, int position) {
        Content content = this.items.get(position);
        int rank = content.rank;
        // A missing or non-positive rank falls back to the 1-based position, so an unranked first
        // item shows 1.
        if (rank <= 0) {
            rank = position + 1;
        }
        holder.textRankNumber.setText(String.valueOf(rank));
        // The accent is read on every bind, so a theme change shows after rebinding; the end
        // colour keeps the accent's alpha and scales each channel by 0.45, e.g. a red of 200
        // becomes 90.
        int accent = ThemeManager.getInstance().currentAccent;
        // Stroke gradient from the accent color to a darker shade of it
        holder.textRankNumber.setStrokeGradient(accent, Color.argb(Color.alpha(accent), Math.min(Math.round(Color.red(accent) * 0.45f), 255), Math.min(Math.round(Color.green(accent) * 0.45f), 255), Math.min(Math.round(Color.blue(accent) * 0.45f), 255)));
        // The shadow fades from the first colour at its right edge to the second colour at its
        // left edge.
        holder.shadowLeft.setBackground(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0, -1728053248}));
        // Two-digit ranks need more room before the poster
        float marginStart = (rank >= 10 ? 80.0f : 50.0f) * holder.density;
        // Assumes the poster card sits in a FrameLayout; the params must be set back for the new
        // margin to be laid out. At density 2.0, rank 10 gets a 160 px start margin and rank 9
        // gets 100 px.
        ViewGroup.MarginLayoutParams marginLayoutParams = (FrameLayout.LayoutParams) holder.cardPoster.getLayoutParams();
        marginLayoutParams.setMarginStart(Math.round(marginStart));
        holder.cardPoster.setLayoutParams(marginLayoutParams);
        String poster = content.poster;
        if (poster == null || poster.isEmpty()) {
            // Resource 0 removes whatever drawable a reused holder was showing.
            holder.imgPoster.setImageResource(0);
        } else {
            Glide.with(holder.imgPoster.getContext()).load(content.poster).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(holder.imgPoster);
        }
        holder.textTitle.setText(content.title);
        String ageRatingLabel = content.getAgeRatingLabel();
        TextView badgeAgeRating = holder.badgeAgeRating;
        if (ageRatingLabel == null || ageRatingLabel.isEmpty()) {
            // GONE hides the badge without keeping its space; VISIBLE shows it again for a holder
            // reused from an unrated item.
            badgeAgeRating.setVisibility(View.GONE);
        } else {
            badgeAgeRating.setVisibility(View.VISIBLE);
            CharsKt.applyToBadge(badgeAgeRating, ageRatingLabel);
        }
        // The listener is looked up at click time, so one assigned after binding still gets the
        // click; content is the item bound here.
        holder.itemView.setOnClickListener(v -> {
            HomeContentClickListener contentClickListener = holder.adapter.listener;
            if (contentClickListener != null) {
                contentClickListener.onContentClick(content);
            }
        });
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onViewRecycled(Top10ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending poster load and frees its resources so a reused holder does not show
        // a stale image.
        Glide.with(holder.imgPoster.getContext()).clear(holder.imgPoster);
    }
}

/*
 * Shows Content items as cards with a titled backdrop image and an optional age-rating badge.
 * items and listener are assigned from outside before the list is shown. onBindViewHolder loads
 * the image through Glide, sizes the top padding from the measured width and sets the click
 * handler. onViewRecycled cancels the image load when a card leaves the screen.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.ui.search.SearchActivity$$ExternalSyntheticLambda0;

import java.util.List;

import com.belbezo.cinevs.utils.CharsKt;

public final class BackdropTitledAdapter extends RecyclerView.Adapter<BackdropTitledAdapter$ViewHolder> {

    /**
     * Must be set before the RecyclerView asks for the count, since getItemCount calls size on it
     * directly.
     */
    public List<Content> items;
    public SearchActivity$$ExternalSyntheticLambda0 listener;

    @NonNull
    @Override
    public BackdropTitledAdapter$ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_backdrop_titled_card, parent, false);
        return new BackdropTitledAdapter$ViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(@NonNull BackdropTitledAdapter$ViewHolder h, int position) {
        Content c = items.get(position);

        // ── Padding top: 25% del width real del ImageView ──────────────────────
        h.imgBackdrop.post(() -> {
            int w = h.imgBackdrop.getWidth();
            if (w <= 0) w = (int) (294 * h.imgBackdrop.getContext()
                    .getResources().getDisplayMetrics().density);
            h.imgBackdrop.setPadding(0, w / 4, 0, 0);
        });

        // ── Cargar backdrop_titled ──────────────────────────────────────────────
        String backdropTitled = c.backdropTitled;
        if (backdropTitled != null && !backdropTitled.isEmpty()) {
            Glide.with(h.imgBackdrop.getContext())
                    .load(backdropTitled)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .into(h.imgBackdrop);
        } else {
            // Cancels any pending load and empties the image so a reused card does not show the
            // previous item's backdrop.
            Glide.with(h.imgBackdrop.getContext()).clear(h.imgBackdrop);
            h.imgBackdrop.setImageResource(0);
        }

        // ── Age rating badge ────────────────────────────────────────────────────
        String ageLabel = c.getAgeRatingLabel();
        // The badge appears only when the label is non-empty.
        if (ageLabel != null && !ageLabel.isEmpty()) {
            h.badgeAgeRating.setVisibility(View.VISIBLE);
            CharsKt.applyToBadge(h.badgeAgeRating, ageLabel);
        } else {
            h.badgeAgeRating.setVisibility(View.GONE);
        }

        // ── Click listener ──────────────────────────────────────────────────────
        h.itemView.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(h, c, 5));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(@NonNull BackdropTitledAdapter$ViewHolder h) {
        super.onViewRecycled(h);
        // Stops any in-flight request for this card when it is recycled, so a late image cannot
        // land on the reused view.
        Glide.with(h.imgBackdrop.getContext()).clear(h.imgBackdrop);
    }
}

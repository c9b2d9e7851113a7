/*
 * Binds one search result to a card with its poster, type and age-rating badges, average rating,
 * title and year, and handles clicks. View references are found once in the constructor. bind
 * reads the adapter's showTypeBadge on each call and sets or hides every view, so recycled rows
 * show nothing from an earlier result. Each bind also installs a new click listener holding the
 * bound content.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbezo.cinevs.utils.ActivityCompat$$ExternalSyntheticLambda0;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.Content;
import com.google.android.material.card.MaterialCardView;

import java.util.Locale;

import com.belbezo.cinevs.utils.CharsKt;

public final class SearchResultAdapter$SearchViewHolder extends RecyclerView.ViewHolder {
    public final SearchResultAdapter adapter;
    public final MaterialCardView cardPoster;
    public final ImageView           imgPoster;
    public final TextView            badgeType, badgeAgeRating;
    public final LinearLayout        ratingContainer;
    public final TextView            textRating;
    public final TextView textTitle, textYear;

    public SearchResultAdapter$SearchViewHolder(SearchResultAdapter adapter_inner, View v) {
        super(v);
        adapter = adapter_inner;
        cardPoster = v.findViewById(R.id.cardPoster);
        imgPoster = v.findViewById(R.id.imgPoster);
        badgeType = v.findViewById(R.id.badgeType);

        badgeAgeRating = v.findViewById(R.id.badgeAgeRating);
        ratingContainer = v.findViewById(R.id.ratingContainer);
        textRating = v.findViewById(R.id.textRating);
        textTitle = v.findViewById(R.id.textTitle);
        textYear = v.findViewById(R.id.textYear);
    }

    void bind(Content content) {
        // Queued with post, so it runs on the UI thread after this bind returns rather than during
        // it.
        cardPoster.post(new ActivityCompat$$ExternalSyntheticLambda0(this, 23));
        if (content.poster != null && !content.poster.isEmpty()) {
            Glide.with(imgPoster.getContext()).load(content.poster).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(imgPoster);
        } else {
            // Resource 0 clears the image so that a row without a poster does not keep the
            // previous result's poster.
            imgPoster.setImageResource(0);
        }
        // The type badge shows only when the adapter allows it and the type is one of three known
        // values, each mapped to a fixed label; any other type hides it.
        if (adapter.showTypeBadge && content.type != null) {
            badgeType.setVisibility(View.VISIBLE);
            switch (content.type) {
                case "movie": badgeType.setText("Filme"); break;
                case "series": badgeType.setText("Série"); break;
                case "anime": badgeType.setText("Anime"); break;
                default: badgeType.setVisibility(View.GONE); break;
            }
        } else {
            badgeType.setVisibility(View.GONE);
        }
        String ageLabel = content.getAgeRatingLabel();
        if (ageLabel != null && !ageLabel.isEmpty()) {
            badgeAgeRating.setVisibility(View.VISIBLE);
            CharsKt.applyToBadge(badgeAgeRating, ageLabel);
        } else {
            badgeAgeRating.setVisibility(View.GONE);
        }

        // A zero or negative average hides the rating. Locale.US keeps a dot as the decimal
        // separator whatever the device locale, so 8.46 shows as 8.5.
        if (content.ratingAvg > 0) {
            ratingContainer.setVisibility(View.VISIBLE);
            String ratingStr = String.format(Locale.US, "%.1f", content.ratingAvg);
            textRating.setText(ratingStr);
        } else {
            ratingContainer.setVisibility(View.GONE);
        }

        textTitle.setText(content.title);
        // A year of 0 or below is treated as unknown and hidden.
        if (content.year > 0) {
            textYear.setVisibility(View.VISIBLE);
            textYear.setText(String.valueOf(content.year));
        } else {
            textYear.setVisibility(View.GONE);
        }
        // Replaced on every bind so that the click carries the content now shown.
        itemView.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(this, content, 12));
    }
}

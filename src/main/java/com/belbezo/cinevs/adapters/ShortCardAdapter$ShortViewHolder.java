/*
 * View holder for a short-content card: it finds the poster and title views once and, in bind,
 * fills them from a ShortContent and installs a click handler built from this holder and the item.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.ShortContent;

public final class ShortCardAdapter$ShortViewHolder
        extends RecyclerView.ViewHolder {

    public final ShortCardAdapter adapter;
    public final ImageView imgPoster;
    public final TextView textTitle;

    public ShortCardAdapter$ShortViewHolder(@NonNull ShortCardAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.adapter = adapter;

        imgPoster = itemView.findViewById(R.id.imgPoster);
        textTitle = itemView.findViewById(R.id.textTitle);
    }

    void bind(ShortContent item) {
        // A null or empty poster takes the else branch, which cancels any pending Glide request on
        // this view and removes its image, so a recycled card neither shows nor later receives
        // another item's poster.
        if (item.poster != null && !item.poster.isEmpty()) {
            Glide.with(imgPoster.getContext())
                    .load(item.poster)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(imgPoster);
        } else {
            Glide.with(imgPoster.getContext()).clear(imgPoster);
            imgPoster.setImageResource(0);
        }

        textTitle.setText(item.title);

        // A new handler is made on every bind so it refers to the item now shown;
        // ShortEpisodeGridAdapter uses the same handler class with a different integer argument.
        itemView.setOnClickListener(
                new FeedAdapter$$ExternalSyntheticLambda4(
                        this,
                        item,
                        13
                )
        );
    }
}

/*
 * Shows content items as poster cards with a title, an age-rating badge and, when enabled, a type
 * badge. setItems swaps the whole list and notifies a full refresh. Binding builds the age badge
 * background in code, with a border color chosen from the label text. Each holder keeps a
 * reference to its adapter so binding can read showTypeBadge. Glide loads are cleared when a row
 * is recycled.
 */
package com.belbezo.cinevs.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.Content;

import java.util.ArrayList;
import java.util.List;

public final class ContentCardAdapter extends RecyclerView.Adapter {
    /**
     * Read during binding through the holder, so a change shows only on rows bound or rebound
     * afterward.
     */
    public boolean showTypeBadge = false;
    public OnContentClickListener listener = null;

    public ContentCardAdapter(OnContentClickListener onContentClickListener) {
        this.listener = onContentClickListener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
        final Content content = (Content) this.items.get(i);
        String poster = content.poster;
        ImageView imgPoster = contentViewHolder.imgPoster;
        if (poster != null && !poster.isEmpty()) {
            RequestManager requestManager = Glide.with(imgPoster.getContext());
            // DiskCacheStrategy.ALL caches both the source and the transformed image, so the same
            // poster loads faster on later binds.
            requestManager.load(content.poster).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imgPoster);
        } else {
            // Resource id 0 removes the drawable, leaving no poster from a previous item on a
            // recycled card.
            imgPoster.setImageResource(0);
        }
        contentViewHolder.textTitle.setText(content.title);
        String ageRatingLabel = content.getAgeRatingLabel();
        TextView badgeAgeRating = contentViewHolder.badgeAgeRating;
        if (ageRatingLabel != null && !ageRatingLabel.isEmpty()) {
            badgeAgeRating.setVisibility(View.VISIBLE);
            badgeAgeRating.setText(ageRatingLabel);
            Context context = badgeAgeRating.getContext();
            // Border color follows the age rating
            String strokeColor = ageRatingLabel.contains("18") ? "#C62828" : ageRatingLabel.contains("16") ? "#E65100" : ageRatingLabel.contains("14") ? "#F57F17" : ageRatingLabel.contains("12") ? "#2E7D32" : ageRatingLabel.contains("10") ? "#1565C0" : ageRatingLabel.contains("L") ? "#2E7D32" : "#424242";
            int color = context.getColor(R.color.bg_secondary);
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Shape 0 is RECTANGLE; the corners are rounded by 4 dp just below.
            gradientDrawable.setShape(0);
            gradientDrawable.setCornerRadius(4.0f * context.getResources().getDisplayMetrics().density);
            gradientDrawable.setColor(color);
            // The 1.5 dp stroke is cut to whole pixels: density 2.0 gives 3 px and density 1.0
            // gives 1 px.
            gradientDrawable.setStroke((int) (context.getResources().getDisplayMetrics().density * 1.5f), Color.parseColor(strokeColor));
            badgeAgeRating.setBackground(gradientDrawable);
            badgeAgeRating.setPadding((int) (10.0f * context.getResources().getDisplayMetrics().density), 0, (int) (10.0f * context.getResources().getDisplayMetrics().density), 0);
        } else {
            badgeAgeRating.setVisibility(View.GONE);
        }
        TextView badgeType = contentViewHolder.badgeType;
        // The null check comes before the switch because switching on a null String throws
        // NullPointerException.
        if (contentViewHolder.adapter.showTypeBadge && content.type != null) {
            badgeType.setVisibility(View.VISIBLE);
            String type = content.type;
            switch (type) {
                case "series":
                    badgeType.setText("Série");
                    break;
                case "anime":
                    badgeType.setText("Anime");
                    break;
                case "movie":
                    badgeType.setText("Filme");
                    break;
                // An unrecognized type hides the badge even when badges are turned on.
                default:
                    badgeType.setVisibility(View.GONE);
                    break;
            }
        } else {
            badgeType.setVisibility(View.GONE);
        }
        contentViewHolder.itemView.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(contentViewHolder, content, 6));
        contentViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                // Duration 1 is LENGTH_LONG. Returning true consumes the long press, so it does
                // not also trigger the click listener.
                Toast.makeText(contentViewHolder.itemView.getContext(), content.title, 1).show();
                return true;
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ContentViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_content_card, viewGroup, false));
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
        super.onViewRecycled(contentViewHolder);
        // Cancels any pending poster load so a finished request cannot draw into a view that now
        // shows other content.
        Glide.with(contentViewHolder.imgPoster.getContext()).clear(contentViewHolder.imgPoster);
    }

    public List items = new ArrayList();

    public final void setItems(List list) {
        if (list == null) {
            list = new ArrayList();
        }
        // The caller's list object itself is kept, not copied, so later changes to it reach the
        // adapter and need a notify from the caller.
        this.items = list;
        notifyDataSetChanged();
    }

    public static final class ContentViewHolder extends RecyclerView.ViewHolder {
        public final TextView badgeAgeRating;
        public final TextView badgeType;
        /**
         * Lets onBindViewHolder read the owning adapter's showTypeBadge through the holder.
         */
        public final ContentCardAdapter adapter;
        public final ImageView imgPoster;
        public final TextView textTitle;

        public ContentViewHolder(ContentCardAdapter contentCardAdapter, View view) {
            super(view);
            this.adapter = contentCardAdapter;
            this.imgPoster = (ImageView) view.findViewById(R.id.imgPoster);
            this.textTitle = (TextView) view.findViewById(R.id.textTitle);
            this.badgeAgeRating = (TextView) view.findViewById(R.id.badgeAgeRating);
            this.badgeType = (TextView) view.findViewById(R.id.badgeType);
        }
    }

    public interface OnContentClickListener {
        /**
         * Receives the tapped content and its position in the list.
         */
        void onContentClick(Content content, int position);
    }
}

/*
 * Renders search suggestions as rows showing a poster, a title, a Portuguese type label and a
 * year, and reports the tapped Content to a listener. The caller assigns items and listener
 * directly, and items must be non-null whenever RecyclerView asks for the item count. Each bind
 * resets every view, so recycled rows never keep an earlier suggestion's poster or text.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.Content;

import java.util.List;

/**
 * Adapter para dropdown de autocomplete na Search Activity.
 */
public final class AutocompleteAdapter extends RecyclerView.Adapter<AutocompleteAdapter.AutocompleteViewHolder> {

    public interface OnItemClickListener {
        void onContentClick(Content content);
    }

    /**
     * The caller owns this list; no copy is made, so the caller must notify the adapter after
     * replacing or changing it.
     */
    public List<Content> items;
    public OnItemClickListener listener;

    @NonNull
    @Override
    public AutocompleteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_autocomplete, parent, false);
        return new AutocompleteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AutocompleteViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner class, so bind can reach the adapter's listener.
     */
    public final class AutocompleteViewHolder extends RecyclerView.ViewHolder {

        /** This holder's adapter, for the shared click handler. */
        public final AutocompleteAdapter adapter = AutocompleteAdapter.this;

        public final ImageView imgPoster;
        public final TextView textTitle;
        public final TextView textType;
        public final TextView textYear;

        public AutocompleteViewHolder(@NonNull View itemView) {
            super(itemView);

            imgPoster = itemView.findViewById(R.id.imgPoster);
            textTitle = itemView.findViewById(R.id.textTitle);
            textType = itemView.findViewById(R.id.textType);
            textYear = itemView.findViewById(R.id.textYear);
        }

        public void bind(Content content) {
            // Poster
            if (content.poster != null && !content.poster.isEmpty()) {
                // The crossfade smooths the swap from the previous image when a recycled row gets
                // a new poster.
                Glide.with(imgPoster.getContext())
                        .load(content.poster)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .into(imgPoster);
            } else {
                // Clearing cancels any pending load for this view, and resource 0 leaves it empty
                // instead of showing the last poster.
                Glide.with(imgPoster.getContext()).clear(imgPoster);
                imgPoster.setImageResource(0);
            }

            // Title
            textTitle.setText(content.title);

            // Type
            if (content.type != null) {
                // Known codes map to display labels; any other code is shown as given, e.g.
                // "documentary" stays "documentary".
                switch (content.type) {
                    case "movie":
                        textType.setText("Filme");
                        break;
                    case "series":
                        textType.setText("Série");
                        break;
                    case "anime":
                        textType.setText("Anime");
                        break;
                    default:
                        textType.setText(content.type);
                        break;
                }
            } else {
                textType.setText("");
            }

            // Year
            if (content.year > 0) {
                // A year of 0 or below counts as unknown and leaves the field blank.
                textYear.setText(String.valueOf(content.year));
            } else {
                textYear.setText("");
            }

            // Click listener
            itemView.setOnClickListener(v -> {
                // A null listener ignores the tap; otherwise the listener gets the Content bound
                // to this row.
                if (listener != null) {
                    listener.onContentClick(content);
                }
            });
        }
    }
}

/*
 * Shows a watch-history list built from groups of ContinueWatchingItem entries, each group
 * optionally led by a header row. addGroup appends Row objects to rows, getItemViewType returns
 * each row's type, and onCreateViewHolder picks the header or item layout from it. Binding an item
 * row derives a poster, title, type label, progress percentage, time-left text and a metadata line
 * from the item, falling back to its watchable. addGroup sends no change notification, so the
 * caller has to notify the adapter after adding groups; taps on a row or its remove button go to
 * the two listeners.
 */
package com.belbezo.cinevs.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.ui.history.WatchHistoryActivity;
import com.belbezo.cinevs.ui.history.WatchHistoryClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class WatchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These constants are also the view types returned by getItemViewType, so they choose the
     * layout in onCreateViewHolder.
     */
    private static final int ITEM_TYPE = 1;
    private static final int HEADER_TYPE = 0;
    public final ArrayList<Row> rows = new ArrayList<>();
    /**
     * Either listener may be null; the click handlers check it when the tap happens.
     */
    public WatchHistoryClickListener itemClickListener;
    public WatchHistoryClickListener removeClickListener;

    /**
     * A header row carries only a title and a null item; an item row carries an item and a null
     * title.
     */
    public static final class Row {
        public final int type;
        public final String title;
        public final ContinueWatchingItem item;

        public Row(int type, String title, ContinueWatchingItem item) {
            this.type = type;
            this.title = title;
            this.item = item;
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than the header value gets the item layout.
        if (viewType == HEADER_TYPE) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_watch_history_header, parent, false));
        }

        return new ItemViewHolder(this, inflater.inflate(R.layout.item_watch_history, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Only item holders load images, so only they need their Glide request cleared.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            Glide.with(itemHolder.imgPoster.getContext()).clear(itemHolder.imgPoster);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        // Branching on the holder class matches the row type because onCreateViewHolder built the
        // holder from that same type.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).textHeader.setText(row.title);
        } else if (holder instanceof ItemViewHolder) {
            final ContinueWatchingItem item = row.item;
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // The image is the first non-empty of item backdrop, item poster, watchable backdrop
            // and watchable poster; TextUtils.isEmpty treats null and empty strings alike.
            String poster = null;
            if (!TextUtils.isEmpty(item.backdrop)) {
                poster = item.backdrop;
            } else if (!TextUtils.isEmpty(item.poster)) {
                poster = item.poster;
            } else if (item.watchable != null) {
                if (!TextUtils.isEmpty(item.watchable.backdrop)) {
                    poster = item.watchable.backdrop;
                } else if (!TextUtils.isEmpty(item.watchable.poster)) {
                    poster = item.watchable.poster;
                }
            }

            if (!TextUtils.isEmpty(poster)) {
                Glide.with(itemHolder.imgPoster.getContext())
                        .load(poster)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(itemHolder.imgPoster);
            } else {
                // Clearing first cancels a load started by an earlier binding of this holder,
                // which could otherwise finish later and replace the emptied image.
                Glide.with(itemHolder.imgPoster.getContext()).clear(itemHolder.imgPoster);
                itemHolder.imgPoster.setImageResource(0);
            }

            String title;
            // The title falls back from the item to its watchable, then to a fixed placeholder.
            if (!TextUtils.isEmpty(item.title)) {
                title = item.title;
            } else if (item.watchable != null && !TextUtils.isEmpty(item.watchable.title)) {
                title = item.watchable.title;
            } else {
                title = "Sem título";
            }
            itemHolder.textTitle.setText(title);

            String rawType = item.contentType;

            String normalizedType;
            // A non-empty contentType is only lowercased, so any value other than anime or series
            // ends up labelled as a film; otherwise watchableType is matched by substring, e.g.
            // "TvSerie" becomes "tvserie", contains "serie" and maps to series, while anything
            // unmatched or empty maps to movie.
            if (!TextUtils.isEmpty(rawType)) {
                normalizedType = rawType.toLowerCase(Locale.ROOT);
            } else {
                rawType = item.watchableType;

                if (!TextUtils.isEmpty(rawType)) {
                    rawType = rawType.toLowerCase(Locale.ROOT);

                    if (rawType.contains("anime")) {
                        normalizedType = "anime";
                    } else if (rawType.contains("serie")) {
                        normalizedType = "series";
                    } else {
                        normalizedType = "movie";
                    }
                } else {
                    normalizedType = "movie";
                }
            }

            String typeLabel;
            if ("anime".equals(normalizedType)) {
                typeLabel = "Anime";
            } else if ("series".equals(normalizedType)) {
                typeLabel = "Série";
            } else {
                typeLabel = "Filme";
            }

            itemHolder.textType.setText(typeLabel);

            int percentage;
            // A stored positive percentage wins and is clamped to 0..100; otherwise it is computed
            // from progress and duration, e.g. 1800 of 5400 gives 33.33, rounded to 33.
            if (item.percentage > 0) {
                percentage = Math.max(0, Math.min(100, item.percentage));
            } else if (item.duration > 0 && item.progress > 0) {
                percentage = Math.round((item.progress * 100f) / item.duration);
                percentage = Math.max(0, Math.min(100, percentage));
            } else {
                percentage = 0;
            }

            itemHolder.progressBar.setProgress(percentage);
            // The tint is set on each bind so the bar follows the current theme accent.
            itemHolder.progressBar.setProgressTintList(
                    android.content.res.ColorStateList.valueOf(
                            ThemeManager.getInstance().currentAccent
                    )
            );

            itemHolder.textTimeLeft.setText(
                    this.formatWatchTimeRemaining(item.progress, item.duration)
            );

            String line4;
            // Series and anime get a season, episode and title line, with separators added only
            // after an earlier part: season 2, episode 5 and title Pilot give "T2 - E5 | Pilot",
            // and with no season "E5 | Pilot".
            if ("series".equals(normalizedType) || "anime".equals(normalizedType)) {
                StringBuilder sb = new StringBuilder();

                if (item.seasonNumber != null && item.seasonNumber > 0) {
                    sb.append("T").append(item.seasonNumber);
                }

                if (item.episode != null && item.episode.number > 0) {
                    if (sb.length() > 0) {
                        sb.append(" - ");
                    }
                    sb.append("E").append(item.episode.number);
                }

                if (item.episode != null && !TextUtils.isEmpty(item.episode.title)) {
                    if (sb.length() > 0) {
                        sb.append(" | ");
                    }
                    sb.append(item.episode.title);
                }

                line4 = sb.toString();
            } else {
                // Films show their length instead; formatDuration returns null for a non-positive
                // duration, which hides the line.
                String duration = this.formatDuration(item.duration);
                line4 = duration == null ? null : ("Duração: " + duration);
            }

            // An empty line collapses the view; the VISIBLE branch restores it on a holder reused
            // from a row that had hidden it.
            if (TextUtils.isEmpty(line4)) {
                itemHolder.textMeta.setVisibility(View.GONE);
            } else {
                itemHolder.textMeta.setText(line4);
                itemHolder.textMeta.setVisibility(View.VISIBLE);
            }

            // Both handlers capture this row's item and read the adapter's listener only when
            // tapped.
            holder.itemView.setOnClickListener(v -> {
                if (this.itemClickListener == null) {
                    return;
                }
                this.itemClickListener.onClick(item);
            });

            View.OnClickListener removeClick = v -> {
                if (this.removeClickListener == null) {
                    return;
                }
                this.removeClickListener.onClick(item);
            };

            itemHolder.btnRemove.setOnClickListener(removeClick);
        }
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final WatchHistoryAdapter adapter;
        public final ImageView imgPoster;
        public final TextView textTitle;
        public final TextView textMeta;
        public final TextView textTimeLeft;
        public final TextView textType;
        public final ProgressBar progressBar;
        public final ImageButton btnRemove;

        public ItemViewHolder(WatchHistoryAdapter adapter, @NonNull View itemView) {
            super(itemView);
            this.adapter = adapter;
            this.imgPoster = itemView.findViewById(R.id.imgPoster);
            this.textTitle = itemView.findViewById(R.id.textTitle);
            this.textMeta = itemView.findViewById(R.id.textMeta);
            this.textTimeLeft = itemView.findViewById(R.id.textTimeLeft);
            this.textType = itemView.findViewById(R.id.textType);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.btnRemove = itemView.findViewById(R.id.btnRemove);
        }
    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView textHeader;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textHeader = itemView.findViewById(R.id.textHeader);
        }
    }


    /*
     * Não existe tempo restante precisamente
     * Apenas progress e duration
     * Calcula tempo restante aproximado */
    private String formatWatchTimeRemaining(int progress, int duration) {
        // Progress and duration are treated as seconds, and the remainder is rounded up to whole
        // minutes: 3630 s left gives 61 min and "1h 1min restantes", 3600 s gives "1h restantes",
        // and progress at or past the duration gives "Finalizado".
        int remainingSeconds = Math.max(duration - progress, 0);
        int minutes = (int) Math.ceil(remainingSeconds / 60.0);

        if (remainingSeconds <= 0) {
            return "Finalizado";
        }

        if (minutes >= 60) {
            int hours = minutes / 60;
            int remainingMinutes = minutes % 60;

            if (remainingMinutes > 0) {
                return hours + "h " + remainingMinutes + "min restantes";
            }

            return hours + "h restantes";
        }

        // Reached for 1 to 60 seconds left, since all of those round up to one minute.
        if (minutes <= 1) {
            return "Menos de 1 min";
        }

        return minutes + " min restantes";
    }

    private String formatDuration(int durationSeconds) {
        if (durationSeconds <= 0) {
            return null;
        }

        // Rounds up like the remaining-time text: 59 s gives "1 min", 3600 s gives "1h", 3601 s
        // gives "1h 1min".
        int minutes = (int) Math.ceil(durationSeconds / 60.0);

        if (minutes >= 60) {
            int hours = minutes / 60;
            int remainingMinutes = minutes % 60;

            if (remainingMinutes > 0) {
                return hours + "h " + remainingMinutes + "min";
            }

            return hours + "h";
        }

        return minutes + " min";
    }

    public void addGroup(String title, @NonNull List<ContinueWatchingItem> items, boolean includeHeader) {
        // An empty group adds nothing, not even its header, so no header is left without items
        // under it.
        if (items.isEmpty()) {
            return;
        }
        if (includeHeader) {
            rows.add(new Row(HEADER_TYPE, title, null));
        }
        for (ContinueWatchingItem item : items) {
            rows.add(new Row(ITEM_TYPE, null, item));
        }
    }

    public ContinueWatchingItem getItemAtAdapterPosition(int position) {
        // Returns null both outside the row range and at header positions, so callers get an item
        // only for item rows.
        if (position < 0 || position >= rows.size()) {
            return null;
        }

        Row row = rows.get(position);
        return row.type == ITEM_TYPE ? row.item : null;
    }
}

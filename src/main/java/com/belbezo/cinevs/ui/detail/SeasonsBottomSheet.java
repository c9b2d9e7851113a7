/*
 * Shows a bottom sheet that lists seasons, marks the selected one and reports which row was
 * tapped. The caller passes the list, the selected index and a listener through the setters, which
 * only store values that the adapter reads each time it binds a row. onStart sizes the sheet to
 * sixty percent of the screen height, opens it expanded and clears its container's background.
 * Tapping a row passes its current adapter position to the listener, if one is set, and then
 * closes the sheet.
 */
package com.belbezo.cinevs.ui.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Season;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SeasonsBottomSheet extends BottomSheetDialogFragment {

    /**
     * Receives the tapped row's index in the seasons list.
     */
    public interface OnSeasonSelectedListener {
        void onSeasonSelected(int position);
    }

    public static SeasonsBottomSheet newInstance() {
        return new SeasonsBottomSheet();
    }

    public OnSeasonSelectedListener listener;
    /**
     * Read by the adapter on every bind; setSeasons stores the given list itself rather than a
     * copy.
     */
    List<Season> seasons = new ArrayList<>();
    /**
     * Compared with each row's position while binding, so the default of 0 marks the first season.
     */
    int selectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_seasons, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        android.app.Dialog dialog = getDialog();
        // Returns early when there is no dialog or window, leaving the default sheet size and
        // state.
        if (dialog == null || dialog.getWindow() == null) return;

        // Fundo transparente do container raiz do dialog
        android.view.ViewGroup sheet = dialog.findViewById(
                com.belbezo.cinevs.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            com.google.android.material.bottomsheet.BottomSheetBehavior<android.view.ViewGroup> behavior =
                    com.google.android.material.bottomsheet.BottomSheetBehavior.from(sheet);

            int screenH  = getResources().getDisplayMetrics().heightPixels;
            // Sixty percent of the screen height, truncated; a 2400 px screen gives a 1440 px
            // peek.
            int peek     = (int) (screenH * 0.6);

            behavior.setPeekHeight(peek);
            // Opens fully expanded rather than stopping at the peek height.
            behavior.setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);

            android.view.ViewGroup.LayoutParams lp = sheet.getLayoutParams();
            // The same value is used as the sheet's height, so expanded and peek heights match.
            lp.height = peek;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        androidx.recyclerview.widget.RecyclerView rv = view.findViewById(R.id.recyclerSeasons);
        rv.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(requireContext()));
        // The adapter is created once here and reads the fragment's fields, so it shows whatever
        // list and selection were set before binding.
        rv.setAdapter(new SeasonAdapter());
    }

    public void setOnSeasonSelectedListener(OnSeasonSelectedListener listener) {
        this.listener = listener;
    }

    public void setSeasons(List<Season> seasonList) {
        // A null list becomes an empty one, so getItemCount returns 0 rather than failing.
        this.seasons = seasonList != null ? seasonList : new ArrayList<>();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public final class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.ViewHolder> {

        public final class ViewHolder extends RecyclerView.ViewHolder {

            public final ImageView imgPoster;
            public final TextView textTitle;
            public final TextView textInfo;
            public final ImageView iconSelected;

            public ViewHolder(View itemView) {
                super(itemView);
                this.imgPoster = itemView.findViewById(R.id.imgSeasonPoster);
                this.textTitle = itemView.findViewById(R.id.textSeasonTitle);
                this.textInfo = itemView.findViewById(R.id.textSeasonInfo);
                this.iconSelected = itemView.findViewById(R.id.iconSelected);
            }
        }

        @androidx.annotation.NonNull
        @Override
        public ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_season, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull ViewHolder holder, int position) {
            Season season = seasons.get(position);

            // Título
            String title = season.title != null && !season.title.isEmpty()
                ? season.title
                : "Temporada " + season.number;
            holder.textTitle.setText(title);

            // Info: "X episódios  ·  AAAA"
            StringBuilder info = new StringBuilder();
            // Either part may be missing: a count of 1 with year 0 gives "1 episódio", a count of
            // 0 with a positive year gives the year alone, and both zero give an empty line.
            if (season.episodesCount > 0) {
                info.append(season.episodesCount)
                    .append(season.episodesCount == 1 ? " episódio" : " episódios");
            }
            if (season.year > 0) {
                if (info.length() > 0) info.append("  ·  ");
                info.append(season.year);
            }
            holder.textInfo.setText(info.toString());

            // Poster
            if (season.poster != null && !season.poster.isEmpty()) {
                Glide.with(holder.imgPoster.getContext())
                    .load(season.poster)
                    .centerCrop()
                    .into(holder.imgPoster);
            } else {
                // Clearing the recycled view cancels its pending load, so an earlier row's poster
                // cannot replace the placeholder.
                Glide.with(holder.imgPoster.getContext()).clear(holder.imgPoster);
                holder.imgPoster.setImageResource(R.drawable.bg_card_surface);
            }

            // Seleção
            boolean isSelected = position == selectedPosition;
            holder.iconSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            // Both branches set the title colour, so a recycled row that was once selected loses
            // its accent.
            if (isSelected) {
                int accent = ThemeManager.getInstance().currentAccent;
                holder.iconSelected.setColorFilter(accent);
                holder.textTitle.setTextColor(accent);
            } else {
                holder.textTitle.setTextColor(
                    holder.itemView.getContext().getResources().getColor(R.color.text_primary, null));
            }

            // Click
            holder.itemView.setOnClickListener(v -> {
                // Uses the position at click time, not the one bound earlier; the sheet closes
                // even when no listener is set.
                if (listener != null) listener.onSeasonSelected(holder.getAdapterPosition());
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return seasons.size();
        }
    }
}

/*
 * Turns a list of episodes into pager pages: each page is the short-episode page layout inflated
 * into the parent, and the page count is the size of the list passed to the constructor.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

import java.util.List;

public final class ShortEpisodePagerAdapter extends RecyclerView.Adapter<ShortEpisodePagerAdapter.PageViewHolder> {
    public final List<?> episodes;

    /**
     * The list is kept by reference, so later changes to it change the item count reported to the
     * RecyclerView.
     */
    public ShortEpisodePagerAdapter(List<?> list) {
        this.episodes = list;
    }

    @Override
    public final PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_short_episode_page, parent, false));
    }

    @Override
    public final void onBindViewHolder(PageViewHolder holder, int position) {
    }

    @Override
    public final int getItemCount() {
        return this.episodes.size();
    }

    public static final class PageViewHolder extends RecyclerView.ViewHolder {
        public PageViewHolder(View view) {
            super(view);
        }
    }
}

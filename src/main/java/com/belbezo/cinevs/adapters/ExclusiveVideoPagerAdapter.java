/*
 * Supplies a pager with one page per string in urls, each page being the inflated
 * item_exclusive_video_page layout with nothing bound to it, so page count is the only thing the
 * list controls.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

import java.util.ArrayList;

/**
 * Adapter de páginas para os vídeos exclusivos, uma página por URL.
 */
public final class ExclusiveVideoPagerAdapter extends RecyclerView.Adapter<ExclusiveVideoPagerAdapter.PageViewHolder> {
    /**
     * Final but mutable; after changing it, callers must notify the adapter so the pager picks up
     * the new count.
     */
    public final ArrayList<String> urls = new ArrayList<>();

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_exclusive_video_page, parent, false);
        return new PageViewHolder(v);
    }

    /**
     * Position is ignored, so every page is an identical view.
     */
    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        // Nada a preencher: a página usa só o layout inflado
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public static final class PageViewHolder extends RecyclerView.ViewHolder {
        public PageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

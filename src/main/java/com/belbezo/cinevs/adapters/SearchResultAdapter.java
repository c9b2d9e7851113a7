/*
 * Adapter for search results: each row is inflated from item_search_result and filled by its
 * holder's bind method. items is a public, replaceable list, and nothing here notifies
 * RecyclerView, so rows only change when the caller does. showTypeBadge is read at bind time, and
 * listener is fixed at construction.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.Content;

import java.util.ArrayList;
import java.util.List;


public final class SearchResultAdapter extends RecyclerView.Adapter {
    public final SearchResultAdapter$OnContentClickListener listener;
    /**
     * Elements are cast to Content at bind, so the list must hold only Content.
     */
    public List items = new ArrayList<>();
    public boolean showTypeBadge = true;

    public SearchResultAdapter(SearchResultAdapter$OnContentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SearchResultAdapter$SearchViewHolder) holder).bind((Content) items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        return new SearchResultAdapter$SearchViewHolder(this, view);
    }
}

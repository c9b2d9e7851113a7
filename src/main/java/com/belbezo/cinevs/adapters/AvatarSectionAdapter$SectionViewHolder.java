/*
 * Holds one avatar section's title and its nested horizontal RecyclerView, configuring that list
 * once at construction; avatarAdapter starts null and is attached by AvatarSectionAdapter on first
 * bind.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class AvatarSectionAdapter$SectionViewHolder extends RecyclerView.ViewHolder {
    public final TextView      textSectionName;
    public final RecyclerView  recyclerAvatars;
    public AvatarAdapter avatarAdapter;
    public final AvatarSectionAdapter adapter;

    public AvatarSectionAdapter$SectionViewHolder(AvatarSectionAdapter adapter, @NonNull View v) {
        super(v);
        this.adapter      = adapter;
        textSectionName   = v.findViewById(R.id.textSectionName);
        recyclerAvatars   = v.findViewById(R.id.recyclerAvatars);

        // Lista horizontal con pool compartido, sin animaciones y con prefetch
        recyclerAvatars.setLayoutManager(new LinearLayoutManager(
                v.getContext(), RecyclerView.HORIZONTAL, false));
        // Reads the owning adapter's pool, so every section's inner list draws avatar holders from
        // one shared pool.
        recyclerAvatars.setRecycledViewPool(adapter.sharedPool);
        // With no animator, the notifyItemChanged calls made on selection changes redraw without
        // change animations.
        recyclerAvatars.setItemAnimator(null);
        // Up to 8 scrolled-off avatar views are kept ready for reuse, and 6 items are prefetched
        // when the nested list first scrolls into view.
        recyclerAvatars.setItemViewCacheSize(8);
        ((LinearLayoutManager) recyclerAvatars.getLayoutManager())
                .setInitialPrefetchItemCount(6);
    }
}

/*
 * Diffs a saved list of FreeChannel objects against the items a FreeChannelCardAdapter currently
 * holds. The new side is read live from the adapter, so its items must already be the new list and
 * must stay unchanged while DiffUtil runs. Channels match by id, and count as unchanged only when
 * name, bannerLogo and videoUrl are also equal.
 */
package com.belbezo.cinevs.adapters;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.models.FreeChannel;

import java.util.ArrayList;
import java.util.Objects;

/**
 * DiffUtil callback for FreeChannelCardAdapter list updates.
 */
public final class HomeSectionDiffCallback extends DiffUtil.Callback {
    private final RecyclerView.Adapter<?> adapter;
    private final ArrayList<FreeChannel> oldSections;

    public HomeSectionDiffCallback(RecyclerView.Adapter<?> adapter, ArrayList<FreeChannel> oldSections) {
        this.adapter = adapter;
        this.oldSections = oldSections;
    }

    @Override
    public int getOldListSize() {
        return oldSections.size();
    }

    @Override
    public int getNewListSize() {
        // Casts the stored adapter, so it must be a FreeChannelCardAdapter whose items are
        // FreeChannel objects.
        return ((FreeChannelCardAdapter) adapter).items.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        FreeChannel oldItem = oldSections.get(oldItemPosition);
        FreeChannel newItem = (FreeChannel) ((FreeChannelCardAdapter) adapter).items.get(newItemPosition);
        return oldItem.id == newItem.id;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        FreeChannel oldS = oldSections.get(oldItemPosition);
        FreeChannel newS = (FreeChannel) ((FreeChannelCardAdapter) adapter).items.get(newItemPosition);
        // Compares name, bannerLogo and videoUrl with null-safe equals; other fields are not
        // compared, so a change to them causes no rebind.
        return oldS.id == newS.id
                && Objects.equals(oldS.name, newS.name)
                && Objects.equals(oldS.bannerLogo, newS.bannerLogo)
                && Objects.equals(oldS.videoUrl, newS.videoUrl);
    }
}

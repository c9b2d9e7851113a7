/*
 * Lists profiles for a picker and appends one add-profile row while the list is below maxProfiles.
 * Positions below the profile count map to profile rows and the position just after them maps to
 * the add row. getItemCount, getItemViewType and onBindViewHolder all depend on that split.
 * setProfiles replaces the contents and rebinds everything, while editMode and selectedProfileId
 * are read by each profile holder at bind time, so a rebind must follow any change to them.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.ui.base.BaseActivity$$ExternalSyntheticLambda0;
import com.belbezo.cinevs.utils.zzs;

import java.util.ArrayList;
import java.util.List;

public final class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_PROFILE = 0;
    private static final int TYPE_ADD = 1;
    public zzs listener;

    public        boolean  editMode          = false;
    /**
     * Only decides whether the add row appears; setProfiles does not trim a longer list.
     */
    public        int      maxProfiles       = 5;
    public        long     selectedProfileId = -1;
    /**
     * Untyped list of Profile objects; onBindViewHolder casts each element, so anything else fails
     * at bind.
     */
    public  final ArrayList profiles          = new ArrayList();

    // One extra slot for the "add profile" item while below the limit
    @Override
    public final int getItemCount() {
        // With 3 profiles and maxProfiles 5 this gives 4 rows, the last being the add row; at 5 or
        // more profiles no add row is counted.
        return profiles.size() + (profiles.size() < maxProfiles ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int pos) {
        // Any position at or past the profile count is the add row, and getItemCount allows at
        // most one such position.
        return pos < profiles.size() ? TYPE_PROFILE : TYPE_ADD;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == TYPE_ADD) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_add_profile, parent, false);
            return new ProfileAdapter$AddViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profile, parent, false);
        return new ProfileAdapter$ProfileViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProfileAdapter$ProfileViewHolder) {
            ((ProfileAdapter$ProfileViewHolder) holder).bind((Profile) profiles.get(position));
        } else if (holder instanceof ProfileAdapter$AddViewHolder) {
            // The add row's click handler is set on every bind and holds a reference to this
            // adapter.
            holder.itemView.setOnClickListener(new BaseActivity$$ExternalSyntheticLambda0(this, 5));
        }
    }

    public final void setProfiles(List list) {
        profiles.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) profiles.addAll(list);
        // Rebinds every row, so edit-mode and selection changes made before this call show as
        // well.
        notifyDataSetChanged();
    }
}

/*
 * Shows account profiles as avatar rows, each with an optional animated decoration, a crown or
 * lock badge, a kids badge and an accent highlight for the selected profile. setProfiles replaces
 * the whole list and redraws every row, while setSelectedProfileId redraws only the rows of the
 * previous and new selection. ViewHolder is an inner class, so bind reads the adapter's
 * selectedProfileId and listener directly. Images load through Glide. The decoration is first
 * fetched as a file and then decoded as a GIF, and the holder keeps the pending file request so
 * that a rebind can cancel it.
 */
package com.belbezo.cinevs.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Profile;
import com.google.android.material.imageview.ShapeableImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AccountProfileAdapter
extends RecyclerView.Adapter<AccountProfileAdapter.ViewHolder> {

    public interface OnProfileClickListener {
        void onProfileClick(Profile profile);
    }

    /**
     * Changing this list directly sends no notification; setProfiles is the path that copies and
     * redraws.
     */
    public final ArrayList<Profile> profiles = new ArrayList<>();
    public OnProfileClickListener listener;
    /**
     * Starts at -1; a row is highlighted only when its id equals this value.
     */
    public long selectedProfileId = -1;

    /**
     * Copies the elements, so later changes to the caller's list do not reach the adapter; a null
     * argument just empties it. Every row may differ, so the whole data set is redrawn.
     */
    public void setProfiles(List<Profile> profiles) {
        this.profiles.clear();
        if (profiles != null) {
            this.profiles.addAll(profiles);
        }
        notifyDataSetChanged();
    }

    public void setSelectedProfileId(long profileId) {
        // The old id is kept so that its row can be redrawn without the highlight.
        long old = selectedProfileId;
        this.selectedProfileId = profileId;

        // Moving from id 3 to id 7 refreshes only the rows holding 3 or 7; if the id is unchanged,
        // only its own row or rows are refreshed.
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).id == old || profiles.get(i).id == profileId) {
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_account_profile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Profile profile = profiles.get(position);
        holder.bind(profile);
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    // ==================== VIEWHOLDER ====================
    public final class ViewHolder extends RecyclerView.ViewHolder {

        public final ShapeableImageView imgAvatar;
        public final ImageView imgAvatarDecoration;
        public final TextView textName;

        public final FrameLayout badgeLock;
        public final ImageView iconLock;

        public final FrameLayout badgeKids;
        public final ImageView iconKids;

        /**
         * Pending decoration request, kept so that the next bind on this recycled holder can
         * cancel it before starting another.
         */
        private SimpleTarget<File> decorationTarget;

        public ViewHolder(View itemView) {
            super(itemView);

            imgAvatar = itemView.findViewById(R.id.imgAvatar);
            imgAvatarDecoration = itemView.findViewById(R.id.imgAvatarDecoration);
            textName = itemView.findViewById(R.id.textName);

            badgeLock = itemView.findViewById(R.id.badgeLock);
            iconLock = itemView.findViewById(R.id.iconLock);

            badgeKids = itemView.findViewById(R.id.badgeKids);
            iconKids = itemView.findViewById(R.id.iconKids);
        }

        public void bind(Profile profile) {
            String name = profile.name != null ? profile.name : "";
            textName.setText(name);

            String avatar = profile.getDisplayAvatar();

            // A null or empty avatar cancels any pending load and shows the default icon.
            if (avatar != null && !avatar.isEmpty()) {
                // DiskCacheStrategy.DATA caches the downloaded source data; ic_person shows while
                // loading and again if the load fails.
                Glide.with(imgAvatar.getContext())
                        .load(avatar)
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.ic_person)
                        .error(R.drawable.ic_person)
                        .into(imgAvatar);
            } else {
                // Clearing cancels any load still aimed at this recycled view, so an older avatar
                // cannot arrive after the default icon is set.
                Glide.with(imgAvatar.getContext()).clear(imgAvatar);
                imgAvatar.setImageResource(R.drawable.ic_person);
            }

            // Cancels the previous bind's decoration fetch so that its callback cannot show
            // another profile's decoration in this row.
            if (decorationTarget != null) {
                Glide.with(imgAvatar.getContext()).clear(decorationTarget);
                decorationTarget = null;
            }

            if (profile.avatarDecoration != null) {
                String decorationUrl = profile.avatarDecoration.assetUrl;
                // imageUrl is used only when assetUrl is null, not when it is empty, so an empty
                // assetUrl hides the decoration even if imageUrl is set.
                if (decorationUrl == null) {
                    decorationUrl = profile.avatarDecoration.imageUrl;
                }

                if (decorationUrl != null && !decorationUrl.isEmpty()) {
                    // The view becomes visible only in onResourceReady, once the file is cached;
                    // the file is then decoded as a GIF into the decoration view.
                    decorationTarget = Glide.with(imgAvatar.getContext())
                            .asFile()
                            .load(decorationUrl)
                            .into(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(@NonNull File resource, Transition<? super File> transition) {
                                    imgAvatarDecoration.setVisibility(View.VISIBLE);

                                    Glide.with(imgAvatarDecoration)
                                            .asGif()
                                            .load(resource)
                                            .into(imgAvatarDecoration);
                                }
                            });
                } else {
                    imgAvatarDecoration.setVisibility(View.GONE);
                }
            } else {
                imgAvatarDecoration.setVisibility(View.GONE);
            }

            // Locked takes priority over a PIN: a locked profile shows an untinted crown and dims
            // the avatar and decoration to 35%, while a PIN shows a black lock at full opacity.
            // Every branch resets alpha because holders are recycled.
            if (profile.locked) {
                badgeLock.setVisibility(View.VISIBLE);
                iconLock.setImageResource(R.drawable.ic_crown);
                // A null tint keeps the crown drawable's own colours.
                iconLock.setImageTintList(null);
                imgAvatar.setAlpha(0.35f);
                imgAvatarDecoration.setAlpha(0.35f);
            } else if (profile.hasPin()) {
                badgeLock.setVisibility(View.VISIBLE);
                iconLock.setImageResource(R.drawable.ic_locked);
                iconLock.setImageTintList(ColorStateList.valueOf(Color.BLACK));
                imgAvatar.setAlpha(1f);
                imgAvatarDecoration.setAlpha(1f);
            } else {
                badgeLock.setVisibility(View.GONE);
                imgAvatar.setAlpha(1f);
                imgAvatarDecoration.setAlpha(1f);
            }

            if (profile.isKids) {
                badgeKids.setVisibility(View.VISIBLE);
                iconKids.setImageResource(R.drawable.ic_child);
                iconKids.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                badgeKids.setVisibility(View.GONE);
            }

            boolean selected = profile.id == selectedProfileId;

            // The accent is read on every bind, so a theme change shows as rows rebind.
            int accent = ThemeManager.getInstance().currentAccent;

            if (selected) {
                imgAvatar.setStrokeColor(ColorStateList.valueOf(accent));
                textName.setTextColor(accent);
            } else {
                // 0x1AFFFFFF is white with alpha 0x1A, about 10% opacity, giving a faint ring on
                // rows that are not selected.
                imgAvatar.setStrokeColor(ColorStateList.valueOf(0x1AFFFFFF));
                textName.setTextColor(itemView.getResources().getColor(R.color.text_secondary, null));
            }

            // listener is read at click time, and the captured profile is the one bound to this
            // row.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onProfileClick(profile);
                }
            });
        }
    }
}

/*
 * Binds one profile to a profile-picker row: name, circular avatar, an optional decoration image,
 * and edit, lock and kids badges. View references are looked up once in the constructor. Each bind
 * reads the owning adapter's editMode and selectedProfileId, so changes to those only show after
 * the adapter rebinds the rows. The decoration load's target is kept in the decoration view's tag
 * so a later bind of the same row can cancel it, and each bind installs a fresh click listener
 * holding the bound profile.
 */
package com.belbezo.cinevs.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.util.Executors;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Profile;
import com.google.android.material.imageview.ShapeableImageView;

public final class ProfileAdapter$ProfileViewHolder extends RecyclerView.ViewHolder {
    /**
     * The owning adapter, read on every bind for edit mode and the selected profile id.
     */
    public final ProfileAdapter adapter;
    /** The same adapter, as the shared click listener reads it. */
    public final ProfileAdapter this$0;
    public final ShapeableImageView imgAvatar;
    public final ImageView           imgAvatarDecoration;
    public final ImageView iconEdit, iconkids;
    public final TextView  textName;

    /**
     * These views, like the lock and kids icons, are optional in the layout: bind checks each one
     * for null before using it.
     */
    public final View      overlayEdit, badgeLock, badgeKids;
    public final ImageView iconLock;

    public ProfileAdapter$ProfileViewHolder(ProfileAdapter adapter_inner, View v) {
        super(v);
        adapter = adapter_inner;
        this$0 = adapter_inner;
        imgAvatar = v.findViewById(R.id.imgAvatar);
        imgAvatarDecoration = v.findViewById(R.id.imgAvatarDecoration);
        iconEdit = v.findViewById(R.id.iconEdit);
        overlayEdit = v.findViewById(R.id.overlayEdit);
        badgeLock = v.findViewById(R.id.badgeLock);
        iconLock = v.findViewById(R.id.iconLock);
        badgeKids = v.findViewById(R.id.badgeKids);
        iconkids = v.findViewById(R.id.iconKids);
        textName = v.findViewById(R.id.textName);
    }

    void bind(Profile p) {
        String textName2 = p.name;
        if (textName2 == null) {
            textName2 = "";
        }
        this.textName.setText(textName2);
        String avatarUrl = p.getDisplayAvatar();
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Context ctx = this.imgAvatar.getContext();
            // Loads a quarter-size thumbnail first, then the full image cropped to a circle;
            // ic_person is shown while loading and on failure.
            Glide.with(ctx).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(new CircleCrop()).thumbnail(0.25f).placeholder(R.drawable.ic_person).error(R.drawable.ic_person).into(this.imgAvatar);
        } else {
            // Clearing cancels any load still pending for this recycled row's previous profile,
            // which could otherwise overwrite the default icon set next.
            Glide.with(this.imgAvatar.getContext()).clear(this.imgAvatar);
            this.imgAvatar.setImageResource(R.drawable.ic_person);
        }
        // A load still running for the row's previous item is cancelled first.
        if (this.imgAvatarDecoration.getTag() instanceof FeedAdapter$1) Glide.with(this.imgAvatarDecoration.getContext()).clear((FeedAdapter$1) this.imgAvatarDecoration.getTag());
        if (p.avatarDecoration != null) {
            // assetUrl wins whenever it is non-null and imageUrl is used only when it is null, so
            // an empty assetUrl is not replaced and leads to the decoration being hidden.
            String decSource = p.avatarDecoration.assetUrl == null ? p.avatarDecoration.imageUrl : p.avatarDecoration.assetUrl;

            if (decSource != null && !decSource.isEmpty()) {
                // Requested as a file rather than a drawable; the target built on the next line
                // receives it.
                RequestBuilder imageRequest = (RequestBuilder) Glide.with(this.imgAvatar.getContext()).asFile().load(decSource);
                // The target returned by into is stored in the tag, so the next bind of this row
                // can cancel it.
                this.imgAvatarDecoration.setTag(imageRequest.into(new FeedAdapter$1(this, 4)));
            } else {
                this.imgAvatarDecoration.setVisibility(View.GONE);
            }
        } else {
            this.imgAvatarDecoration.setVisibility(View.GONE);
        }
        // In edit mode the edit overlay and icon show, and the lock and kids badges are
        // suppressed.
        boolean edit = this.adapter.editMode;
        View view = this.overlayEdit;
        if (view != null) {
            view.setVisibility(edit ? View.VISIBLE : View.GONE);
        }

        this.iconEdit.setVisibility(edit ? View.VISIBLE : View.GONE);

        // The PIN badge is only for profiles that have a PIN and are not locked; locked profiles
        // get the crown variant of this badge further down instead.
        boolean showLock = !edit && p.hasPin() && !p.locked;

        View view1 = this.badgeLock;
        if (view1 != null) {
            view1.setVisibility(showLock ? View.VISIBLE : View.GONE);
        }
        ImageView imageView = this.iconLock;
        if (showLock && imageView != null) {
            imageView.setImageResource(R.drawable.ic_locked);
            // Tinted with a fixed color; the crown branch below clears the tint again, which a
            // recycled row needs.
            imageView.setColorFilter(-16777216);
        }

        // The kids badge shows only outside edit mode, and its icon is set only when the badge is
        // shown.
        boolean showkids = !edit && p.isKids;

        View view2 = this.badgeKids;
        if (view2 != null) {
            view2.setVisibility(showkids ? View.VISIBLE : View.GONE);
        }
        if (showkids) {
            ImageView imageView2 = this.iconkids;
            if (imageView2 != null) {
                imageView2.setImageResource(R.drawable.ic_child);
                imageView2.setColorFilter(-16777216);
            }
        }
        // Only the selected profile outside edit mode gets the thicker accent ring; with the
        // default selectedProfileId of -1, no row matches unless a profile has that id. Widths are
        // dp scaled by density: at density 2.0 the rings are 3 px and 6 px.
        if (edit || p.id != this.adapter.selectedProfileId) {
            this.imgAvatar.setStrokeColor(ColorStateList.valueOf(452984831));
            this.imgAvatar.setStrokeWidth(this.itemView.getResources().getDisplayMetrics().density * 1.5f);
        } else {
            this.imgAvatar.setStrokeColor(ColorStateList.valueOf(ThemeManager.getInstance().currentAccent));
            this.imgAvatar.setStrokeWidth(this.itemView.getResources().getDisplayMetrics().density * 3.0f);
        }
        // Set before the locked check so a locked profile's 0.35 overrides it; the else branch
        // leaves textName alone, so unlocked rows keep this value.
        this.textName.setAlpha(edit ? 0.6f : 1.0f);
        // A locked profile is dimmed and reuses the lock badge with the untinted crown icon, even
        // though showLock hid that badge above.
        if (!edit && p.locked) {
            this.imgAvatar.setAlpha(0.35f);
            this.textName.setAlpha(0.35f);
            this.imgAvatarDecoration.setAlpha(0.35f);
            View view3 = this.badgeLock;
            if (view3 != null) {
                view3.setVisibility(View.VISIBLE);
            }
            ImageView imageView3 = this.iconLock;
            if (imageView3 != null) {
                imageView3.setImageResource(R.drawable.ic_crown);
                imageView3.clearColorFilter();
            }
        } else {
            // Resetting alpha matters for recycled rows that last showed a locked profile.
            this.imgAvatar.setAlpha(1.0f);
            this.imgAvatarDecoration.setAlpha(1.0f);
        }
        // Replaced on every bind so that a click always refers to the profile now shown.
        this.itemView.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(this, p, 11));
    }
}

/*
 * Serves two kinds of rows from one adapter, chosen by the constructor: the no-argument form (kind
 * 0) binds Avatar objects into item_avatar rows, and the three-argument form (kind 1) binds Video
 * objects into item_video_option rows. The avatars list holds whichever element type the kind
 * expects. onCreateViewHolder, getItemCount and onBindViewHolder all branch on kind, so the list
 * contents and kind must agree or the casts fail. selectedAvatarId marks the highlighted row in
 * either mode by matching the element's id, and the highlight colour is read from ThemeManager at
 * bind time.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Avatar;
import com.belbezo.cinevs.models.Video;
import com.belbezo.cinevs.ui.player.PlayerActivity$$ExternalSyntheticLambda7;
import com.belbezo.cinevs.ui.player.PlayerActivity$VideoOptionAdapter$VH;
import com.belbezo.cinevs.utils.UnlockHelper$$ExternalSyntheticLambda1;

import java.util.ArrayList;
import java.util.List;

public final class AvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Element type depends on kind: Avatar for kind 0, Video for kind 1. In kind 0 it starts as a
     * fresh empty ArrayList that callers refill in place; in kind 1 it is the caller's list, used
     * as given.
     */
    public final List avatars;
    /**
     * -1 leaves every row unhighlighted unless an element's id is also -1, since the match is a
     * plain equality test.
     */
    public long selectedAvatarId = -1;
    /**
     * 0 selects avatar rows; any other value falls to the default branches, which treat rows as
     * video options.
     */
    public final int kind;
    /**
     * Held as Object so either constructor can store its own listener type; in kind 0 it stays
     * null until assigned from outside.
     */
    public Object listener;

    public AvatarAdapter() {
        this.kind = 0;
        this.avatars = new ArrayList<>();
    }

    /**
     * Kind 1: the list must contain Video objects, and selectedAvatarId here is the id of the
     * currently chosen video.
     */
    public AvatarAdapter(List avatars, long selectedAvatarId, PlayerActivity$$ExternalSyntheticLambda7 listener) {
        this.kind = 1;
        this.avatars = avatars;
        this.selectedAvatarId = selectedAvatarId;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (kind) {
            case 0:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar, parent, false);
                return new AvatarAdapter$AvatarViewHolder(this, v);
            default:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_option, parent, false);
                return new PlayerActivity$VideoOptionAdapter$VH(v2);
        }
    }

    @Override
    public int getItemCount() {
        switch (kind) {
            case 0:
                return avatars.size();
            default:
                return this.avatars.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int pos) {
        switch (kind) {
            case 0:
                AvatarAdapter$AvatarViewHolder holder = (AvatarAdapter$AvatarViewHolder) h;
                Avatar avatar = (Avatar) avatars.get(pos);

                // ── Imagen con Glide circular ───────────────────────────────────
                String url = avatar.imageUrl != null ? avatar.imageUrl : avatar.image;
                ImageView iv = holder.imgAvatar;
                // An imageUrl is preferred over image; when both are missing or empty the fallback
                // branch runs instead of Glide.
                if (url != null && !url.isEmpty()) {
                    // Target of 120dp rounded to the nearest pixel, so at density 2.0 this gives
                    // 240 px.
                    int size = (int) (120 * holder.itemView.getResources().getDisplayMetrics().density + 0.5f);
                    // Decodes at that fixed square size and crops to a circle; DATA caches the
                    // downloaded source, and the placeholder covers both loading and failure.
                    Glide.with(iv.getContext())
                        .load(url)
                        .override(size, size)
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.avatar_placeholder)
                        .error(R.drawable.avatar_placeholder)
                        .into(iv);
                } else {
                    // Clearing first cancels any load still aimed at this reused ImageView, so an
                    // earlier avatar cannot land on top of the ic_person fallback.
                    Glide.with(iv.getContext()).clear(iv);
                    iv.setImageResource(R.drawable.ic_person);
                }

                // ── Colores dinámicos por acento (en Java, no en XMLs) ──────────
                boolean isSelected = avatar.id == this.selectedAvatarId;
                // Read on every bind, so rows rebound after an accent change pick up the new
                // colour.
                int accent = ThemeManager.getInstance().currentAccent;

                // Highlight circular con borde del acento
                holder.viewSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                // The ring is rebuilt on each selected bind; when a row is not selected the view
                // is only hidden, so its old background stays but is not drawn.
                if (isSelected) {
                    float dp3 = 3f * holder.itemView.getResources().getDisplayMetrics().density;
                    android.graphics.drawable.GradientDrawable ringBg =
                        new android.graphics.drawable.GradientDrawable();
                    ringBg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
                    ringBg.setColor(0x00000000);   // sin relleno, solo borde
                    // Stroke is 3dp rounded: density 2.0 gives 6.5, truncated to 6 px.
                    ringBg.setStroke((int) (dp3 + 0.5f), accent);
                    holder.viewSelected.setBackground(ringBg);
                }

                // Círculo de palomita con color del acento
                holder.iconCheck.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                if (isSelected) {
                    android.graphics.drawable.GradientDrawable dot =
                        new android.graphics.drawable.GradientDrawable();
                    dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
                    dot.setColor(accent);
                    holder.iconCheck.setBackground(dot);
                    // The check glyph is tinted white so it stands out on the accent-filled
                    // circle.
                    holder.iconCheck.setImageTintList(
                        android.content.res.ColorStateList.valueOf(0xFFFFFFFF));
                }

                // ── Click ──────────────────────────────────────────────────────
                holder.itemView.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(holder, avatar, 4));
                break;
            default:
                PlayerActivity$VideoOptionAdapter$VH holder2 = (PlayerActivity$VideoOptionAdapter$VH) h;
                Video v = (Video) avatars.get(pos);
                // Falls back to a numbered label when the title is null or empty: sortOrder if
                // positive, otherwise the 1-based position, so a null title with sortOrder 0 at
                // position 2 reads "Servidor 3".
                String label = (v.title != null && !v.title.isEmpty()) ? v.title : "Servidor " + (v.sortOrder > 0 ? v.sortOrder : pos + 1);
                holder2.textLabel.setText(label);
                // A locked premium video shows the badge instead of the lock icon, a locked
                // non-premium one shows the lock, and an unlocked one shows neither.
                boolean showBadge = v.locked && v.isPremium;
                holder2.textBadge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
                boolean selected2 = v.id == this.selectedAvatarId;
                // INVISIBLE rather than GONE keeps the check's space reserved in the layout on
                // unselected rows.
                holder2.iconCheck.setVisibility(selected2 ? View.VISIBLE : View.INVISIBLE);
                if (selected2) holder2.iconCheck.setColorFilter(ThemeManager.getInstance().currentAccent, android.graphics.PorterDuff.Mode.SRC_IN);
                holder2.iconLock.setVisibility(v.locked && !showBadge ? View.VISIBLE : View.GONE);
                // Locked rows are dimmed to 40% opacity but still get a click handler.
                holder2.itemView.setAlpha(v.locked ? 0.4f : 1f);
                // The click handler receives this adapter and the bound video.
                holder2.itemView.setOnClickListener(new UnlockHelper$$ExternalSyntheticLambda1(this, v, 5));
                break;
        }
    }
}

/*
 * Shows effect ShopItem entries for selection. The entry whose id matches equippedItemId gets an
 * accent-coloured "equipped" label at full opacity, while the rest are dimmed to 0.7. The preview,
 * taken from assetUrl or else imageUrl, is loaded as a file into ShopAdapter$1 with variant 2.
 * Taps are handled by FeedAdapter$$ExternalSyntheticLambda4 with variant 8. Callers populate items
 * and equippedItemId before binding.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;

import java.util.ArrayList;

/**
 * Adaptador para el selector de efectos.
 * Marca el efecto equipado con el color de acento.
 */
public final class EffectSelectorAdapter extends RecyclerView.Adapter<EffectSelectorAdapter$ViewHolder> {

    public final ArrayList<ShopItem> items = new ArrayList<>();
    /**
     * The initial -1 means no effect is marked equipped unless an item's id is -1.
     */
    public long equippedItemId = -1;
    public AccessTokenActivity$$ExternalSyntheticLambda6 listener;

    public EffectSelectorAdapter() {
    }

    @NonNull
    @Override
    public EffectSelectorAdapter$ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_selector, parent, false);
        
        EffectSelectorAdapter$ViewHolder holder = new EffectSelectorAdapter$ViewHolder(v);
        holder.cardEffect = v.findViewById(R.id.cardEffect);
        holder.imgPreview = v.findViewById(R.id.imgPreview);
        holder.textName = v.findViewById(R.id.textName);
        holder.textEquipped = v.findViewById(R.id.textEquipped);
        
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull EffectSelectorAdapter$ViewHolder holder, int position) {
        ShopItem item = items.get(position);
        
        // Fetched on every bind so a theme change applies to rebound rows.
        int accentColor = ThemeManager.getInstance().currentAccent;
        
        boolean isEquipped = (item.id == equippedItemId);
        
        holder.textName.setText(item.name);
        
        // Setting state in both branches keeps recycled rows from showing a stale equipped label
        // or alpha.
        if (isEquipped) {
            holder.textEquipped.setVisibility(View.VISIBLE);
            holder.textEquipped.setTextColor(accentColor);
            holder.cardEffect.setAlpha(1.0f);
        } else {
            holder.textEquipped.setVisibility(View.GONE);
            holder.cardEffect.setAlpha(0.7f);
        }

        String imgUrl = item.assetUrl != null ? item.assetUrl : item.imageUrl;
        // Clearing first prevents a reused row from showing another effect's preview while
        // loading, or when both URLs are missing.
        holder.imgPreview.setImageDrawable(null);
        if (imgUrl != null && !imgUrl.isEmpty()) {
            Glide.with(holder.itemView.getContext())
                    .asFile()
                    .load(imgUrl)
                    .into(new ShopAdapter$1(holder, imgUrl, 2));
        }

        // Each bind replaces the listener so it refers to the item now at this position.
        holder.itemView.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(this, item, 8));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

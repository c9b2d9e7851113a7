/*
 * Feeds a RecyclerView with a flat list of shop rows, where rows without an item render as section
 * headers and the rest as item cards. onBindViewHolder builds each card from its ShopItem: a
 * preview area sized by item type, a rarity badge, either a profile mock-up through
 * ShopProfilePreviewBinder or an image downloaded as a file and animated through ShopAdapter$1, a
 * plan-exclusive badge, and a buy button and price chosen from ownership, exclusivity and price
 * fields. Callers fill rows, currentUser and activeProfile directly and must notify the adapter
 * themselves; updateItemOwned is the only shown method that edits an item and notifies.
 */
package com.belbezo.cinevs.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.ui.shop.ShopProfilePreviewBinder;

import java.util.ArrayList;

public final class ShopAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Public and mutable: whoever changes it must call the matching notify method, since
     * getItemViewType and onBindViewHolder index it by adapter position.
     */
    public final ArrayList<ShopAdapter$ShopRow> rows = new ArrayList<>();

    /**
     * May be null, and clicks then do nothing.
     */
    public OnShopItemClickListener listener;

    public interface OnShopItemClickListener {
        void onBuyClicked(ShopItem item);

        void onPreviewClicked(ShopItem item);
    }

    /**
     * Passed with activeProfile to ShopProfilePreviewBinder when a profile_effect card is bound;
     * changing either only shows once that row is rebound.
     */
    public User currentUser;

    public Profile activeProfile;

    /**
     * Scans rows in order, marks the first item whose id matches as owned and rebinds only that
     * position; later duplicates keep their state and an unknown id changes nothing. The ShopItem
     * is edited in place, so anything else holding the same object sees owned set too.
     */
    public void updateItemOwned(long itemId) {
        for (int i = 0; i < rows.size(); i++) {
            ShopItem item = rows.get(i).item;

            if (item != null && item.id == itemId) {
                item.owned = true;
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item means a header, so header rows need no ShopItem, and the holder class
        // created for each type must match the instanceof check in onBindViewHolder.
        return rows.get(position).item == null ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_HEADER) {
            // attachToRoot is false because RecyclerView attaches the holder's view itself; the
            // parent is still passed so the layout params from the XML are kept.
            View view = inflater.inflate(
                    R.layout.item_shop_section_header,
                    parent,
                    false
            );

            ShopAdapter$HeaderViewHolder headerHolder = new ShopAdapter$HeaderViewHolder(view);
            headerHolder.textSectionTitle = view.findViewById(R.id.textSectionTitle);
            return headerHolder;
        }

        View view = inflater.inflate(
                R.layout.item_shop,
                parent,
                false
        );

        ShopAdapter$ItemViewHolder itemHolder = new ShopAdapter$ItemViewHolder(view);
        // Views are looked up once here and cached on the holder, so binding a recycled holder
        // does not search the view tree again.
        itemHolder.framePreview = view.findViewById(R.id.framePreview);
        itemHolder.layoutProfilePreviewHost = view.findViewById(R.id.layoutProfilePreviewHost);
        itemHolder.layoutProfilePreviewFrame = view.findViewById(R.id.layoutProfilePreviewFrame);
        itemHolder.imgPreview = view.findViewById(R.id.imgPreview);
        itemHolder.iconOwned = view.findViewById(R.id.iconOwned);
        itemHolder.textName = view.findViewById(R.id.textName);
        itemHolder.textType = view.findViewById(R.id.textType);
        itemHolder.textPrice = view.findViewById(R.id.textPrice);
        itemHolder.textRarityLabel = view.findViewById(R.id.textRarityLabel);
        itemHolder.textExclusiveBadge = view.findViewById(R.id.textExclusiveBadge);
        itemHolder.btnBuy = view.findViewById(R.id.btnBuy);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            int position) {

        ShopAdapter$ShopRow row = rows.get(position);

        // Dispatch on the holder's class, which matches getItemViewType for this position as long
        // as rows was not changed without notifying.
        if (holder instanceof ShopAdapter$HeaderViewHolder) {
            ShopAdapter$HeaderViewHolder headerHolder =
                    (ShopAdapter$HeaderViewHolder) holder;

            headerHolder.textSectionTitle.setText(row.sectionTitle);
            return;
        }

        ShopAdapter$ItemViewHolder itemHolder =
                (ShopAdapter$ItemViewHolder) holder;

        ShopItem item = row.item;

        itemHolder.textName.setText(item.name);
        itemHolder.textType.setText(getTypeLabel(item.type));

        // Both helpers set their views on every bind because a recycled holder may last have shown
        // an item of another type or rarity.
        applyCardPreviewHeight(itemHolder, item);
        configureRarityBadge(itemHolder, item);

        boolean profileEffectPreview = "profile_effect".equals(item.type);

        // Profile effects show a live profile mock-up instead of an image, so the image view is
        // hidden and the host shown; the else branch reverses both so a recycled holder does not
        // keep the wrong one visible.
        if (profileEffectPreview) {
            itemHolder.imgPreview.setVisibility(View.GONE);
            itemHolder.layoutProfilePreviewHost.setVisibility(View.VISIBLE);
            ShopProfilePreviewBinder.bind(
                    itemHolder.layoutProfilePreviewFrame,
                    activeProfile,
                    currentUser,
                    item
            );
        } else {
            itemHolder.layoutProfilePreviewHost.setVisibility(View.GONE);
            itemHolder.imgPreview.setVisibility(View.VISIBLE);

            // assetUrl wins over imageUrl whenever it is non-null; an empty assetUrl is still
            // chosen and then leads to the placeholder below.
            String previewUrl = item.assetUrl != null
                    ? item.assetUrl
                    : item.imageUrl;

            // Cleared before the asynchronous download so a recycled holder does not keep showing
            // the previous item's preview while the new file loads.
            itemHolder.imgPreview.setImageDrawable(null);

            if (previewUrl != null && !previewUrl.isEmpty()) {
                // Download the file first so it can be decoded as an animated APNG
                Glide.with(itemHolder.itemView.getContext())
                        .asFile()
                        .load(previewUrl)
                        .into(new ShopAdapter$1(itemHolder, previewUrl, 0));
            } else {
                itemHolder.imgPreview.setImageResource(
                        R.drawable.avatar_placeholder
                );
            }
        }

        String exclusivePlanName = item.getExclusivePlanName();
        boolean planExclusive = item.isPlanExclusive();

        if (planExclusive) {
            // Example: plan name "Gold" gives "Exclusivo Gold"; a null or empty name gives the
            // generic "Exclusivo do plano".
            String badgeText = exclusivePlanName != null
                    && !exclusivePlanName.isEmpty()
                    ? "Exclusivo " + exclusivePlanName
                    : "Exclusivo do plano";

            itemHolder.textExclusiveBadge.setText(badgeText);
            itemHolder.textExclusiveBadge.setVisibility(View.VISIBLE);
        } else {
            itemHolder.textExclusiveBadge.setVisibility(View.GONE);
        }

        // Button rules: owned shows the owned icon and no button; exclusive but not free hides the
        // button; exclusive and free shows "Resgatar"; every other case shows "Comprar".
        if (item.owned) {
            itemHolder.iconOwned.setVisibility(View.VISIBLE);
            itemHolder.btnBuy.setVisibility(View.GONE);
        } else {
            itemHolder.iconOwned.setVisibility(View.GONE);

            boolean redeemableByPlan =
                    planExclusive && item.freeForUser;

            if (planExclusive && !item.freeForUser) {
                itemHolder.btnBuy.setVisibility(View.GONE);
            } else {
                itemHolder.btnBuy.setVisibility(View.VISIBLE);
                itemHolder.btnBuy.setText(redeemableByPlan ? "Resgatar" : "Comprar");
                // The listener field is read at click time, so a listener set after binding is
                // still called, and a null one makes the click do nothing.
                itemHolder.btnBuy.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onBuyClicked(item);
                    }
                });
            }
        }

        // Exclusive items show no price. Otherwise coins take priority: priceCoins 150 gives "150
        // pontos" even if priceMoney is also set; money needs a non-null priceMoneyFormatted or
        // the price is hidden; with neither above zero the item shows "Grátis".
        if (planExclusive) {
            itemHolder.textPrice.setVisibility(View.GONE);
        } else {
            itemHolder.textPrice.setVisibility(View.VISIBLE);

            if (item.priceCoins > 0) {
                itemHolder.textPrice.setText(item.priceCoins + " pontos");
                itemHolder.textPrice.setTextColor(Color.parseColor("#FFC107"));
            } else if (item.priceMoney > 0) {
                String moneyText = item.priceMoneyFormatted;

                if (moneyText != null) {
                    itemHolder.textPrice.setText(moneyText);
                    itemHolder.textPrice.setTextColor(Color.parseColor("#4CAF50"));
                } else {
                    itemHolder.textPrice.setVisibility(View.GONE);
                }
            } else {
                itemHolder.textPrice.setText("Grátis");
                itemHolder.textPrice.setTextColor(Color.parseColor("#4CAF50"));
            }
        }

        boolean previewable =
                "avatar_decoration".equals(item.type)
                        || "profile_effect".equals(item.type);

        // Only decorations and profile effects get a card click. The null check runs at bind time,
        // so if listener is set later these cards stay unclickable until rebound; passing null
        // also removes a listener left by a previous item on a recycled holder.
        itemHolder.itemView.setOnClickListener(
                previewable && listener != null
                        ? v -> listener.onPreviewClicked(item)
                        : null
        );
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Maps known type keys to display labels; null gives "Item" and any unknown key is shown
     * unchanged.
     */
    private String getTypeLabel(String type) {
        if (type == null) {
            return "Item";
        }

        switch (type) {
            case "avatar_decoration":
                return "Decoração de Avatar";

            case "profile_effect":
                return "Efeito de Perfil";

            case "profile_banner":
                return "Banner de Perfil";

            case "badge":
                return "Insígnia";

            default:
                return type;
        }
    }

    /**
     * Sets the preview frame height in pixels from a dp value per type: 320 for profile_effect,
     * 156 for avatar_decoration, 168 otherwise. At density 2.625 a decoration gets 156 * 2.625 =
     * 409.5, truncated to 409 px by the int cast.
     */
    private void applyCardPreviewHeight(ShopAdapter$ItemViewHolder itemHolder, ShopItem item) {
        ViewGroup.LayoutParams params = itemHolder.framePreview.getLayoutParams();

        int heightDp = "profile_effect".equals(item.type)
                ? 320
                : "avatar_decoration".equals(item.type) ? 156 : 168;

        params.height = (int) (heightDp
                * itemHolder.itemView.getResources().getDisplayMetrics().density);
        // Reassigning the params makes the view request a new layout with the changed height.
        itemHolder.framePreview.setLayoutParams(params);
    }

    /**
     * Hides the label for a null or empty rarity; otherwise sets the translated text and a new
     * rounded background in the rarity color.
     */
    private void configureRarityBadge(ShopAdapter$ItemViewHolder itemHolder, ShopItem item) {
        if (item.rarity == null || item.rarity.isEmpty()) {
            itemHolder.textRarityLabel.setVisibility(View.GONE);
            return;
        }

        itemHolder.textRarityLabel.setText(getRarityLabel(item.rarity));
        itemHolder.textRarityLabel.setVisibility(View.VISIBLE);

        GradientDrawable background = new GradientDrawable();
        // The radius is 6 dp cast to int, so at density 2.625 it becomes 15 px rather than 15.75.
        background.setCornerRadius(
                (int) (6 * itemHolder.itemView.getResources().getDisplayMetrics().density)
        );
        background.setColor(getRarityColor(item.rarity));

        itemHolder.textRarityLabel.setBackground(background);
    }

    /**
     * Matches case-insensitively through toLowerCase, so "EPIC" gives "Épico"; an unrecognised
     * rarity is returned with its original casing.
     */
    private String getRarityLabel(String rarity) {
        switch (rarity.toLowerCase()) {
            case "legendary":
                return "Lendário";

            case "common":
                return "Comum";

            case "epic":
                return "Épico";

            case "rare":
                return "Raro";

            default:
                return rarity;
        }
    }

    /**
     * Uses the same keys as getRarityLabel; unknown rarities get a fallback color.
     */
    private int getRarityColor(String rarity) {
        switch (rarity.toLowerCase()) {
            case "legendary":
                return Color.parseColor("#FFC107");

            case "common":
                return Color.parseColor("#9E9E9E");

            case "epic":
                return Color.parseColor("#9C27B0");

            case "rare":
                return Color.parseColor("#2196F3");

            default:
                return Color.parseColor("#666666");
        }
    }
}

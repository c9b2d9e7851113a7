/*
 * Displays the shop. loadShop fetches categories from the API into the shared categories list.
 * renderCategoryFilters rebuilds the chip row from that list and selectedCategoryId.
 * applyCategoryFilter flattens the chosen categories' items into header and item rows for the
 * four-column grid adapter. Chip clicks change selectedCategoryId and rerun both render steps. Buy
 * and preview clicks come back through the adapter listener, and onBuyClicked routes each item to
 * a message, a coin confirmation dialog, a direct coin purchase or the PIX payment sheet. Coin
 * purchases report back through ShopPurchaseCallback.
 */
package com.belbezo.cinevs.ui.shop;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.ShopAdapter;
import com.belbezo.cinevs.adapters.ShopAdapter$ShopRow;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.ShopCategory;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.player.ShortPlayerActivity$$ExternalSyntheticLambda0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.belbezo.cinevs.utils.DurationKt;

public class ShopActivity extends BaseActivity {

    private RecyclerView recyclerShop;
    public ProgressBar progressBar;
    private View emptyContainer;
    public View errorContainer;
    private LinearLayout chipContainerCategories;
    private View chipScrollView;
    /**
     * Package-private so ShopPurchaseCallback can mark a bought item as owned in the grid.
     */
    ShopAdapter adapter;
    /**
     * Filled only by loadShop's success callback, and cleared before each refill so a reload never
     * duplicates categories.
     */
    public final List<ShopCategory> categories = new ArrayList<>();
    /**
     * Null means all categories. The value survives reloads, so if the server stops returning the
     * selected id, the filter collects no items and the empty view shows.
     */
    private Long selectedCategoryId = null;

    /**
     * Marks the given item as owned in the grid by its id.
     */
    public static void $r8$lambda$zQD9os3TCSZSgD10jJWIU3uYT5o(ShopActivity activity, ShopItem item) {
        activity.adapter.updateItemOwned(item.id);
    }

    /**
     * Reloads the whole shop, the same as the retry button.
     */
    public static void r8Lambda$Wj1YfHNiO478M_HiOxLW4rRFtqQ(ShopActivity activity) {
        activity.loadShop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        // initViews must run first, because loadShop immediately uses the progress bar, list and
        // containers that initViews looks up.
        initViews();
        loadShop();
    }

    private void initViews() {
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        recyclerShop = findViewById(R.id.recyclerShop);
        progressBar = findViewById(R.id.progressBar);
        emptyContainer = findViewById(R.id.emptyContainer);
        errorContainer = findViewById(R.id.errorContainer);
        chipScrollView = findViewById(R.id.chipScrollView);
        chipContainerCategories = findViewById(R.id.chipContainerCategories);
        findViewById(R.id.btnRetry).setOnClickListener(v -> loadShop());

        adapter = new ShopAdapter();
        // Profile and user are copied into the adapter once, when the screen is created.
        adapter.activeProfile = AuthManager.getInstance().getActiveProfile();
        adapter.currentUser = AuthManager.getInstance().getUser();
        adapter.notifyDataSetChanged();
        adapter.listener = new ShopAdapter.OnShopItemClickListener() {
            @Override public void onBuyClicked(ShopItem item) { ShopActivity.this.onBuyClicked(item); }
            @Override public void onPreviewClicked(ShopItem item) { ShopActivity.this.onPreviewClicked(item); }
        };

        // 4 columns for grid
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Spans are out of 4. A header row (null item) or a profile_effect item takes the full
        // width, and any other item takes 2, so ordinary items sit two per line. The lookup
        // indexes adapter.rows directly, so those rows must stay in step with the adapter's
        // positions.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ShopAdapter$ShopRow row = adapter.rows.get(position);
                if (row.item == null) return 4; // full width header
                if ("profile_effect".equals(row.item.type)) return 4; // full width for effects
                return 2; // 2 columns for grid items
            }
        });
        recyclerShop.setLayoutManager(layoutManager);
        recyclerShop.setAdapter(adapter);
    }

    private void loadShop() {
        // Only the spinner shows while loading. On success, applyCategoryFilter decides between
        // the list and the empty view. Both failure paths show the error container, whose retry
        // button calls back here.
        progressBar.setVisibility(View.VISIBLE);
        recyclerShop.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);

        ApiClient.enqueue(ApiClient.getService().getShopCategories(), new ApiCallback<List<ShopCategory>>() {
            @Override
            public void onSuccess(List<ShopCategory> body) {
                progressBar.setVisibility(View.GONE);
                categories.clear();
                // A null body is treated as no categories, which ends in the empty view.
                if (body != null) categories.addAll(body);
                renderCategoryFilters();
                applyCategoryFilter();
            }

            @Override
            public void onError(int code, String message) {
                progressBar.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable t) {
                progressBar.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Checks run in a fixed priority. Owned items only get a message. freeForUser items are bought
     * with coins with no dialog, even if plan exclusive or priced. Plan-exclusive items get a
     * message. A coin price wins over a money price, and an item with neither price is bought with
     * coins directly. For example, priceCoins 50 with priceMoney 10 opens the coin dialog, which
     * then also offers PIX.
     */
    public final void onBuyClicked(ShopItem item) {
        if (item.owned) {
            DurationKt.show(this, 1, "Você já possui este item.");
            return;
        }

        if (item.freeForUser) {
            purchaseWithCoins(item);
            return;
        }

        if (item.isPlanExclusive()) {
            String planName = item.getExclusivePlanName();
            String msg = planName != null && !planName.isEmpty()
                ? "Este item é exclusivo do plano " + planName + "."
                : "Este item é exclusivo de um plano.";
            DurationKt.show(this, 1, msg);
            return;
        }

        if (item.priceCoins > 0) {
            showCoinsPurchaseConfirmation(item);
            return;
        }

        if (item.priceMoney > 0) {
            openPixPayment(item);
            return;
        }

        purchaseWithCoins(item);
    }

    /**
     * Shows a confirmation dialog before purchasing with coins.
     */
    private void showCoinsPurchaseConfirmation(ShopItem item) {
        // A missing user counts as a balance of 0, so any positive price makes the dialog show the
        // item as unaffordable.
        User user = AuthManager.getInstance().getUser();
        int currentBalance = user != null ? user.points : 0;

        Dialog dialog = new Dialog(this, R.style.Theme_Transparent_Dialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_coin_purchase, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        int accent = ThemeManager.getInstance().currentAccent;
        boolean canAfford = currentBalance >= item.priceCoins;
        // This can go negative: a balance of 100 and a price of 150 give -50, which is shown in
        // red with the confirm button disabled.
        int remaining = currentBalance - item.priceCoins;

        ((TextView) dialogView.findViewById(R.id.textItemName)).setText(item.name);
        ((TextView) dialogView.findViewById(R.id.textPrice)).setText(String.valueOf(item.priceCoins));
        ((TextView) dialogView.findViewById(R.id.textBalance)).setText(String.valueOf(currentBalance));
        dialogView.findViewById(R.id.rowRemaining);
        TextView textRemaining = dialogView.findViewById(R.id.textRemaining);
        textRemaining.setText(String.valueOf(remaining));
        // Green when the balance covers the price, red otherwise
        textRemaining.setTextColor(canAfford ? 0xFF4CAF50 : 0xFFF44336);

        if (!canAfford) {
            dialogView.findViewById(R.id.textInsufficientWarning).setVisibility(View.VISIBLE);
        }

        TextView btnConfirm = dialogView.findViewById(R.id.btnConfirm);
        GradientDrawable confirmBackground = new GradientDrawable();
        // The 12 dp corner radius is scaled by screen density, e.g. 24 px at density 2.0.
        confirmBackground.setCornerRadius(getResources().getDisplayMetrics().density * 12f);
        if (canAfford) {
            confirmBackground.setColor(accent);
            btnConfirm.setAlpha(1f);
            btnConfirm.setEnabled(true);
        } else {
            confirmBackground.setColor(0xFF555555);
            btnConfirm.setAlpha(0.5f);
            btnConfirm.setEnabled(false);
        }
        btnConfirm.setBackground(confirmBackground);
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            purchaseWithCoins(item);
        });
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());

        TextView btnPixFallback = dialogView.findViewById(R.id.btnPixFallback);
        // The PIX option only appears for items that also have a money price. Without a formatted
        // price, the label leaves out the amount.
        if (item.priceMoney > 0) {
            btnPixFallback.setText(item.priceMoneyFormatted != null
                    ? "Pagar via PIX (" + item.priceMoneyFormatted + ")" : "Pagar via PIX");
            btnPixFallback.setVisibility(View.VISIBLE);
            btnPixFallback.setOnClickListener(v -> {
                dialog.dismiss();
                openPixPayment(item);
            });
        }
        dialog.show();
    }

    public final void onPreviewClicked(ShopItem item) {
        // Only avatar decorations and profile effects have a preview; clicks on other types are
        // ignored.
        if (item == null) return;
        if ("avatar_decoration".equals(item.type) || "profile_effect".equals(item.type)) {
            ShopPreviewBottomSheet preview = ShopPreviewBottomSheet.newInstance(item);
            preview.show(getSupportFragmentManager(), "shop_preview");
        }
    }

    final void purchaseWithCoins(ShopItem item) {
        // Request body for a coin purchase. ShopPurchaseCallback handles success, error and
        // connection failure, and on success marks the item as owned.
        HashMap<String, Object> body = new HashMap<>();
        body.put("shop_item_id", item.id);
        body.put("gateway", "coins");

        ApiClient.enqueue(ApiClient.getService().shopBuyItem(body), new ShopPurchaseCallback(this, item));
    }

    final void openPixPayment(ShopItem item) {
        ShopPaymentBottomSheet sheet = ShopPaymentBottomSheet.newInstance(item);
        // Registers a completion listener built from this activity, the item and 5 before the
        // sheet is shown.
        sheet.setOnPurchaseCompleteListener(new ShortPlayerActivity$$ExternalSyntheticLambda0(this, item, 5));
        sheet.show(getSupportFragmentManager(), "ShopPaymentBottomSheet");
    }

    public final void renderCategoryFilters() {
        chipContainerCategories.removeAllViews();
        // Chips appear only with two or more categories. With one or none, the scroll row is
        // hidden and filtering keeps whatever selectedCategoryId holds.
        boolean show = categories.size() > 1;
        chipScrollView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) return;

        // "Todas" chip
        TextView allChip = createCategoryChip("Todas", selectedCategoryId == null, () -> {
            selectedCategoryId = null;
            renderCategoryFilters();
            applyCategoryFilter();
        });
        chipContainerCategories.addView(allChip);

        // Category chips
        for (ShopCategory cat : categories) {
            boolean selected = selectedCategoryId != null && cat.id == selectedCategoryId;
            TextView chip = createCategoryChip(cat.name, selected, () -> selectCategory(cat));
            chipContainerCategories.addView(chip);
        }
    }

    /**
     * Narrows the filter to one category, then redraws the chips and rows. The Todas chip does the
     * same with null.
     */
    void selectCategory(ShopCategory category) {
        selectedCategoryId = category.id;
        renderCategoryFilters();
        applyCategoryFilter();
    }

    /**
     * With no selection, every category's items are collected; otherwise only items from the
     * category with the matching id. Categories with null activeItems add nothing.
     */
    public final void applyCategoryFilter() {
        List<ShopItem> items = new ArrayList<>();
        for (ShopCategory cat : categories) {
            if (selectedCategoryId == null || cat.id == selectedCategoryId) {
                if (cat.activeItems != null) items.addAll(cat.activeItems);
            }
        }

        // ── Order by sort_order ascending ──
        items.sort((a, b) -> Integer.compare(a.sortOrder, b.sortOrder));

        // ── Build flat row list with section headers ──
        // Group by type: known types in a fixed order, other types in first-occurrence order
        List<ShopAdapter$ShopRow> rows = new ArrayList<>();
        // List.sort is stable, so items with equal sortOrder keep their category order. Grouping
        // walks the sorted list. The four known types are seeded first in a LinkedHashMap so their
        // sections lead in that order, and other types are appended as first met. Example: sorted
        // types sticker, badge, avatar_decoration yield sections avatar_decoration, badge,
        // sticker.
        if (!items.isEmpty()) {
            java.util.Map<String, java.util.List<ShopItem>> groupMap = new java.util.LinkedHashMap<>();
            // Fixed order for the known types
            String[] order = {"avatar_decoration", "profile_effect", "profile_banner", "badge"};
            for (String type : order) {
                groupMap.put(type, new java.util.ArrayList<>());
            }
            for (ShopItem item : items) {
                if (item == null) continue;
                java.util.List<ShopItem> list = groupMap.get(item.type);
                // A type not yet seen, including a null type, gets its own list; LinkedHashMap
                // accepts a null key.
                if (list == null) {
                    list = new java.util.ArrayList<>();
                    groupMap.put(item.type, list);
                }
                list.add(item);
            }

            for (java.util.Map.Entry<String, java.util.List<ShopItem>> entry : groupMap.entrySet()) {
                // Seeded known types that got no items are skipped, so no header appears without
                // items under it.
                if (entry.getValue().isEmpty()) continue;
                // Only show header if we have items
                String title;
                String type = entry.getKey();
                // A null type gets the Outros header, and unknown types use their raw type string
                // as the title.
                if (type == null) title = "Outros";
                else {
                    switch (type) {
                        case "avatar_decoration": title = "Decorações de Avatar"; break;
                        case "profile_effect": title = "Efeitos de Perfil"; break;
                        case "profile_banner": title = "Banners de Perfil"; break;
                        case "badge": title = "Insígnias"; break;
                        default: title = type; break;
                    }
                }
                // Header rows carry a title and a null item, which the span lookup uses to make
                // them full width.
                rows.add(new ShopAdapter$ShopRow(title, null));
                for (ShopItem item : entry.getValue()) {
                    rows.add(new ShopAdapter$ShopRow(null, item));
                }
            }
        }

        // When the current filter yields no rows, the empty container shows instead of the list.
        if (rows.isEmpty()) {
            recyclerShop.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            emptyContainer.setVisibility(View.GONE);
            recyclerShop.setVisibility(View.VISIBLE);
            // Rows are replaced in place, in the same list the span lookup reads.
            adapter.rows.clear();
            adapter.rows.addAll(rows);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one filter chip with 13 sp text, 14/8 dp padding and an 8 dp end margin. The selected
     * state switches the background, the text colour and bold weight.
     */
    private TextView createCategoryChip(String text, boolean selected, Runnable onClick) {
        TextView chip = new TextView(this);
        chip.setText(text);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        chip.setPadding(dpToPx(14), dpToPx(8), dpToPx(14), dpToPx(8));

        // Background
        chip.setBackgroundResource(selected ? R.drawable.bg_chip_filter_selected : R.drawable.bg_chip_filter);
        chip.setTextColor(getColor(selected ? R.color.white : R.color.text_primary));
        chip.setTypeface(chip.getTypeface(), selected ? Typeface.BOLD : Typeface.NORMAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(dpToPx(8));
        chip.setLayoutParams(params);

        chip.setOnClickListener(v -> runChipAction(onClick, v));
        return chip;
    }

    private static void runChipAction(Runnable action, View source) {
        action.run();
    }

    private int dpToPx(int dp) {
        // applyDimension returns a float and the cast truncates it: 14 dp at density 2.0 gives 28
        // px, and 8 dp at 1.5 gives 12 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}

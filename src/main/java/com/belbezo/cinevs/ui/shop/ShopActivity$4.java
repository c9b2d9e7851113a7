package com.belbezo.cinevs.ui.shop;

import com.belbezo.cinevs.models.ShopItem;

/**
 * The coin purchase dialog's view of the item being bought (CoinPurchaseDialog$$ExternalSyntheticLambda0).
 */
public final class ShopActivity$4 {
    public final ShopActivity this$0;
    public final ShopItem val$item;

    public ShopActivity$4(ShopActivity activity, ShopItem item) {
        this.this$0 = activity;
        this.val$item = item;
    }
}

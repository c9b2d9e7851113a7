/*
 * Handles the result of a coin purchase for one item in ShopActivity. Success shows the server's
 * message, marks the item owned in the activity's adapter and syncs the cached user's points.
 * Errors and connection failures only show a message.
 */
package com.belbezo.cinevs.ui.shop;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.responses.ShopBuyResponse;

import com.belbezo.cinevs.utils.DurationKt;

final class ShopPurchaseCallback implements ApiCallback<ShopBuyResponse> {

    final ShopActivity activity;

    final ShopItem item;

    ShopPurchaseCallback(ShopActivity activity, ShopItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public void onSuccess(ShopBuyResponse result) {
        // A null server message falls back to a fixed success text.
        String msg = result.message != null ? result.message : "Compra realizada!";
        DurationKt.show(activity, 1, msg);
        // Mark purchased item as owned using the item we bought directly
        activity.adapter.updateItemOwned(item.id);

        // Update user points from response if available
        User u = AuthManager.getInstance().getUser();
        // A negative remainingPoints is treated as absent and leaves the cached balance unchanged.
        if (u != null && result.remainingPoints >= 0) {
            u.points = result.remainingPoints;
        }
    }

    @Override
    public void onError(int code, String message) {
        String msg = message != null ? message : "Erro na compra";
        DurationKt.show(activity, 1, msg);
    }

    @Override
    public void onFailure(Throwable t) {
        DurationKt.show(activity, 1, "Falha de conexão");
    }
}

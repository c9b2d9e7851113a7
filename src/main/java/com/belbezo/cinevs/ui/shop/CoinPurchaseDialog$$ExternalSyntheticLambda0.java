/*
 * Click listener that closes the captured dialog and then starts a purchase of the captured item
 * on the shop activity. When `$r8$classId` is 0 it buys with coins, and otherwise it opens the PIX
 * payment. Both branches dismiss the dialog before acting.
 */
package com.belbezo.cinevs.ui.shop;

import android.app.Dialog;
import android.view.View;

public final class CoinPurchaseDialog$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final int $r8$classId;
    public final Dialog f$0;
    public final ShopActivity$4 f$1;

    public CoinPurchaseDialog$$ExternalSyntheticLambda0(Dialog dialog, ShopActivity$4 callback, int classId) {
        this.$r8$classId = classId;
        this.f$0 = dialog;
        this.f$1 = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                this.f$0.dismiss();
                this.f$1.this$0.purchaseWithCoins(this.f$1.val$item);
                return;
            // Any id other than 0 ends up here, so every non-zero id opens the PIX payment.
            default:
                this.f$0.dismiss();
                this.f$1.this$0.openPixPayment(this.f$1.val$item);
                return;
        }
    }
}

/*
 * Click listener for the payment sheet that forwards a click to one of two static handlers on the
 * captured sheet, chosen by `$r8$classId`. Id 0 runs the confirm handler, which starts the
 * purchase. Any other id runs the done handler, which notifies the shop and closes.
 */
package com.belbezo.cinevs.ui.shop;

import android.view.View;

public final class ShopPaymentBottomSheet$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final int $r8$classId;
    public final ShopPaymentBottomSheet f$0;

    public ShopPaymentBottomSheet$$ExternalSyntheticLambda0(ShopPaymentBottomSheet sheet, int classId) {
        this.$r8$classId = classId;
        this.f$0 = sheet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                ShopPaymentBottomSheet.$r8$lambda$qGa_JQ3zMK14OL_zdxU4RBT6Mps(this.f$0, view);
                return;
            default:
                ShopPaymentBottomSheet.$r8$lambda$0XMMemUwZgFYKLeM594gwq46BPw(this.f$0, view);
                return;
        }
    }
}

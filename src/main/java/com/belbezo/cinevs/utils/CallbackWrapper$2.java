package com.belbezo.cinevs.utils;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.responses.PaymentStatusResponse;
import com.belbezo.cinevs.ui.shop.ShopPaymentBottomSheet;

/**
 * Consulta periódica do pagamento PIX de uma compra da loja: a cada 5 s enquanto a folha estiver
 * aguardando; só um pagamento que o servidor dá como pago conclui a compra.
 */
public final class CallbackWrapper$2 implements Runnable, ApiCallback<PaymentStatusResponse> {

    private static final long POLL_INTERVAL_MS = 5000L;

    public final ShopPaymentBottomSheet this$0;

    public CallbackWrapper$2(ShopPaymentBottomSheet sheet) {
        this.this$0 = sheet;
    }

    @Override
    public void run() {
        if (!this$0.polling) return;
        ApiClient.enqueue(ApiClient.getService().getShopPaymentStatus(this$0.purchaseId), this);
    }

    @Override
    public void onSuccess(PaymentStatusResponse status) {
        if (!this$0.polling) return;
        if (status.isPaid()) {
            ShopPaymentBottomSheet._$$Nest$fputpolling(this$0);
            this$0.showSuccess(status.message);
        } else if (status.isCancelled()) {
            ShopPaymentBottomSheet._$$Nest$fputpolling(this$0);
            this$0.textPaymentStatus.setText("Pagamento cancelado.");
        } else {
            this$0.pollHandler.postDelayed(this, POLL_INTERVAL_MS);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (this$0.polling) this$0.pollHandler.postDelayed(this, POLL_INTERVAL_MS);
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (this$0.polling) this$0.pollHandler.postDelayed(this, POLL_INTERVAL_MS);
    }
}

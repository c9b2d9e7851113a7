/*
 * Listener type for purchase completion; it declares no methods.
 */
package com.belbezo.cinevs.ui.shop;

public interface ShopPaymentBottomSheet$OnPurchaseCompleteListener {
}

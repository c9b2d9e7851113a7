/*
 * Declares the empty listener type that GiftCardClaimBottomSheet stores through its setter.
 */
package com.belbezo.cinevs.ui.luckybox;

public interface GiftCardClaimBottomSheet$OnGiftCardClaimListener {
}

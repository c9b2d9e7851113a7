/*
 * Notified when the user closes the VIP sheet from its success panel.
 */
package com.belbezo.cinevs.ui.plans;

public interface VipAddonBottomSheet$OnVipPurchaseCompleteListener {
   void onVipPurchaseComplete();
}

/*
 * View holder for one gateway row; the constructor leaves the single text view field null until
 * something assigns it.
 */
package com.belbezo.cinevs.ui.shop;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ShopPaymentBottomSheet$GatewayListAdapter$VH extends RecyclerView.ViewHolder {
    public TextView textView;

    public ShopPaymentBottomSheet$GatewayListAdapter$VH(View view) {
        super(view);
    }
}

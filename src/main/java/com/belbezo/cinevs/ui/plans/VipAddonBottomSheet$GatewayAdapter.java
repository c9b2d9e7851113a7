/*
 * Feeds the sheet's gateways list straight into a RecyclerView, inflating item_payment_gateway
 * rows and leaving each row's filling to the holder's bind. No copy of the list is kept, so any
 * change to sheet.gateways must be followed by a notify call, as loadGateways does after replacing
 * the contents.
 */
package com.belbezo.cinevs.ui.plans;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.PaymentGateway;

public final class VipAddonBottomSheet$GatewayAdapter extends RecyclerView.Adapter<VipAddonBottomSheet$GatewayAdapter$VH> {
   public final VipAddonBottomSheet sheet;
   public final VipAddonBottomSheet this$0;

   public VipAddonBottomSheet$GatewayAdapter(VipAddonBottomSheet sheet) {
      this.sheet = sheet;
      this.this$0 = sheet;
   }

   @NonNull
   @Override
   public VipAddonBottomSheet$GatewayAdapter$VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // attachToRoot is false so the RecyclerView adds the row itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_gateway, parent, false);
      return new VipAddonBottomSheet$GatewayAdapter$VH(this, view);
   }

   @Override
   public void onBindViewHolder(@NonNull VipAddonBottomSheet$GatewayAdapter$VH holder, int position) {
      PaymentGateway gw = this.sheet.gateways.get(position);
      holder.bind(gw);
   }

   @Override
   public int getItemCount() {
      return this.sheet.gateways.size();
   }
}

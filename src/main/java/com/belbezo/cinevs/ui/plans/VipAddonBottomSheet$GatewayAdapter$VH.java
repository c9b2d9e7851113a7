/*
 * Holds the views of one payment-method row and fills them from a PaymentGateway; the owning
 * adapter creates one per row and calls bind for each position it shows. bind asks the sheet,
 * reached through the adapter, for the icon, the translucent accent colour and the click handling,
 * so the row keeps no state beyond its view references.
 */
package com.belbezo.cinevs.ui.plans;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.PaymentGateway;

public final class VipAddonBottomSheet$GatewayAdapter$VH extends RecyclerView.ViewHolder {
   public final View iconBackground;
   public final ImageView imgIcon;
   public final TextView textName;
   public final TextView textDescription;
   public final VipAddonBottomSheet$GatewayAdapter adapter;
   public final VipAddonBottomSheet$GatewayAdapter this$1;

   public VipAddonBottomSheet$GatewayAdapter$VH(VipAddonBottomSheet$GatewayAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      this.this$1 = adapter;
      this.iconBackground = view.findViewById(R.id.iconBackground);
      this.imgIcon = (ImageView)view.findViewById(R.id.imgGatewayIcon);
      this.textName = (TextView)view.findViewById(R.id.textGatewayName);
      this.textDescription = (TextView)view.findViewById(R.id.textGatewayDescription);
   }

   /**
    * Every branch sets the description's visibility, so a recycled row never keeps the previous
    * gateway's state. The click listener is replaced on each bind, so a reused row reports the
    * gateway it now shows. The name falls back to the gateway id when no name is set.
    */
   void bind(PaymentGateway gw) {
      String name = gw.name != null ? gw.name : gw.id;
      this.textName.setText(name);
      if (gw.description != null && !gw.description.isEmpty()) {
         this.textDescription.setVisibility(View.VISIBLE);
         this.textDescription.setText(gw.description);
      } else {
         this.textDescription.setVisibility(View.GONE);
      }

      int icon = this.adapter.sheet.getGatewayIcon(gw);
      this.imgIcon.setImageResource(icon);
      int accent = ThemeManager.getInstance().getCurrentAccent();
      // Shape 1 is GradientDrawable.OVAL; the fill is the accent at 20% alpha (0.2 × 255 rounds to
      // 51), while the icon itself is tinted with the full accent.
      GradientDrawable circle = new GradientDrawable();
      circle.setShape(1);
      circle.setColor(this.adapter.sheet.adjustAlpha(accent, 0.2F));
      this.iconBackground.setBackground(circle);
      this.imgIcon.setImageTintList(ColorStateList.valueOf(accent));
      this.itemView.setOnClickListener(v -> this.adapter.sheet.onGatewaySelected(gw));
   }
}

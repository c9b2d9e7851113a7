/*
 * RecyclerView adapter that renders the user's past draws from the list it is given, which is the
 * activity's historyItems. Refreshing the screen therefore means changing that list and notifying
 * this adapter. Each row gets a name, a formatted date, an icon and a status badge. The claim
 * button's label and visibility are set in one pass and its click handler in a second pass over
 * the same draw fields. Clicks hand the RouletteDraw to clickListener, which the activity sets
 * after construction in setupRecyclers.
 */
package com.belbezo.cinevs.ui.roulette;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.RouletteDraw;

import java.util.List;
import java.util.function.Consumer;


public final class RouletteActivity$HistoryAdapter extends RecyclerView.Adapter<RouletteActivity$HistoryAdapter$VH> {
    /**
     * Untyped list: each element is cast to RouletteDraw in onBindViewHolder, so any other element
     * type fails there with a ClassCastException.
     */
    public final List items;
    /**
     * May be null, in which case no row gets a click handler.
     */
    public RouletteActivity$$ExternalSyntheticLambda8 clickListener;

    public RouletteActivity$HistoryAdapter(List items) {
        this.items = items;
    }

    @Override
    public com.belbezo.cinevs.ui.roulette.RouletteActivity$HistoryAdapter$VH onCreateViewHolder(ViewGroup p, int vt) {
        View v = LayoutInflater.from(p.getContext()).inflate(R.layout.item_lucky_box_history, p, false);
        return new com.belbezo.cinevs.ui.roulette.RouletteActivity$HistoryAdapter$VH(v);
    }

    @Override
    public void onBindViewHolder(com.belbezo.cinevs.ui.roulette.RouletteActivity$HistoryAdapter$VH h, int position) {
        RouletteDraw draw = (RouletteDraw) this.items.get(position);

        String name = draw.getDisplayName();
        // Draws without a display name fall back to a generic prize label.
        h.textName.setText((name != null) ? name : "Prêmio");

        String dateStr = RouletteActivity.formatDate(draw.createdAt);
        h.textDate.setText(dateStr);

        // A draw flagged as a winner whose display type is "nothing" is rendered as a loss, with
        // the sad icon, the "Nada!" badge and no button.
        boolean isWinner = draw.isWinner && !"nothing".equals(draw.getDisplayType());
        if (isWinner) {
            h.imgIcon.setImageResource(R.drawable.ic_key);
            // Delivered wins offer a button only for a gift card that already has a code, to view
            // it; delivered cash and other types hide the button.
            if (draw.delivered) {
                h.textBadge.setText("Entregue");
                h.textBadge.setTextColor(android.graphics.Color.parseColor("#4CAF50"));
                if ("gift_card".equals(draw.getDisplayType()) && draw.deliveryData != null && draw.deliveryData.giftCardCode != null) {
                    h.btnClaim.setText("Ver Código");
                    h.btnClaim.setVisibility(View.VISIBLE);
                } else {
                    h.btnClaim.setVisibility(View.GONE);
                }
            } else {
                h.textBadge.setText("Ganhou!");
                h.textBadge.setTextColor(android.graphics.Color.parseColor("#FFD700"));
                // Undelivered wins: cash gets a redeem button, a gift card gets a request-code
                // button, and any other type gets no button.
                String type = draw.getDisplayType();
                if ("cash".equals(type)) {
                    h.btnClaim.setText("Resgatar");
                    h.btnClaim.setVisibility(View.VISIBLE);
                } else if ("gift_card".equals(type)) {
                    h.btnClaim.setText("Solicitar Código");
                    h.btnClaim.setVisibility(View.VISIBLE);
                } else {
                    h.btnClaim.setVisibility(View.GONE);
                }
            }
        } else {
            h.imgIcon.setImageResource(R.drawable.ic_sadface);
            h.btnClaim.setVisibility(View.GONE);
            h.textBadge.setText("Nada!");
            h.textBadge.setTextColor(android.graphics.Color.parseColor("#666666"));
        }

        // Every branch either sets or clears the listener because holders are recycled, and a
        // leftover lambda would otherwise fire for whichever draw the row showed before.
        if (draw.isWinner && this.clickListener != null) {
            if (draw.delivered) {
                if ("gift_card".equals(draw.getDisplayType()) && draw.deliveryData != null && draw.deliveryData.giftCardCode != null) {
                    // The lambda captures this row's draw, so the click reports the draw that was
                    // bound, not the one at the current adapter position.
                    h.btnClaim.setOnClickListener(v -> clickListener.accept(draw));
                } else {
                    h.btnClaim.setOnClickListener(null);
                }
            } else {
                h.btnClaim.setOnClickListener(v -> clickListener.accept(draw));
            }
        } else {
            h.btnClaim.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}

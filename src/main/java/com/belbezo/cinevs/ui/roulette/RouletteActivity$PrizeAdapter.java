/*
 * Adapter for the prize preview list that the activity fills in populateUI. Each row shows the
 * prize name, an optional description, a tier label and an image chosen by prize type. A "nothing"
 * prize gets the sad face, a shop item is downloaded as a file into a ShopAdapter$1 target, any
 * other prize with a URL gets a plain Glide load, and the rest get the key icon. The pending
 * shop-item target is kept in the image view's tag, so a recycled row can cancel it before loading
 * the next prize.
 */
package com.belbezo.cinevs.ui.roulette;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.ShopAdapter$1;
import com.belbezo.cinevs.models.RoulettePrize;

import java.util.List;


public final class RouletteActivity$PrizeAdapter extends RecyclerView.Adapter<RouletteActivity$PrizeAdapter$VH> {
    /**
     * Untyped list; each element is cast to RoulettePrize in onBindViewHolder.
     */
    public final List items;

    public RouletteActivity$PrizeAdapter(List items) {
        this.items = items;
    }

    @Override
    public com.belbezo.cinevs.ui.roulette.RouletteActivity$PrizeAdapter$VH onCreateViewHolder(ViewGroup p, int vt) {
        View v = LayoutInflater.from(p.getContext()).inflate(R.layout.item_lucky_box_prize, p, false);
        return new com.belbezo.cinevs.ui.roulette.RouletteActivity$PrizeAdapter$VH(v);
    }

    @Override
    public void onBindViewHolder(com.belbezo.cinevs.ui.roulette.RouletteActivity$PrizeAdapter$VH h, int position) {
        RoulettePrize prize = (RoulettePrize) this.items.get(position);
        h.textName.setText(prize.name);

        String desc = (prize.description != null) ? prize.description : "";
        // The text is reset to an empty string even when the view is hidden, so a recycled row
        // never keeps the previous prize's description.
        h.textDescription.setText(desc);
        h.textDescription.setVisibility((prize.description != null && !prize.description.isEmpty()) ? View.VISIBLE : View.GONE);

        // Unknown tier names are shown upper-cased, and a null tier gives an empty label.
        h.textTier.setText(RouletteActivity.tierDisplayName(prize.tier));
        // An unparsable colour string makes Color.parseColor throw, which is ignored; the label
        // then keeps whatever colour the view already had.
        if (prize.tierColor != null && !prize.tierColor.isEmpty()) {
            try {
                h.textTier.setTextColor(android.graphics.Color.parseColor(prize.tierColor));
            } catch (Exception ignored) {
            }
        }

        // A load still running for the row's previous prize is cancelled first.
        if (h.imgPrize.getTag() instanceof ShopAdapter$1) com.bumptech.glide.Glide.with(h.imgPrize.getContext()).clear((ShopAdapter$1) h.imgPrize.getTag());
        // Cancels a plain Glide request that is bound to the view itself, the kind the third
        // branch below starts.
        com.bumptech.glide.Glide.with(h.imgPrize.getContext()).clear(h.imgPrize);
        if ("nothing".equals(prize.type)) {
            h.imgPrize.setImageResource(R.drawable.ic_sadface);
        } else if ("shop_item".equals(prize.type) && prize.imageUrl != null && !prize.imageUrl.isEmpty()) {
            // Empties the view so the previous row's image is not shown while the file downloads.
            h.imgPrize.setImageDrawable(null);
            // The target returned by into() is stored in the tag, which is what the cancellation
            // check above reads on the next bind.
            h.imgPrize.setTag(com.bumptech.glide.Glide.with(h.imgPrize.getContext())
                    .asFile()
                    .load(prize.imageUrl)
                    .into(new ShopAdapter$1(h, prize, 3)));
        } else if (prize.imageUrl != null && !prize.imageUrl.isEmpty()) {
            com.bumptech.glide.Glide.with(h.imgPrize)
                    .load(prize.imageUrl)
                    .into(h.imgPrize);
        } else {
            h.imgPrize.setImageResource(R.drawable.ic_key);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}

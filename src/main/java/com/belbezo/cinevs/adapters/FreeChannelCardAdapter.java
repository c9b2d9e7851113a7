/*
 * Shows free channels as RecyclerView cards, each with the channel name over a blurred,
 * center-cropped banner that Glide loads. setItems swaps the list contents and then sends a
 * DiffUtil result, built from a copy of the old items, so visible cards update in place. Card
 * width is fixed once per holder in onCreateViewHolder: full parent width, or a fixed dp width
 * scaled by screen density. A banner path that is not absolute is joined to the origin of the
 * configured base URL. A click reports the card's current adapter position to the listener.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.RemoteConfigManager;
import com.belbezo.cinevs.models.FreeChannel;
import com.belbezo.cinevs.utils.BlurTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter de canales gratuitos en forma de cards.
 * Cada card muestra el banner del canal difuminado de fondo y el nombre del canal.
 */
public final class FreeChannelCardAdapter
        extends RecyclerView.Adapter<FreeChannelCardAdapter.FreeChannelViewHolder> {

    public interface OnFreeChannelClickListener {
        void onFreeChannelClick(FreeChannel channel, int position);
    }

    /**
     * Width used when fullWidthCards is false, multiplied by display density: at density 2.0 it
     * becomes 464 px, at 2.75 it becomes 638 px.
     */
    private static final int FEATURED_CARD_WIDTH_DP = 232;
    /**
     * This value and the sampling value below are passed unchanged to BlurTransformation on every
     * bind.
     */
    private static final int BANNER_BLUR_RADIUS = 20;
    private static final int BANNER_BLUR_SAMPLING = 6;

    /**
     * setItems is the path that also notifies the RecyclerView; editing this list directly sends
     * no change events.
     */
    public final ArrayList<FreeChannel> items = new ArrayList<>();
    public final boolean fullWidthCards;
    /**
     * Checked for null at click time, so it can be swapped or cleared after construction.
     */
    public OnFreeChannelClickListener listener;

    public FreeChannelCardAdapter(boolean fullWidthCards, OnFreeChannelClickListener listener) {
        this.fullWidthCards = fullWidthCards;
        this.listener = listener;
    }

    public void setItems(List<FreeChannel> newItems) {
        // Copies the items before clearing them, so the diff can compare the old contents against
        // the new ones; without the copy both sides would be the same list.
        ArrayList<FreeChannel> oldItems = new ArrayList<>(items);
        items.clear();
        if (newItems != null) items.addAll(newItems);

        // The callback is given this adapter, whose items already hold the new list, plus the old
        // copy.
        HomeSectionDiffCallback diffCallback = new HomeSectionDiffCallback(
                this,
                oldItems
        );
        // Move detection is on; dispatchUpdatesTo sends fine-grained insert, remove, move and
        // change events.
        androidx.recyclerview.widget.DiffUtil.DiffResult diffResult =
                androidx.recyclerview.widget.DiffUtil.calculateDiff(diffCallback, true);
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public FreeChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_free_channel_card, parent, false);

        // Falls back to WRAP_CONTENT params if the inflated view carries none, so setting the
        // width below cannot hit null.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }

        int previewWidth = fullWidthCards
                ? ViewGroup.LayoutParams.MATCH_PARENT
                : Math.round(FEATURED_CARD_WIDTH_DP * parent.getResources().getDisplayMetrics().density);
        params.width = previewWidth;
        itemView.setLayoutParams(params);
        return new FreeChannelViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FreeChannelViewHolder holder, int position) {
        FreeChannel item = items.get(position);

        String name = item.name;
        // Only a null name gets the fallback label; an empty name shows as blank.
        holder.txtName.setText(name != null ? name : "Canal");

        String bannerUrl = getFinalBannerUrl(item.getDisplayBanner());

        if (bannerUrl != null && !bannerUrl.isEmpty()) {
            // Clears the solid color that the no-banner branch may have set on a recycled view, so
            // it does not show behind the loaded image.
            holder.imgBackground.setBackground(null);
            // Blur runs before CenterCrop. The same color is used as placeholder and error, so a
            // failed load looks the same as a missing banner.
            Glide.with(holder.imgBackground.getContext())
                    .load(bannerUrl)
                    .transform(
                            new BlurTransformation(
                                    holder.imgBackground.getContext(),
                                    BANNER_BLUR_RADIUS,
                                    BANNER_BLUR_SAMPLING
                            ),
                            new CenterCrop()
                    )
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.background_secondary)
                    .error(R.color.background_secondary)
                    .into(holder.imgBackground);
        } else {
            // Resource 0 clears any bitmap left from a previous binding of this recycled view.
            holder.imgBackground.setImageResource(0);
            holder.imgBackground.setBackgroundColor(
                    holder.itemView.getContext().getColor(R.color.background_secondary)
            );
        }

        // Reads the position when the click happens, not the bound position, so the right item is
        // reported after inserts or moves; NO_POSITION means the holder is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onFreeChannelClick(items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(@NonNull FreeChannelViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending Glide request for this view and frees its bitmap before the holder
        // is reused.
        Glide.with(holder.itemView.getContext()).clear(holder.imgBackground);
    }

    /**
     * Convierte rutas relativas de banner a URL absoluta usando el baseUrl configurado.
     * Si no hay baseUrl válido, la ruta se devuelve sin cambios.
     */
    private String getFinalBannerUrl(String banner) {
        // A null result sends onBindViewHolder to the plain-color branch.
        if (banner == null || banner.isEmpty()) return null;
        // Both http and https URLs pass through untouched.
        if (banner.startsWith("http")) return banner;

        try {
            String base = RemoteConfigManager.normalizeBaseUrl(
                    RemoteConfigManager.getInstance().baseUrl
            );
            if (base == null || base.isEmpty()) return banner;

            java.net.URL url = new java.net.URL(base);
            String baseOrigin = url.getProtocol() + "://" + url.getHost();
            // Adds the port only when it is given and differs from the scheme default, so ":443"
            // on https is left out.
            if (url.getPort() != -1 && url.getPort() != url.getDefaultPort()) {
                baseOrigin += ":" + url.getPort();
            }
            if (!banner.startsWith("/")) {
                banner = "/" + banner;
            }
            return baseOrigin + banner;
        } catch (Exception e) {
            return banner;
        }
    }

    public static final class FreeChannelViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imgBackground;
        public final TextView txtName;
        public final FreeChannelCardAdapter adapter;

        /**
         * Looks up both views once per holder, so binds do not search the view tree.
         */
        public FreeChannelViewHolder(FreeChannelCardAdapter owner, @NonNull View itemView) {
            super(itemView);
            this.adapter = owner;
            imgBackground = itemView.findViewById(R.id.imgFreeChannelBackground);
            txtName = itemView.findViewById(R.id.txtFreeChannelName);
        }
    }
}

/*
 * Glide download target that turns a fetched file into an animated preview for one of four view
 * holder kinds. The int kind picks both the holder class to cast to and the fallback: kinds 0 to 2
 * fall back to a static Glide load of previewUrl as a String, while any other kind casts
 * previewUrl to RoulettePrize and loads its imageUrl. Every branch casts the resource to File, so
 * callers must request it asFile, as ShopAdapter does with kind 0. A holder of the wrong class for
 * its kind fails with ClassCastException.
 */
package com.belbezo.cinevs.adapters;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbezo.cinevs.models.RoulettePrize;
import com.belbezo.cinevs.ui.roulette.RouletteActivity$PrizeAdapter$VH;
import com.belbezo.cinevs.ui.shop.ShopProfilePreviewBinder;
import com.github.penfeizhou.animation.FrameAnimationDrawable;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGDecoder;
import com.github.penfeizhou.animation.loader.FileLoader;

import java.io.File;

/**
 * Glide target that decodes a downloaded file as an animated APNG preview for the
 * holder selected by {@code kind}, falling back to a static image load when decoding fails.
 */
public final class ShopAdapter$1 extends CustomTarget {
    /**
     * Selects the branch: 0 for the shop item card holder, 1 for the decoration selector holder, 2
     * for the effect selector holder, any other value for the roulette prize holder.
     */
    public final int kind;
    public final RecyclerView.ViewHolder holder;
    /**
     * A String URL for kinds 0 to 2 and a RoulettePrize for other kinds; read only when the
     * animated path fails.
     */
    public final Object previewUrl;

    public ShopAdapter$1(RecyclerView.ViewHolder holder, Object previewUrl, int kind) {
        super();
        this.kind = kind;
        this.holder = holder;
        this.previewUrl = previewUrl;
    }

    /**
     * Removes the preview from the holder's image view when Glide clears this target, so the view
     * does not keep an image from an earlier request.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
        switch (kind) {
            case 0:
                ShopAdapter$ItemViewHolder h = (ShopAdapter$ItemViewHolder) holder;
                h.imgPreview.setImageDrawable(null);
                break;
            case 1:
                DecorationSelectorAdapter$ViewHolder h2 = (DecorationSelectorAdapter$ViewHolder) holder;
                h2.imgPreview.setImageDrawable(null);
                break;
            case 2:
                EffectSelectorAdapter$ViewHolder h3 = (EffectSelectorAdapter$ViewHolder) holder;
                h3.imgPreview.setImageDrawable(null);
                break;
            default:
                RouletteActivity$PrizeAdapter$VH h4 = (RouletteActivity$PrizeAdapter$VH) holder;
                h4.imgPrize.setImageDrawable(null);
                break;
        }
    }

    /**
     * Only kind 0 reacts to a failed download, retrying with an ordinary Glide image load of the
     * URL; other kinds leave the view as it is.
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        switch (kind) {
            case 0:
                ShopAdapter$ItemViewHolder h = (ShopAdapter$ItemViewHolder) holder;
                Glide.with(h.itemView.getContext())
                        .load((String) previewUrl)
                        .fitCenter()
                        .into(h.imgPreview);
                break;
        }
    }

    /**
     * Each branch checks the file with requirePng, wraps its path in an APNGDrawable, installs it
     * and starts playback; any exception on that path drops to a static Glide load instead.
     */
    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        switch (kind) {
            case 0: {
                File resource2 = (File) resource;
                ShopAdapter$ItemViewHolder h = (ShopAdapter$ItemViewHolder) holder;
                try {
                    // If this check throws, the catch below loads the URL as a normal image, so
                    // the card still shows something.
                    ShopProfilePreviewBinder.requirePng(resource2);
                    FrameAnimationDrawable<APNGDecoder> d =
                            new APNGDrawable(new FileLoader(resource2.getAbsolutePath()));
                    d.setLoopLimit(0); // infinito
                    h.imgPreview.setImageDrawable(d);
                    d.start();
                    break;
                } catch (Exception e) {
                    // The shop card fallback uses fitCenter, while kinds 1 and 2 use centerCrop.
                    Glide.with(h.itemView.getContext())
                            .load((String) previewUrl)
                            .fitCenter()
                            .into(h.imgPreview);
                }
                break;
            }
            case 1: {
                File resource3 = (File) resource;
                DecorationSelectorAdapter$ViewHolder h2 = (DecorationSelectorAdapter$ViewHolder) holder;
                try {
                    ShopProfilePreviewBinder.requirePng(resource3);
                    FrameAnimationDrawable<APNGDecoder> d =
                            new APNGDrawable(new FileLoader(resource3.getAbsolutePath()));
                    // Unlike the other kinds, setLoopLimit is not called here, so the library's
                    // default loop setting applies.
                    h2.imgPreview.setImageDrawable(d);
                    d.start();
                    break;
                } catch (Exception e) {
                    Glide.with(h2.itemView.getContext())
                            .load((String) previewUrl)
                            .centerCrop()
                            .into(h2.imgPreview);
                }
                break;
            }
            case 2: {
                File resource4 = (File) resource;
                EffectSelectorAdapter$ViewHolder h3 = (EffectSelectorAdapter$ViewHolder) holder;
                try {
                    ShopProfilePreviewBinder.requirePng(resource4);
                    FrameAnimationDrawable<APNGDecoder> d =
                            new APNGDrawable(new FileLoader(resource4.getAbsolutePath()));
                    d.setLoopLimit(0); // infinito
                    h3.imgPreview.setImageDrawable(d);
                    d.start();
                    break;
                } catch (Exception e) {
                    Glide.with(h3.itemView.getContext())
                            .load((String) previewUrl)
                            .centerCrop()
                            .into(h3.imgPreview);
                }
                break;
            }
            default:
                File resource5 = (File) resource;
                RouletteActivity$PrizeAdapter$VH h4 = (RouletteActivity$PrizeAdapter$VH) holder;
                try {
                    ShopProfilePreviewBinder.requirePng(resource5);
                    FrameAnimationDrawable<APNGDecoder> d =
                            new APNGDrawable(new FileLoader(resource5.getAbsolutePath()));
                    d.setLoopLimit(0); // infinito
                    h4.imgPrize.setImageDrawable(d);
                    d.start();
                } catch (Exception e) {
                    // For the roulette kind previewUrl holds the whole prize, and the fallback
                    // loads prize.imageUrl with the view's own context and no scale option.
                    RoulettePrize prize = (RoulettePrize) previewUrl;
                    Glide.with(h4.imgPrize.getContext())
                            .load(prize.imageUrl)
                            .into(h4.imgPrize);
                }
                break;
        }
    }
}

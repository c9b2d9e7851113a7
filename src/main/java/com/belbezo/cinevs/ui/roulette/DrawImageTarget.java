/*
 * Glide target that receives a downloaded shop-item image as a file and shows it as an animated
 * PNG in the result overlay. The file is first checked with requirePng and then decoded with
 * APNGDrawable. If either step throws, the same URL is loaded again through Glide's normal
 * drawable path into the same ImageView, so the prize still appears as a static image.
 */
package com.belbezo.cinevs.ui.roulette;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbezo.cinevs.models.RouletteDraw;
import com.belbezo.cinevs.ui.shop.ShopProfilePreviewBinder;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.FileLoader;

import java.io.File;

public final class DrawImageTarget extends CustomTarget<File> {
    private final RouletteActivity activity;
    private final RouletteDraw draw;

    public DrawImageTarget(RouletteActivity activity, RouletteDraw draw) {
        this.activity = activity;
        this.draw = draw;
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        try {
            // Throws for anything that fails the PNG check, which sends control to the catch block
            // before any drawable is built.
            ShopProfilePreviewBinder.requirePng(resource);
            APNGDrawable drawable = new APNGDrawable(new FileLoader(resource.getAbsolutePath()));
            drawable.setLoopLimit(0);
            activity.imgResultPrize.setImageDrawable(drawable);
            drawable.start();
        } catch (Exception e) {
            // Fallback path: this is a second, ordinary request for draw.prize.imageUrl,
            // independent of this target.
            Glide.with(activity.imgResultPrize.getContext())
                    .load(draw.prize.imageUrl)
                    .into(activity.imgResultPrize);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        activity.imgResultPrize.setImageDrawable(null);
    }
}

/*
 * Glide target that receives a downloaded file and shows it in the given image view as an animated
 * PNG. A failed load, an exception from requirePng, or an exception while building or starting the
 * drawable each hand the view to the binder's fallback loader with the same URL and fit flag. A
 * cleared load empties the view.
 */
package com.belbezo.cinevs.ui.shop;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.penfeizhou.animation.FrameAnimationDrawable;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGDecoder;
import com.github.penfeizhou.animation.loader.FileLoader;

import java.io.File;

public final class ShopProfilePreviewBinder$1 extends CustomTarget {
    public final boolean val$fitCenter;
    public final String val$previewUrl;
    public final ImageView val$target;

    public ShopProfilePreviewBinder$1(ImageView imageView, String previewUrl, boolean fitCenter) {
        this.val$target = imageView;
        this.val$previewUrl = previewUrl;
        this.val$fitCenter = fitCenter;
    }

    @Override // com.bumptech.glide.request.target.CustomTarget, com.bumptech.glide.request.target.Target
    public final void onLoadCleared(Drawable drawable) {
        this.val$target.setImageDrawable(null);
    }

    @Override // com.bumptech.glide.request.target.CustomTarget, com.bumptech.glide.request.target.Target
    public final void onLoadFailed(Drawable drawable) {
        ShopProfilePreviewBinder._$$Nest$smloadFallback(this.val$target, this.val$previewUrl, this.val$fitCenter);
    }

    @Override // com.bumptech.glide.request.target.Target
    public final void onResourceReady(Object resource, Transition transition) {
        File file = (File) resource;
        try {
            // Any exception thrown here skips the APNG path and goes to the catch, which calls the
            // fallback.
            ShopProfilePreviewBinder.requirePng(file);
            FrameAnimationDrawable<APNGDecoder> drawable = new APNGDrawable(new FileLoader(file.getAbsolutePath()));
            // A loop limit of 0 makes the animation repeat without end.
            drawable.setLoopLimit(0);
            this.val$target.setImageDrawable(drawable);
            drawable.start();
        } catch (Exception e) {
            ShopProfilePreviewBinder._$$Nest$smloadFallback(this.val$target, this.val$previewUrl, this.val$fitCenter);
        }
    }
}

/*
 * Shows a file that Glide downloaded for a decoration or effect preview, animated, in the
 * activity's matching row image. kind picks the view and the scaling: 0 targets
 * imgDecorationPreview with a circle-crop fallback, and any other value targets imgEffectPreview
 * with a center-crop fallback. Each file is checked with requirePng and decoded as an APNG. Any
 * exception in that step reloads the original URL through Glide as an ordinary image.
 */
package com.belbezo.cinevs.ui.profile;

import android.graphics.drawable.Drawable;

import com.belbezo.cinevs.ui.shop.ShopProfilePreviewBinder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.penfeizhou.animation.FrameAnimationDrawable;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGDecoder;
import com.github.penfeizhou.animation.loader.FileLoader;

import java.io.File;

// Target compartilhado para preview de decoração animada e efeito no ProfileEditActivity.

// IN: asset baixado pelo Glide asFile().

// OUT: decode como APNG e set no ImageView alvo; em caso de falha, carrega a URL como imagem.

// Dois kinds cobrem os dois previews (linha de decoração + linha de efeito).

final class ProfilePreviewTarget extends CustomTarget {

    // 0 = decoração, 1 = efeito.

    private final int kind;

    private final ProfileEditActivity activity;

    private final String previewUrl;

    ProfilePreviewTarget(ProfileEditActivity activity, String previewUrl, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.previewUrl = previewUrl;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Glide calls this when the request is cleared; the matching preview is emptied.
        switch (kind) {
            case 0:
                activity.imgDecorationPreview.setImageDrawable(null);
                break;
            default:
                activity.imgEffectPreview.setImageDrawable(null);
                break;
        }
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        switch (kind) {
            case 0: {
                File file = (File) resource;
                try {
                    ShopProfilePreviewBinder.requirePng(file);
                    FrameAnimationDrawable<APNGDecoder> apngDrawable = new APNGDrawable(new FileLoader(file.getAbsolutePath()));
                    activity.imgDecorationPreview.setImageDrawable(apngDrawable);
                    apngDrawable.start();
                } catch (Exception e) {
                    // The fallback loads by URL rather than from the file, so Glide decodes it as
                    // a normal image.
                    Glide.with(activity).load(previewUrl).circleCrop().into(activity.imgDecorationPreview);
                }
                break;
            }
            default: {
                File file = (File) resource;
                try {
                    ShopProfilePreviewBinder.requirePng(file);
                    APNGDrawable effectDrawable = new APNGDrawable(new FileLoader(file.getAbsolutePath()));
                    // Unlike the decoration, the effect drawable gets an explicit loop limit
                    // before it starts.
                    effectDrawable.setLoopLimit(0);
                    activity.imgEffectPreview.setImageDrawable(effectDrawable);
                    effectDrawable.start();
                } catch (Exception e) {
                    Glide.with(activity).load(previewUrl).centerCrop().into(activity.imgEffectPreview);
                }
                break;
            }
        }
    }
}

/*
 * Glide bitmap transformation that shrinks the source by a sampling factor and blurs the result
 * with RenderScript's intrinsic blur. Radius and sampling are clamped in the constructor and are
 * the only inputs to equals, hashCode and the disk cache key, so Glide treats instances with the
 * same values as the same transformation. One RenderScript context is created lazily and shared by
 * all instances, and each blur runs while holding that context's lock.
 */
package com.belbezo.cinevs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class BlurTransformation extends BitmapTransformation {
    public static final byte[] ID_BYTES = "com.belbezo.cinevs.utils.BlurTransformation".getBytes(Charset.forName("UTF-8"));
    public static RenderScript renderScriptInstance;
    public final Context context;
    public final int radius;
    public final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.context = context.getApplicationContext();
        // ScriptIntrinsicBlur accepts radii up to 25, so values are clamped to 1..25: 0 becomes 1
        // and 40 becomes 25. Sampling is kept at 1 or more so that the later divisions by it are
        // defined.
        this.radius = Math.min(Math.max(radius, 1), 25);
        this.sampling = Math.max(sampling, 1);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BlurTransformation)) return false;
        BlurTransformation other = (BlurTransformation) obj;
        return this.radius == other.radius && this.sampling == other.sampling;
    }

    @Override
    public final int hashCode() {
        // Built only from radius and sampling, matching equals, so equal transformations hash
        // alike.
        return (this.radius * 100) - 1079662104 + this.sampling;
    }

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output size is the source size divided by sampling, not outWidth/outHeight; a
        // 1080x720 source with sampling 4 gives 270x180, and a 0 in either dimension is raised to
        // 1.
        int width = toTransform.getWidth() / this.sampling;
        int height = toTransform.getHeight() / this.sampling;
        Bitmap sampled = pool.get(width <= 0 ? 1 : width, height <= 0 ? 1 : height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sampled);
        float scale = 1.0f / this.sampling;
        canvas.scale(scale, scale);
        // Paint flag 2 is FILTER_BITMAP_FLAG, which smooths the scaled-down draw.
        canvas.drawBitmap(toTransform, 0.0f, 0.0f, new Paint(2));
        Context context = this.context;
        RenderScript renderScript;
        // Lazily create one shared RenderScript context
        synchronized (BlurTransformation.class) {
            if (renderScriptInstance == null) {
                renderScriptInstance = RenderScript.create(context.getApplicationContext());
            }
            renderScript = renderScriptInstance;
        }
        // Locking on the shared context serialises blurs from Glide's worker threads. The
        // allocations and script are created and destroyed on each call, and the blurred pixels
        // are copied back into the pooled bitmap that is returned.
        synchronized (renderScript) {
            Allocation input = Allocation.createFromBitmap(renderScript, sampled);
            Allocation output = Allocation.createTyped(renderScript, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blur.setInput(input);
            blur.setRadius(this.radius);
            blur.forEach(output);
            output.copyTo(sampled);
            input.destroy();
            output.destroy();
            blur.destroy();
        }
        return sampled;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The key combines the class id bytes with radius and sampling, each cast to a single
        // byte.
        messageDigest.update(new byte[]{(byte) this.radius, (byte) this.sampling});
    }
}

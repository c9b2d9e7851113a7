/*
 * Per-slice data built by setPrizes: prize fields, gradient colors, no-luck flag and a logo bitmap
 * that is loaded later.
 */
package com.belbezo.cinevs.ui.roulette;

import android.graphics.Bitmap;

public final class RouletteWheelView$Segment {
    public int colorEnd;
    public int colorStart;
    public Bitmap image;
    public String imageUrl;
    public boolean isNoLuck;
    public String name;
    public long prizeId;
    public String type;
}

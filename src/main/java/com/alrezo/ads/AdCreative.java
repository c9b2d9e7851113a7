/*
 * Holds one parsed ad creative: its id, tracking and error-tracking data, media URL or image,
 * click trackers and playback flags.
 */
package com.alrezo.ads;

import android.graphics.Bitmap;

// Parsed creative (immutable)
public final class AdCreative {

    public final String adId;
    public final AdTrackingData tracking;
    public final String mediaUrl;
    public final Bitmap image;
    public final boolean skippable;
    /**
     * Duration in milliseconds, stored as given; nothing here checks that it is positive.
     */
    public final long durationMs;
    public final AdTrackingData errorTracking;
    public final java.util.ArrayList clickTrackers;
    public final boolean muted;
    public final boolean linear;

    /**
     * Assigns every argument as is: the tracking objects, bitmap and click-tracker list are shared
     * with the caller, not copied, so only the references are fixed.
     */
    public AdCreative(String adId, AdTrackingData tracking,
               String mediaUrl, Bitmap image, boolean skippable,
               AdTrackingData errorTracking, java.util.ArrayList clickTrackers,
               boolean muted, boolean linear, long durationMs) {
        this.adId = adId;
        this.tracking = tracking;
        this.mediaUrl = mediaUrl;
        this.image = image;
        this.skippable = skippable;
        this.durationMs = durationMs;
        this.errorTracking = errorTracking;
        this.clickTrackers = clickTrackers;
        this.muted = muted;
        this.linear = linear;
    }
}

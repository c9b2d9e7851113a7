/*
 * Mutable result of choosing ad media: the media, fallback, primary and tracking URLs, the
 * selected index, and flags for direct-ads, simultaneous and default-media modes. It also holds an
 * optional direct asset and a click-URL override with its index. toString prints a one-line debug
 * summary.
 */
package com.alrezo.ads;

import java.util.ArrayList;
import java.util.Locale;

public final class UrlSelectionResult {
    public final ArrayList allUrls = new ArrayList();
    public DirectAdAsset2 directAsset = null;
    public boolean isDirectAds = false;
    public boolean isSimultaneous;
    /**
     * -1 is the value until an index is assigned.
     */
    public int selectedIndex = -1;
    public boolean useDefaultMedia;
    public String mediaUrl, fallbackUrl, primaryUrl, trackingUrl;
    public boolean overrideClickUrl = false;
    public String selectedClickUrl = null;
    public int clickUrlIndex = 0;

    @Override
    public final String toString() {
        Locale locale = Locale.US;
        String mediaUrl = this.mediaUrl;
        String trackingUrl = this.trackingUrl;
        int selectedIndex = this.selectedIndex;
        boolean isSimultaneous = this.isSimultaneous;
        boolean useDefaultMedia = this.useDefaultMedia;
        // allUrls is reported only by its size, not by its contents.
        int size = this.allUrls.size();
        boolean isDirectAds = this.isDirectAds;
        boolean overrideClickUrl = this.overrideClickUrl;
        int clickUrlIndex = this.clickUrlIndex;
        String selectedClickUrl = this.selectedClickUrl;
        // fallbackUrl, primaryUrl and directAsset are not part of this summary. Null strings print
        // as null inside the quotes.
        StringBuilder sb = new StringBuilder("UrlSelectionResult{mediaUrl='");
        sb.append(mediaUrl);
        sb.append("', trackingUrl='");
        sb.append(trackingUrl);
        sb.append("', selectedIndex=");
        sb.append(selectedIndex);
        sb.append(", isSimultaneous=");
        sb.append(isSimultaneous);
        sb.append(", useDefaultMedia=");
        sb.append(useDefaultMedia);
        sb.append(", allUrls=");
        sb.append(size);
        sb.append(", isDirectAds=");
        sb.append(isDirectAds);
        sb.append(", overrideClickUrl=");
        sb.append(overrideClickUrl);
        sb.append(", clickUrlIndex=");
        sb.append(clickUrlIndex);
        sb.append(", selectedClickUrl='");
        sb.append(selectedClickUrl);
        sb.append("'}");
        return sb.toString();
    }
}

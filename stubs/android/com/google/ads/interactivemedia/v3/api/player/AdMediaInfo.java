// Stand-in for the IMA SDK, which no registry serves: the media file of one ad, by URL.
package com.google.ads.interactivemedia.v3.api.player;

public final class AdMediaInfo {

    private final String url;

    public AdMediaInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

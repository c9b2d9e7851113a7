/*
 * Holds one directly served ad asset with its click URL and hash; a null click URL or hash becomes
 * an empty string, while assetUrl is kept as given.
 */
package com.alrezo.ads;

public final class DirectAdAsset {
    public final String assetUrl;
    public final String clickUrl;
    public final String hash;

    public DirectAdAsset(String assetUrl, String clickUrl, String hash) {
        this.assetUrl = assetUrl;
        this.clickUrl = clickUrl != null ? clickUrl : "";
        this.hash = hash != null ? hash : "";
    }

    @Override
    public String toString() {
        return "DirectAdAsset{assetUrl='" + assetUrl + "', clickUrl='" + clickUrl + "', hash='" + hash + "'}";
    }
}

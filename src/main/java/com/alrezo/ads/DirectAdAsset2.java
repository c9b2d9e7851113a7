/*
 * Immutable ad asset record that turns a null click URL or hash into an empty string, with a
 * readable toString.
 */
package com.alrezo.ads;

public final class DirectAdAsset2 {
    public final String assetUrl;
    public final String clickUrl;
    public final String hash;

    public DirectAdAsset2(String assetUrl, String clickUrl, String hash) {
        this.assetUrl = assetUrl;
        // assetUrl gets no such default, so it can stay null, and toString then prints it as null.
        this.clickUrl = clickUrl != null ? clickUrl : "";
        this.hash = hash != null ? hash : "";
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DirectAdAsset{assetUrl='");
        sb.append(assetUrl);
        sb.append("', clickUrl='");
        sb.append(clickUrl);
        sb.append("', hash='");
        sb.append(hash);
        sb.append("'}");
        return sb.toString();
    }
}

/*
 * Mutable holder for an ad asset's URLs, hash and ordered parameters.
 */
package com.alrezo.ads;

import java.util.LinkedHashMap;

public final class AdAssetInfo {
    public String assetUrl;
    public String clickUrl;
    public String hash;
    public LinkedHashMap parameters;
}

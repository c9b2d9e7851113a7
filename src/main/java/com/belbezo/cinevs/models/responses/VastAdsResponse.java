/*
 * Holds a list of VAST ads.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.VastAd;

import java.util.List;

public class VastAdsResponse {
    /**
     * Has no SerializedName, so its key follows the Gson naming policy, which by default gives
     * ads.
     */
    public List<VastAd> ads;
}

/*
 * Holds an ad's tracking URLs: impression and error lists, plus per-event URL lists, with an ad
 * unit id and ad system.
 */
package com.alrezo.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class AdTrackingData {
    public String adUnitId;
    public String adSystem;

    public ArrayList impressionUrls = new ArrayList<>();
    public ArrayList errorUrls = new ArrayList<>();

    // Event name to its tracking URLs
    public final HashMap eventUrls = new HashMap<>();

    /**
     * Copies each list into a new ArrayList, so adding to the copy leaves the original untouched,
     * while the URL elements themselves are shared. Keys must be Strings and values Collections,
     * or the casts throw.
     */
    public AdTrackingData copy() {
        AdTrackingData n = new AdTrackingData();
        n.adUnitId = this.adUnitId;
        n.adSystem = this.adSystem;
        n.impressionUrls = new ArrayList<>(this.impressionUrls);
        n.errorUrls = new ArrayList<>(this.errorUrls);
        for (Object v : this.eventUrls.entrySet()) {
            Map.Entry e = (Map.Entry) v;
            n.eventUrls.put(
                    (String) e.getKey(),
                    new ArrayList<>((Collection) e.getValue())
            );
        }
        return n;
    }
}

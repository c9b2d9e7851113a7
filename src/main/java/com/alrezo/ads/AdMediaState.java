/*
 * Holds one keyed media state: its URL list, tracking URLs, named URL groups and a label. copy()
 * builds a duplicate whose lists and groups can be changed without touching the source.
 */
package com.alrezo.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class AdMediaState {
    /**
     * The collections are final but mutable, so callers fill them in place. Only the key is fixed
     * at construction.
     */
    public final ArrayList urls = new ArrayList();
    public final ArrayList trackingUrls = new ArrayList();
    public final HashMap urlGroups = new HashMap();
    public final String key;
    public String label;

    public AdMediaState(String key) {
        this.key = key;
    }

    public final AdMediaState copy() {
        AdMediaState s = new AdMediaState(this.key);
        s.label = this.label;
        s.urls.addAll(this.urls);
        s.trackingUrls.addAll(this.trackingUrls);
        // Each group list is copied so the copy can be changed on its own
        for (Map.Entry entry : (Set<Map.Entry>) this.urlGroups.entrySet()) {
            s.urlGroups.put((String) entry.getKey(), new ArrayList((Collection) entry.getValue()));
        }
        return s;
    }
}

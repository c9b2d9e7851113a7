/*
 * Runnable that holds a query and a selector and, when run, calls back into the SearchActivity
 * stored in the watcher's target field.
 */
package com.belbezo.cinevs.ui.search;

import com.belbezo.cinevs.ui.live.LiveActivity$3;

public final
class SearchActivity$1$$ExternalSyntheticLambda0
implements Runnable {
    public final
    int classId;
    public final LiveActivity$3 watcher;
    public final
    String query;

    public SearchActivity$1$$ExternalSyntheticLambda0(LiveActivity$3 watcher, String str, int i) {
        this.classId = i;
        this.watcher = watcher;
        this.query = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Selector 0 loads autocomplete suggestions for the query, and any other value runs a
        // fresh search with reset set to true.
        switch (this.classId) {
            case 0:
                ((SearchActivity) this.watcher.target).loadAutocomplete(this.query);
                break;
            default:
                ((SearchActivity) this.watcher.target).performSearch(this.query, true);
                break;
        }
    }
}

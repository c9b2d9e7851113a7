/*
 * Immutable pair of a scope key, which the sheet's logic compares, and the label shown on that
 * option's row.
 */
package com.belbezo.cinevs.ui.detail;

public final class ContentReportBottomSheet$ScopeOption {

    public final String key;

    public final String label;

    public ContentReportBottomSheet$ScopeOption(String key, String label) {
        this.key = key;
        this.label = label;
    }
}

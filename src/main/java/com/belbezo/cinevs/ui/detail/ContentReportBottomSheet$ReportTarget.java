/*
 * Immutable value built by buildTarget in the report sheet: the reportable type and id sent with
 * the request, plus the merged description text.
 */
package com.belbezo.cinevs.ui.detail;

public final class ContentReportBottomSheet$ReportTarget {

    public final String reportableType;

    public final long reportableId;

    public final String description;

    public ContentReportBottomSheet$ReportTarget(String reportableType, long reportableId, String description) {
        this.reportableType = reportableType;
        this.reportableId = reportableId;
        this.description = description;
    }
}

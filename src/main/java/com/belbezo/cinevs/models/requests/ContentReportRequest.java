/*
 * Body for reporting an item. The constructor sets what is reported, its id and the reason.
 * Chainable setters add the optional description, device info and app version, each left null
 * until set.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class ContentReportRequest {
    @SerializedName("reportable_type") public String reportableType;
    @SerializedName("reportable_id") public long reportableId;
    @SerializedName("reason") public String reason;
    @SerializedName("description") public String description;
    @SerializedName("device_info") public String deviceInfo;
    @SerializedName("app_version") public String appVersion;

    /**
     * The type and the reason are free text here; nothing checks their values.
     */
    public ContentReportRequest(String reportableType, long reportableId, String reason) {
        this.reportableType = reportableType;
        this.reportableId = reportableId;
        this.reason = reason;
    }

    /**
     * Each setter returns this, so optional fields can be added in any order within one
     * expression.
     */
    public ContentReportRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    public ContentReportRequest setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public ContentReportRequest setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }
}

/*
 * Pairs a report reason's submitted value with its display label.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Motivo de denúncia de conteúdo.
 */
public class ContentReportReason {

    @SerializedName("value") public String value;
    @SerializedName("label") public String label;

    /**
     * No-arg form for Gson; the two-argument form builds reasons in code.
     */
    public ContentReportReason() {}

    public ContentReportReason(String value, String label) {
        this.value = value;
        this.label = label;
    }
}

package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Relato de problema enviado à equipe (erro no player, vídeo ausente no download...).
 */
public class ReportRequest {

    @SerializedName("subject")
    public String subject;

    @SerializedName("message")
    public String message;

    @SerializedName("category")
    public String category;

    @SerializedName("device_info")
    public String deviceInfo;

    @SerializedName("app_version")
    public String appVersion;

    public ReportRequest(String subject, String message, String category) {
        this.subject = subject;
        this.message = message;
        this.category = category;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}

/*
 * Logs in with an access token and a device id; the constructor presets platform to android and
 * device type to mobile, while push token, device name and model, and app and OS versions stay
 * null unless assigned on the public fields.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class TokenLoginRequest {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("platform")
    public String platform;
    @SerializedName("device_type")
    public String deviceType;
    @SerializedName("push_token")
    public String pushToken;
    @SerializedName("device_name")
    public String deviceName;
    @SerializedName("device_model")
    public String deviceModel;
    @SerializedName("app_version")
    public String appVersion;
    @SerializedName("os_version")
    public String osVersion;

    public TokenLoginRequest(String accessToken, String deviceId) {
        this.accessToken = accessToken;
        this.deviceId = deviceId;
        this.platform = "android";
        this.deviceType = "mobile";
    }
}

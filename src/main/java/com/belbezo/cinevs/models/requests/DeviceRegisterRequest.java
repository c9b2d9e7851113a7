/*
 * Body for registering a device. Only the device id is required, and the constructor fixes the
 * platform. Chainable setters add the other device facts and the push token, and any field whose
 * setter is never called stays null.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class DeviceRegisterRequest {
    @SerializedName("device_id") public String deviceId;
    @SerializedName("device_name") public String deviceName;
    @SerializedName("device_model") public String deviceModel;
    @SerializedName("os_version") public String osVersion;
    @SerializedName("app_version") public String appVersion;
    @SerializedName("device_type") public String deviceType;
    @SerializedName("platform") public String platform;
    @SerializedName("push_token") public String pushToken;

    public DeviceRegisterRequest(String deviceId) {
        this.deviceId = deviceId;
        // Set for every instance, and no setter exists, so the platform is android unless the
        // public field is overwritten.
        this.platform = "android";
    }

    /**
     * Setters return this. For example, new
     * DeviceRegisterRequest(id).setDeviceName(n).setPushToken(t) leaves model, OS version, app
     * version and type null.
     */
    public DeviceRegisterRequest setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public DeviceRegisterRequest setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public DeviceRegisterRequest setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public DeviceRegisterRequest setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public DeviceRegisterRequest setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public DeviceRegisterRequest setPushToken(String pushToken) {
        this.pushToken = pushToken;
        return this;
    }
}

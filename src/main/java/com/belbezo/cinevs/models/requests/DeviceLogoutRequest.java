/*
 * Body naming the device id to log out, set once in the constructor.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class DeviceLogoutRequest {
    @SerializedName("device_id") public String deviceId;

    public DeviceLogoutRequest(String deviceId) {
        this.deviceId = deviceId;
    }
}

/*
 * Body carrying only the device id, under the device_id key.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class HeartbeatRequest {
    @SerializedName("device_id") public String deviceId;

    public HeartbeatRequest(String deviceId) {
        this.deviceId = deviceId;
    }
}

/*
 * Deserializes an access-token reply: the token, whether it is enabled, the screen limit and
 * active count, the current device id, an ownership flag and the device list.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Device;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccessTokenResponse {

    @SerializedName("token")
    public String token;

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("max_screens")
    public int maxScreens;

    @SerializedName("active_count")
    public int activeCount;

    @SerializedName("current_device_id")
    public String currentDeviceId;

    @SerializedName("is_owner")
    public boolean isOwner;

    @SerializedName("devices")
    public List<Device> devices;
}

/*
 * Lists devices together with the active count and the device limit; both counts read as zero if
 * their keys are absent.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Device;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DevicesListResponse {

    @SerializedName("devices")
    public List<Device> devices;

    @SerializedName("active_count")
    public int activeCount;

    @SerializedName("max_devices")
    public int maxDevices;
}

/*
 * Returns the registered device with the number of active devices and the maximum allowed.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Device;
import com.google.gson.annotations.SerializedName;

public class DeviceRegisterResponse {

    @SerializedName("device")
    public Device device;

    @SerializedName("active_devices")
    public int activeDevices;

    @SerializedName("max_devices")
    public int maxDevices;
}

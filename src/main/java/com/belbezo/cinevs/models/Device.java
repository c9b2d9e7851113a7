/*
 * Gson model of a device registered to the account, with its identity, platform and app versions,
 * last activity, status flags and push token.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Dispositivo registrado na conta do usuário.
 */
public class Device {

    /**
     * Numeric record id, distinct from the string deviceId below.
     */
    @SerializedName("id")               public long    id;
    @SerializedName("device_name")      public String  deviceName;
    @SerializedName("device_id")        public String  deviceId;
    @SerializedName("device_type")      public String  deviceType;
    @SerializedName("device_model")     public String  deviceModel;
    @SerializedName("platform")         public String  platform;
    @SerializedName("os_version")       public String  osVersion;
    @SerializedName("app_version")      public String  appVersion;
    @SerializedName("last_active_at")   public String  lastActiveAt;
    @SerializedName("is_active")        public boolean isActive;
    @SerializedName("is_trusted")       public boolean isTrusted;
    @SerializedName("is_primary")       public boolean isPrimary;
    @SerializedName("push_token")       public String  pushToken;
    /**
     * False when via_access_token is absent from the JSON.
     */
    @SerializedName("via_access_token") public boolean viaAccessToken;
}

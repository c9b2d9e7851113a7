/*
 * Gson-mapped playback session of one user on one device, naming the watched item both by a
 * videoable id and type pair and by a video id and type pair, along with device, network and
 * profile details. Start, end and last heartbeat times stay raw strings, and isActive is taken
 * from the JSON rather than derived from them.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class StreamingSession {
    @SerializedName("id") public long id;
    @SerializedName("user_id") public long userId;
    @SerializedName("videoable_id") public long videoableId;
    @SerializedName("videoable_type") public String videoableType;
    @SerializedName("video_id") public long videoId;
    @SerializedName("video_type") public String videoType;
    @SerializedName("device_id") public String deviceId;
    @SerializedName("device_name") public String deviceName;
    @SerializedName("device_type") public String deviceType;
    @SerializedName("platform") public String platform;
    @SerializedName("ip_address") public String ipAddress;
    @SerializedName("user_agent") public String userAgent;
    @SerializedName("is_active") public boolean isActive;
    @SerializedName("started_at") public String startedAt;
    @SerializedName("ended_at") public String endedAt;
    @SerializedName("last_heartbeat") public String lastHeartbeat;
    @SerializedName("profile_id") public long profileId;
}

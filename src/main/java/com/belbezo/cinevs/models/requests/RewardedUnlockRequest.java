/*
 * Carries the data for unlocking a video or episode after a rewarded action: content, video and
 * episode ids, device id and name, and an optional profile. The constructor fills every field
 * except rewardProof, which stays null until a caller assigns the public field.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class RewardedUnlockRequest {
    @SerializedName("content_id")
    public long contentId;
    @SerializedName("content_type")
    public String contentType;
    @SerializedName("video_id")
    public long videoId;
    @SerializedName("episode_id")
    public long episodeId;
    @SerializedName("reward_proof")
    public String rewardProof;
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("profile_id")
    public Long profileId;
    @SerializedName("device_name")
    public String deviceName;

    public RewardedUnlockRequest(long contentId, String contentType, long videoId, long episodeId, String deviceId, Long profileId, String deviceName) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.videoId = videoId;
        this.episodeId = episodeId;
        this.deviceId = deviceId;
        this.profileId = profileId;
        this.deviceName = deviceName;
        // Stamped in milliseconds when the object is constructed, so it records creation time
        // rather than send time.
        this.timestamp = System.currentTimeMillis();
    }
}

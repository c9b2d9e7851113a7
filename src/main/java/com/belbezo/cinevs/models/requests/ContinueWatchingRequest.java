/*
 * Body recording playback position for a profile. The profile, content type, content id, progress
 * and duration come through the constructor. The episode id and season number are optional, and
 * chainable setters add them.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class ContinueWatchingRequest {
    @SerializedName("profile_id") public long profileId;
    @SerializedName("content_type") public String contentType;
    @SerializedName("content_id") public long contentId;
    /**
     * Boxed so a call without setEpisodeId leaves null rather than episode 0.
     */
    @SerializedName("episode_id") public Long episodeId;
    /**
     * Plain ints in the caller's units. Nothing here checks that progress is within duration or
     * non-negative.
     */
    @SerializedName("progress") public int progress;
    @SerializedName("duration") public int duration;
    @SerializedName("season_number") public Integer seasonNumber;

    public ContinueWatchingRequest(long profileId, String contentType, long contentId, int progress, int duration) {
        this.profileId = profileId;
        this.contentType = contentType;
        this.contentId = contentId;
        this.progress = progress;
        this.duration = duration;
    }

    public ContinueWatchingRequest setEpisodeId(Long episodeId) {
        this.episodeId = episodeId;
        return this;
    }

    public ContinueWatchingRequest setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
        return this;
    }
}

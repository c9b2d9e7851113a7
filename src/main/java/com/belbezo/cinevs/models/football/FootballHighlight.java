/*
 * Gson-mapped highlight clip holding its own id, the id of the event it belongs to, a video URL
 * and a thumbnail.
 */
package com.belbezo.cinevs.models.football;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FootballHighlight implements Serializable {
    @SerializedName("id") public long id;
    @SerializedName("event_id") public long eventId;
    @SerializedName("video_url") public String videoUrl;
    @SerializedName("thumb") public String thumb;
}

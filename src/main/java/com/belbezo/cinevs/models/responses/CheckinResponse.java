/*
 * Reports a check-in: the points earned by this call, the new point total and a message.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class CheckinResponse {
    @SerializedName("points_earned")
    public int pointsEarned;
    @SerializedName("total_points")
    public int totalPoints;
    @SerializedName("message")
    public String message;
}

/*
 * Unwraps a data array of plain strings from the reply.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExclusiveVideosResponse {
    @SerializedName("data")
    public List<String> data;
}

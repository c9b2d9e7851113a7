/*
 * Lists free channels together with a total count that comes from the server.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.FreeChannel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FreeChannelsResponse {
    @SerializedName("channels")
    public List<FreeChannel> channels;
    @SerializedName("total")
    public int total;
}

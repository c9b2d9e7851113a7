/*
 * Sends a session id under the key session_id as a QR authorization body.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class TvAuthQrRequest {
    @SerializedName("session_id")
    public String sessionId;

    public TvAuthQrRequest(String sessionId) {
        this.sessionId = sessionId;
    }
}

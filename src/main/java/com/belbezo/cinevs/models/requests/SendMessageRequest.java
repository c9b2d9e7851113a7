/*
 * Wraps a message body whose type the constructor presets to text.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class SendMessageRequest {
    @SerializedName("message")
    public String message;
    @SerializedName("type")
    public String type;

    public SendMessageRequest(String message) {
        this.message = message;
        this.type = "text";
    }
}

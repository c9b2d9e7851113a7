/*
 * Gson target for a code check: a success flag and a message.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class UnlockVerifyResponse {
    @SerializedName("success") public boolean success;
    @SerializedName("message") public String message;
}

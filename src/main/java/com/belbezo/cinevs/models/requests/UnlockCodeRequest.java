/*
 * Wraps a single code string as a JSON body under the key code.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class UnlockCodeRequest {
    @SerializedName("code")
    public String code;

    public UnlockCodeRequest(String code) {
        this.code = code;
    }
}

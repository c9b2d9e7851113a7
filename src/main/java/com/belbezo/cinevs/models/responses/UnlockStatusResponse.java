/*
 * Gson target with two flags: whether access is unlocked and whether a code is required.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class UnlockStatusResponse {
    @SerializedName("unlocked") public boolean unlocked;
    @SerializedName("code_required") public boolean codeRequired;
}

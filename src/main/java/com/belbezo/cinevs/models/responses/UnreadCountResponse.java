/*
 * Gson target holding the unread count, which is 0 when absent.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class UnreadCountResponse {
    @SerializedName("unread_count") public int unreadCount;
}

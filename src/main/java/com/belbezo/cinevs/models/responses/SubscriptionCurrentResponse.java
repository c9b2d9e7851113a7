/*
 * Gson target for the current subscription check: a flag, the subscription itself and the user's
 * point balance.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Subscription;
import com.google.gson.annotations.SerializedName;

public class SubscriptionCurrentResponse {
    @SerializedName("has_subscription") public boolean hasSubscription;
    /**
     * Null when the key is absent; read it alongside hasSubscription.
     */
    @SerializedName("subscription") public Subscription subscription;
    @SerializedName("user_points") public int userPoints;
}

/*
 * Holds the result of a coupon check with a price breakdown; every field is boxed, so any absent
 * key leaves its field null.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class ApplyCouponResponse {
    @SerializedName("valid")
    public Boolean valid;
    @SerializedName("message")
    public String message;
    @SerializedName("original_price")
    public Double originalPrice;
    @SerializedName("final_price")
    public Double finalPrice;
    @SerializedName("discount")
    public Double discount;
    @SerializedName("coupon_type")
    public String couponType;
    @SerializedName("base_price")
    public Double basePrice;
    @SerializedName("extras_price")
    public Double extrasPrice;
    @SerializedName("vip_price")
    public Double vipPrice;

    /**
     * Treats a missing valid key the same as false, so callers need no null check; only an
     * explicit true returns true.
     */
    public boolean isValid() { return Boolean.TRUE.equals(valid); }
}

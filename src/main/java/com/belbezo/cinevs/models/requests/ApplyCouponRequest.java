/*
 * Body for applying a coupon to a plan. The constructor fills the code and plan id. The boxed
 * price, VIP add-on and extra-screen fields stay null unless assigned directly.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class ApplyCouponRequest {
    @SerializedName("coupon_code") public String couponCode;
    @SerializedName("plan_id") public long planId;
    @SerializedName("price_id") public Long priceId;
    @SerializedName("include_vip_addon") public Boolean includeVipAddon;
    @SerializedName("extra_screens") public Integer extraScreens;

    public ApplyCouponRequest(String couponCode, long planId) {
        this.couponCode = couponCode;
        this.planId = planId;
    }
}

/*
 * Body carrying only the coupon code to redeem, under the code key.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class CouponRedeemRequest {
    @SerializedName("code") public String code;

    public CouponRedeemRequest(String code) {
        this.code = code;
    }
}

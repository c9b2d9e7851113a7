/*
 * Assembles a subscription request from a plan id and a gateway; coupon, extra screens, VIP
 * add-on, cpf and phone are added through setters that each return this for chaining. The boxed
 * fields stay null unless set, and planPriceId has no setter, so it must be assigned on the public
 * field.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class SubscribeRequest {
    @SerializedName("plan_id")
    public long planId;
    @SerializedName("gateway")
    public String gateway;
    @SerializedName("payment_method")
    public String paymentMethod;
    @SerializedName("coupon_code")
    public String couponCode;
    @SerializedName("price_id")
    public Long planPriceId;
    @SerializedName("extra_screens")
    public Integer extraScreens;
    @SerializedName("include_vip_addon")
    public Boolean includeVipAddon;
    @SerializedName("cpf")
    public String cpf;
    @SerializedName("phone")
    public String phone;

    public SubscribeRequest(long planId, String gateway) {
        this.planId = planId;
        this.gateway = gateway;
        // The gateway value is copied into payment_method as well, so both keys carry the same
        // string.
        this.paymentMethod = gateway;
    }

    public SubscribeRequest setCouponCode(String couponCode) {
        this.couponCode = couponCode;
        return this;
    }

    public SubscribeRequest setCpf(String cpf) {
        this.cpf = cpf;
        return this;
    }

    public SubscribeRequest setExtraScreens(Integer extraScreens) {
        this.extraScreens = extraScreens;
        return this;
    }

    public SubscribeRequest setIncludeVipAddon(Boolean includeVipAddon) {
        this.includeVipAddon = includeVipAddon;
        return this;
    }

    public SubscribeRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}

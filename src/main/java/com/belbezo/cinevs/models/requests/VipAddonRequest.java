/*
 * Requests a VIP add-on through a given gateway; cpf and phone are optional and are attached by
 * setters that return this for chaining.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class VipAddonRequest {
    @SerializedName("gateway")
    public String gateway;
    @SerializedName("cpf")
    public String cpf;
    @SerializedName("phone")
    public String phone;

    public VipAddonRequest(String gateway) {
        this.gateway = gateway;
    }

    public VipAddonRequest setCpf(String cpf) {
        this.cpf = cpf;
        return this;
    }

    public VipAddonRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}

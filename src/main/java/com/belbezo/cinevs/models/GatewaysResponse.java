/*
 * Wraps the list of payment gateways and the key named default, mapped to defaultGateway because
 * default is a reserved word in Java.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GatewaysResponse {
    @SerializedName("gateways")
    public List<PaymentGateway> gateways;

    @SerializedName("default")
    public String defaultGateway;
}

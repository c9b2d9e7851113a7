/*
 * Gson target listing the payment gateways and naming the default one.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.PaymentGateway;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopGatewaysResponse {
    @SerializedName("gateways") public List<PaymentGateway> gateways;
    /**
     * default is a Java keyword, so the field is renamed.
     */
    @SerializedName("default") public String defaultGateway;
}

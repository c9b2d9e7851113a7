package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Meio de pagamento oferecido pelo servidor (PIX, cartão...) e os campos que ele exige.
 */
public class PaymentGateway {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("payment_method")
    public String paymentMethod;

    @SerializedName("required_fields")
    public List<String> requiredFields;
}

package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Situação de uma assinatura com pagamento pendente (consulta periódica da tela de pagamento).
 */
public class SubscriptionInfo {
    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;
}

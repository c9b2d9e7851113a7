/*
 * Body for opening a support ticket. The constructor requires subject and message. Category,
 * description and priority are optional chainable additions that are otherwise left null.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class CreateTicketRequest {
    @SerializedName("subject") public String subject;
    @SerializedName("category") public String category;
    @SerializedName("message") public String message;
    /**
     * Separate from message: both can be sent, and neither is filled from the other.
     */
    @SerializedName("description") public String description;
    @SerializedName("priority") public String priority;

    public CreateTicketRequest(String subject, String message) {
        this.subject = subject;
        this.message = message;
    }

    public CreateTicketRequest setCategory(String category) {
        this.category = category;
        return this;
    }

    public CreateTicketRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    public CreateTicketRequest setPriority(String priority) {
        this.priority = priority;
        return this;
    }
}

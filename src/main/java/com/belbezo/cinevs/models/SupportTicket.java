/*
 * Gson-mapped support ticket with subject, category, priority, status, timestamps and its message
 * list, plus helpers that turn the status string into a Portuguese label, an ARGB colour and an
 * open flag.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupportTicket {
    @SerializedName("id")              public long id;
    @SerializedName("user_id")         public long userId;
    @SerializedName("subject")         public String subject;
    @SerializedName("description")     public String description;
    @SerializedName("category")        public String category;
    @SerializedName("priority")        public String priority;
    @SerializedName("status")          public String status;
    @SerializedName("closed_at")       public String closedAt;
    @SerializedName("last_message_at") public String lastMessageAt;
    @SerializedName("created_at")      public String createdAt;
    @SerializedName("updated_at")      public String updatedAt;
    @SerializedName("messages")        public List<SupportMessage> messages;

    /**
     * Maps the five known status values to Portuguese labels; a null status yields an empty string
     * and any other value is returned unchanged.
     */
    public String getStatusLabel() {
        if (status == null) return "";
        switch (status) {
            case "open":
                return "Aberto";
            case "in_progress":
                return "Em andamento";
            case "waiting_user":
                return "Aguardando resposta";
            case "resolved":
                return "Resolvido";
            case "closed":
                return "Fechado";
            default:
                return status;
        }
    }

    /**
     * Returns a packed ARGB int whose top byte 0xFF means fully opaque; null and unknown statuses
     * fall back to opaque white, and resolved and closed share the same grey.
     */
    public int getStatusColor() {
        if (status == null) return 0xFFFFFFFF;
        switch (status) {
            case "open":
                return 0xFF4CAF50;
            case "in_progress":
                return 0xFF2196F3;
            case "waiting_user":
                return 0xFFFFC107;
            case "resolved":
                return 0xFF9E9E9E;
            case "closed":
                return 0xFF9E9E9E;
            default:
                return 0xFFFFFFFF;
        }
    }

    /** Retorna true se o ticket ainda aceita mensagens (não está fechado nem resolvido). */
    public boolean isOpen() {
        // Compares case-insensitively, unlike the switches above, and a null status counts as open
        // because equalsIgnoreCase returns false for null.
        return !"closed".equalsIgnoreCase(status) && !"resolved".equalsIgnoreCase(status);
    }
}

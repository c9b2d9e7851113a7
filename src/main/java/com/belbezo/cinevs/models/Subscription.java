/*
 * Gson-mapped subscription with its plan, payment data and period, plus helpers that turn string
 * amounts into doubles and test the status string. Amounts arrive in two forms: priceAmount as an
 * integer count of centavos, and paidAmount and upgradeCredit as decimal strings.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class Subscription {
    @SerializedName("id")
    public long id;

    @SerializedName("plan")
    public Plan plan;

    @SerializedName("status")
    public String status;

    @SerializedName("payment_method")
    public String paymentMethod;

    @SerializedName("price_amount")
    public long priceAmount; // em centavos

    @SerializedName("paid_amount")
    public String paidAmount;

    @SerializedName("gateway")
    public String gateway;

    @SerializedName("payment_id")
    public String paymentId;

    @SerializedName("starts_at")
    public String startsAt;

    @SerializedName("ends_at")
    public String endsAt;

    @SerializedName("paid_at")
    public String paidAt;

    @SerializedName("is_recurring")
    public boolean isRecurring;

    @SerializedName("upgrade_from_id")
    public Long upgradeFromId;

    @SerializedName("upgrade_credit")
    public String upgradeCredit;

    @SerializedName("extra_screens")
    public int extraScreens;

    @SerializedName("has_vip_addon")
    public boolean hasVipAddon;

    @SerializedName("days_remaining")
    public int daysRemaining;

    /**
     * Parses paidAmount and returns 0.0 when it is null or not a number, so a malformed value
     * reads the same as nothing paid.
     */
    public double getPaidAmountDouble() {
        try {
            return paidAmount != null ? Double.parseDouble(paidAmount) : 0.0;
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Divides centavos by 100.0 to get reais, so 2990 gives 29.9; the double literal keeps the
     * fraction that integer division would drop.
     */
    public double getPriceInReais() {
        return priceAmount / 100.0;
    }

    /**
     * Status checks are exact, case-sensitive matches, so "Active" is not active.
     */
    public boolean isActive() {
        return "active".equals(status);
    }

    public boolean isPending() {
        return "pending".equals(status);
    }

    public boolean isCancelled() {
        return "cancelled".equals(status);
    }

    /**
     * upgradeFromId is a boxed Long so an absent key stays null; the null test comes first because
     * unboxing null would throw.
     */
    public boolean isUpgrade() {
        return upgradeFromId != null && upgradeFromId > 0;
    }

    public double getUpgradeCreditDouble() {
        try {
            return upgradeCredit != null ? Double.parseDouble(upgradeCredit) : 0.0;
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}

/*
 * Reports which IPTV tiers are available and the plan name; the assignment and provisioning flags
 * are boxed, so they stay null when absent.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class IptvAccessResponse {
    @SerializedName("has_iptv_plus")
    public boolean hasIptvPlus;
    @SerializedName("has_iptv_premium")
    public boolean hasIptvPremium;
    @SerializedName("plan_name")
    public String planName;
    @SerializedName("plus_assigned")
    public Boolean plusAssigned;
    @SerializedName("premium_provisioned")
    public Boolean premiumProvisioned;
}

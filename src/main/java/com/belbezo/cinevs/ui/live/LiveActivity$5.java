/*
 * Routes the results of two LiveActivity requests back into the activity, choosing the branch by
 * the classId given at construction. For the access check, the flow moves on to loadPlusInfo or
 * loadPremiumInfo when the selected tier is granted, and also when the check itself errors or
 * fails. A denied tier ends in the empty state with an upgrade message. For the Premium info, the
 * response is stored on the activity and either the API or the M3U loader runs, with loadEpg when
 * an EPG URL is set, or the empty state shows the server's message.
 */
package com.belbezo.cinevs.ui.live;

import android.view.View;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.responses.IptvAccessResponse;
import com.belbezo.cinevs.models.responses.IptvPremiumInfoResponse;

// Shared callback: classId 0 handles the IPTV access check, any other value the Premium info response.
public final class LiveActivity$5 implements ApiCallback {
    /**
     * Fixed for the life of the instance; any value other than 0 selects the Premium info branch
     * in all three callbacks.
     */
    public final int classId;
    public final LiveActivity this$0;

    public LiveActivity$5(LiveActivity liveActivity, int classId) {
        this.classId = classId;
        this.this$0 = liveActivity;
    }

    @Override
    public final void onError(int code, String message) {
        switch (this.classId) {
            case 0:
                // An access check that errors does not block the user: the flow still requests the
                // tier's info, and that response decides what is shown.
                if ("plus".equals(this.this$0.iptvType)) {
                    this.this$0.loadPlusInfo();
                    return;
                } else {
                    this.this$0.loadPremiumInfo();
                    return;
                }
            default:
                // Clears the channel and category loading states before the empty state appears,
                // so the error text is shown alone.
                this.this$0.hideChannelsLoading();
                this.this$0.showCategoriesLoaded();
                this.this$0.emptyState.setVisibility(View.VISIBLE);
                this.this$0.txtEmptyMessage.setText("Erro ao carregar informações Premium");
                return;
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        switch (this.classId) {
            case 0:
                // A network failure of the access check falls through to the info request in the
                // same way as onError.
                if ("plus".equals(this.this$0.iptvType)) {
                    this.this$0.loadPlusInfo();
                    return;
                } else {
                    this.this$0.loadPremiumInfo();
                    return;
                }
            default:
                this.this$0.hideChannelsLoading();
                this.this$0.showCategoriesLoaded();
                this.this$0.emptyState.setVisibility(View.VISIBLE);
                this.this$0.txtEmptyMessage.setText("Erro de conexão. Tente novamente.");
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.classId) {
            case 0:
                IptvAccessResponse iptvAccessResponse = (IptvAccessResponse) result;
                // The flag read depends on the tier: hasIptvPlus for iptvType "plus",
                // hasIptvPremium for any other value, null included. E.g. iptvType "premium" with
                // hasIptvPremium false goes to the upgrade message below.
                if ("plus".equals(this.this$0.iptvType) ? iptvAccessResponse.hasIptvPlus : iptvAccessResponse.hasIptvPremium) {
                    if ("plus".equals(this.this$0.iptvType)) {
                        this.this$0.loadPlusInfo();
                    } else {
                        this.this$0.loadPremiumInfo();
                    }
                } else {
                    this.this$0.hideChannelsLoading();
                    this.this$0.showCategoriesLoaded();
                    this.this$0.emptyState.setVisibility(View.VISIBLE);
                    // The tier name in the text uses the same "plus" test, so it names the tier
                    // whose flag was false.
                    this.this$0.txtEmptyMessage.setText("Seu plano não inclui " + ("plus".equals(this.this$0.iptvType) ? "IPTV Plus" : "IPTV Premium") + ". Faça upgrade para ter acesso.");
                }
                return;
            default:
                IptvPremiumInfoResponse iptvPremiumInfoResponse = (IptvPremiumInfoResponse) result;
                // Stored before the status check, so later steps such as building channel URLs
                // from serverUrl can read it.
                this.this$0.premiumInfo = iptvPremiumInfoResponse;
                if (iptvPremiumInfoResponse.status) {
                    // isEmpty is called directly, so listType, playerApiUrl and m3uUrl must be
                    // non-null here. When neither branch matches, e.g. listType "m3u" with an
                    // empty m3uUrl, no loader runs and the view is left as it is.
                    if (iptvPremiumInfoResponse.listType.equals("api") && !iptvPremiumInfoResponse.playerApiUrl.isEmpty()) {
                        this.this$0.loadPremiumApi();
                        String epgUrl = iptvPremiumInfoResponse.epgUrl;
                        // EPG loading starts after the channel loader, and only when epgUrl is
                        // neither null nor empty.
                        if (epgUrl != null && !epgUrl.isEmpty()) {
                            this.this$0.loadEpg();
                        }
                    } else if (iptvPremiumInfoResponse.listType.equals("m3u") && !iptvPremiumInfoResponse.m3uUrl.isEmpty()) {
                        this.this$0.loadPremiumM3u();
                        String epgUrl = iptvPremiumInfoResponse.epgUrl;
                        if (epgUrl != null && !epgUrl.isEmpty()) {
                            this.this$0.loadEpg();
                        }
                    }
                } else {
                    this.this$0.hideChannelsLoading();
                    this.this$0.showCategoriesLoaded();
                    this.this$0.emptyState.setVisibility(View.VISIBLE);
                    LiveActivity liveActivity = this.this$0;
                    String message = iptvPremiumInfoResponse.message;
                    // Only a null message gets the fixed not-provisioned text; an empty string is
                    // shown as it is.
                    if (message == null) {
                        message = "Sua conta IPTV Premium ainda não foi provisionada.";
                    }
                    liveActivity.txtEmptyMessage.setText(message);
                }
                return;
        }
    }
}

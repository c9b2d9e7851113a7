/*
 * Handles two further stages of the LiveActivity IPTV flow. The Plus info branch stores plusInfo,
 * then runs loadPlusApi or loadPlusM3u, plus loadEpg when an EPG URL is set, or else shows the
 * empty state. The categories branch rebuilds the activity's categories list from raw maps and
 * sets up the tabs. It then requests the Premium channels whether or not categories came back.
 * When xtreamUnavailable is set, the branch switches to loadPremiumM3u instead.
 */
package com.belbezo.cinevs.ui.live;

import android.view.View;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.IptvCategory;
import com.belbezo.cinevs.models.responses.IptvPlusInfoResponse;
import com.belbezo.cinevs.models.responses.IptvPremiumCategoriesResponse;

import java.util.Map;

// Shared callback: classId 0 handles the Plus info response, any other value the Premium categories response.
public final class LiveActivity$6 implements ApiCallback {
    public final int classId;
    public final LiveActivity this$0;

    public LiveActivity$6(LiveActivity liveActivity, int classId) {
        this.classId = classId;
        this.this$0 = liveActivity;
    }

    @Override
    public final void onError(int code, String message) {
        switch (this.classId) {
            case 0:
                this.this$0.hideChannelsLoading();
                this.this$0.showCategoriesLoaded();
                this.this$0.emptyState.setVisibility(View.VISIBLE);
                this.this$0.txtEmptyMessage.setText("Erro ao carregar informações IPTV Plus");
                return;
            default:
                // A categories error is not fatal: the existing tabs stay and channels are still
                // requested.
                this.this$0.showCategoriesLoaded();
                this.this$0.loadPremiumChannels();
                return;
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        switch (this.classId) {
            case 0:
                this.this$0.hideChannelsLoading();
                this.this$0.showCategoriesLoaded();
                this.this$0.emptyState.setVisibility(View.VISIBLE);
                this.this$0.txtEmptyMessage.setText("Erro de conexão. Tente novamente.");
                return;
            default:
                // Unlike onError, a connection failure stops the flow here. The empty state
                // appears without its message text being changed.
                this.this$0.hideChannelsLoading();
                this.this$0.showCategoriesLoaded();
                this.this$0.emptyState.setVisibility(View.VISIBLE);
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.classId) {
            case 0:
                IptvPlusInfoResponse iptvPlusInfoResponse = (IptvPlusInfoResponse) result;
                this.this$0.plusInfo = iptvPlusInfoResponse;
                if (iptvPlusInfoResponse.status) {
                    // Plus only checks the URLs for null, so an empty playerApiUrl or m3uUrl still
                    // selects that loader. When neither branch matches, nothing further is
                    // started.
                    if (iptvPlusInfoResponse.listType.equals("api") && iptvPlusInfoResponse.playerApiUrl != null) {
                        this.this$0.loadPlusApi();
                        String epgUrl = iptvPlusInfoResponse.epgUrl;
                        if (epgUrl != null && !epgUrl.isEmpty()) {
                            this.this$0.loadEpg();
                        }
                    } else if (iptvPlusInfoResponse.listType.equals("m3u") && iptvPlusInfoResponse.m3uUrl != null) {
                        this.this$0.loadPlusM3u();
                        String epgUrl = iptvPlusInfoResponse.epgUrl;
                        if (epgUrl != null && !epgUrl.isEmpty()) {
                            this.this$0.loadEpg();
                        }
                    }
                } else {
                    this.this$0.hideChannelsLoading();
                    this.this$0.showCategoriesLoaded();
                    this.this$0.emptyState.setVisibility(View.VISIBLE);
                    LiveActivity liveActivity = this.this$0;
                    String message = iptvPlusInfoResponse.message;
                    // A null message falls back to a fixed not-provisioned text; an empty one is
                    // shown as it is.
                    if (message == null) {
                        message = "Sua conta IPTV Plus ainda não foi provisionada.";
                    }
                    liveActivity.txtEmptyMessage.setText(message);
                }
                return;
            default:
                IptvPremiumCategoriesResponse iptvPremiumCategoriesResponse = (IptvPremiumCategoriesResponse) result;
                // Checked first: when set, any categories are ignored, the M3U list is loaded, and
                // loadPremiumChannels is not called.
                if (iptvPremiumCategoriesResponse.xtreamUnavailable) {
                    this.this$0.loadPremiumM3u();
                    return;
                }
                // A null or empty list keeps the previous categories and tabs, but channels are
                // still loaded below.
                if (iptvPremiumCategoriesResponse.categories != null && !iptvPremiumCategoriesResponse.categories.isEmpty()) {
                    // Cleared only once a non-empty replacement exists, so old and new entries
                    // never mix.
                    this.this$0.categories.clear();
                    for (Map<String, Object> map : iptvPremiumCategoriesResponse.categories) {
                        IptvCategory iptvCategory = new IptvCategory();
                        Object categoryIdValue = map.get("category_id");
                        // category_id may arrive as a JSON number or as a string. Numbers are
                        // truncated by longValue, strings are parsed, and any other type or an
                        // unparsable string becomes 0. E.g. 12.7 gives 12, "12" gives 12 and "abc"
                        // gives 0.
                        if (categoryIdValue instanceof Number) {
                            iptvCategory.id = ((Number) categoryIdValue).longValue();
                        } else if (categoryIdValue instanceof String) {
                            try {
                                iptvCategory.id = Long.parseLong((String) categoryIdValue);
                            } catch (NumberFormatException e) {
                                iptvCategory.id = 0L;
                            }
                        } else {
                            iptvCategory.id = 0L;
                        }
                        Object categoryNameValue = map.get("category_name");
                        // A missing name gets a fixed placeholder; non-string values go through
                        // toString.
                        iptvCategory.name = categoryNameValue != null ? categoryNameValue.toString() : "Sem nome";
                        this.this$0.categories.add(iptvCategory);
                    }
                    // Called once after the loop, when categories has been fully rebuilt.
                    this.this$0.setupCategoryTabs();
                    this.this$0.showCategoriesLoaded();
                }
                this.this$0.loadPremiumChannels();
                return;
        }
    }
}

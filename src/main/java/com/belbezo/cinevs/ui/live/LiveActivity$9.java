/*
 * Turns the Premium channels response into channel objects and shows them in LiveActivity.
 * val$categoryId separates a filtered load from the full one: only a null value replaces
 * allChannels and starts autoPlayFirst24hChannel. Each raw map is read field by field, with
 * defaults for missing values. The playback URL is taken from the map or built from the stored
 * premiumInfo. When xtreamUnavailable is set, the response is dropped and loadPremiumM3u takes
 * over; errors and failures end in the empty state.
 */
package com.belbezo.cinevs.ui.live;

import android.view.View;
import android.widget.TextView;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.IptvCategory;
import com.belbezo.cinevs.models.responses.IptvPremiumChannelsResponse;

import java.util.ArrayList;
import java.util.Map;

public final class LiveActivity$9 implements ApiCallback {
    public final LiveActivity this$0;
    /**
     * Null marks the unfiltered list; any other value marks a filtered list that must not
     * overwrite allChannels.
     */
    public final String val$categoryId;

    public LiveActivity$9(LiveActivity liveActivity, String categoryId) {
        this.this$0 = liveActivity;
        this.val$categoryId = categoryId;
    }

    @Override
    public final void onSuccess(Object result) {
        IptvPremiumChannelsResponse iptvPremiumChannelsResponse = (IptvPremiumChannelsResponse) result;
        // This check comes before hideChannelsLoading, so the loading state stays visible while
        // the M3U load takes over.
        if (iptvPremiumChannelsResponse.xtreamUnavailable) {
            this.this$0.loadPremiumM3u();
            return;
        }
        this.this$0.hideChannelsLoading();
        // An empty list is treated like a missing one. The server message is used unless it is
        // null or empty.
        if (iptvPremiumChannelsResponse.channels == null || iptvPremiumChannelsResponse.channels.isEmpty()) {
            this.this$0.emptyState.setVisibility(View.VISIBLE);
            TextView textView = this.this$0.txtEmptyMessage;
            String message = iptvPremiumChannelsResponse.message;
            if (message == null || message.isEmpty()) {
                message = "Nenhum canal encontrado";
            }
            textView.setText(message);
            return;
        }
        ArrayList<IptvCategory.IptvChannel> channelList = new ArrayList<>();
        for (Map<String, Object> map : iptvPremiumChannelsResponse.channels) {
            IptvCategory.IptvChannel iptvChannel = new IptvCategory.IptvChannel();
            Object streamIdValue = map.get("stream_id");
            // Only a numeric stream_id sets id. A string such as "101" leaves id at 0 but still
            // becomes streamId through toString.
            iptvChannel.id = streamIdValue instanceof Number ? ((Number) streamIdValue).longValue() : 0L;
            iptvChannel.streamId = streamIdValue != null ? streamIdValue.toString() : null;
            Object nameValue = map.get("name");
            String name = nameValue != null ? nameValue.toString() : "";
            iptvChannel.name = name;
            iptvChannel.tvgName = name;
            Object iconValue = map.get("stream_icon");
            iptvChannel.logo = iconValue != null ? iconValue.toString() : "";
            Object categoryNameValue = map.get("category_name");
            iptvChannel.groupTitle = categoryNameValue != null ? categoryNameValue.toString() : "";
            Object categoryIdValue = map.get("category_id");
            // Same number-or-string parsing as for categories. An absent value or a value of
            // another type leaves iptvCategoryId untouched.
            if (categoryIdValue instanceof Number) {
                iptvChannel.iptvCategoryId = ((Number) categoryIdValue).longValue();
            } else if (categoryIdValue instanceof String) {
                try {
                    iptvChannel.iptvCategoryId = Long.parseLong((String) categoryIdValue);
                } catch (NumberFormatException e) {
                    iptvChannel.iptvCategoryId = 0L;
                }
            }
            Object epgChannelIdValue = map.get("epg_channel_id");
            iptvChannel.tvgId = epgChannelIdValue != null ? epgChannelIdValue.toString() : "";
            Object directSourceValue = map.get("direct_source");
            Object streamUrlValue = map.get("stream_url");
            // Both candidates are trimmed, so a value of only spaces counts as empty and falls
            // through to the next choice.
            String directSource = directSourceValue != null ? directSourceValue.toString().trim() : "";
            String streamUrl = streamUrlValue != null ? streamUrlValue.toString().trim() : "";
            // Prefer the direct source, then the stream URL, then build one from the Premium server credentials
            if (!directSource.isEmpty()) {
                iptvChannel.url = directSource;
            } else if (!streamUrl.isEmpty()) {
                iptvChannel.url = streamUrl;
            } else if (this.this$0.premiumInfo != null && this.this$0.premiumInfo.serverUrl != null) {
                iptvChannel.url = this.this$0.premiumInfo.serverUrl + "/live/" + this.this$0.premiumInfo.username + "/" + this.this$0.premiumInfo.password + "/" + iptvChannel.id;
            }
            channelList.add(iptvChannel);
        }
        // Only the unfiltered load replaces allChannels; a filtered load leaves the full list
        // intact.
        if (this.val$categoryId == null) {
            this.this$0.allChannels = channelList;
        }
        this.this$0.showChannels(channelList);
        // Auto-play runs only for the unfiltered load, after the list has been shown.
        if (this.val$categoryId == null) {
            this.this$0.autoPlayFirst24hChannel();
        }
    }

    @Override
    public final void onError(int code, String message) {
        // Errors and failures differ only in their message text; neither one retries.
        this.this$0.hideChannelsLoading();
        this.this$0.emptyState.setVisibility(View.VISIBLE);
        this.this$0.txtEmptyMessage.setText("Erro ao carregar canais");
    }

    @Override
    public final void onFailure(Throwable throwable) {
        this.this$0.hideChannelsLoading();
        this.this$0.emptyState.setVisibility(View.VISIBLE);
        this.this$0.txtEmptyMessage.setText("Erro de conexão");
    }
}

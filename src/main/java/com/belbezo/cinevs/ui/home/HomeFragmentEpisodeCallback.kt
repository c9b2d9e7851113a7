/*
 * Carries the state of a continue-watching episode launch through a content request. On success
 * the loaded Content is passed on; on error or failure the launch still goes ahead through the
 * fallback with null content. Each path first checks that the fragment still has a context and
 * drops the result if it does not.
 */
package com.belbezo.cinevs.ui.home

import com.belbezo.cinevs.api.ApiCallback
import com.belbezo.cinevs.models.Content
import com.belbezo.cinevs.models.ContinueWatchingItem
import com.belbezo.cinevs.models.Video

internal class HomeFragmentEpisodeCallback(
    private val outer: HomeFragment,
    private val seasonId: Long,
    private val contentId: Long,
    private val contentType: String,
    private val title: String,
    private val episodeId: Long,
    private val video: Video,
    private val rewarded: Boolean,
    private val item: ContinueWatchingItem
) : ApiCallback {
    override fun onSuccess(data: Any?) {
        val seasonContent = data as Content
        if (this.outer.context == null) {
            return
        }
        // A positive season id takes the route that fetches episodes for that season. Zero or a
        // negative id goes to the fallback with the loaded content and the continue-watching item.
        if (this.seasonId > 0) {
            this.outer.fetchEpisodesAndLaunch(this.contentId, this.contentType, this.title, this.episodeId, this.seasonId, this.video, seasonContent, this.rewarded)
        } else {
            this.outer.launchEpisodeFallback(this.contentId, this.contentType, this.title, this.episodeId, this.video, seasonContent, this.item, this.rewarded)
        }
    }

    override fun onError(code: Int, message: String?) {
        if (this.outer.context == null) {
            return
        }
        this.outer.launchEpisodeFallback(this.contentId, this.contentType, this.title, this.episodeId, this.video, null, this.item, this.rewarded)
    }

    override fun onFailure(t: Throwable) {
        if (this.outer.context == null) {
            return
        }
        this.outer.launchEpisodeFallback(this.contentId, this.contentType, this.title, this.episodeId, this.video, null, this.item, this.rewarded)
    }
}

/*
 * Starts PlayerActivity for a movie once a content-details request ends, whatever its outcome.
 * Success adds logo, description and artwork to the extras. Error and failure start the player
 * with only id, type, title, video id and the rewarded flag. Every path returns without launching
 * if the fragment has lost its context.
 */
package com.belbezo.cinevs.ui.home

import android.content.Intent
import com.belbezo.cinevs.api.ApiCallback
import com.belbezo.cinevs.models.Content
import com.belbezo.cinevs.models.Video
import com.belbezo.cinevs.ui.player.PlayerActivity

internal class HomeFragmentPlayerCallback(
    private val outer: HomeFragment,
    private val contentId: Long,
    private val title: String,
    private val video: Video,
    private val rewarded: Boolean
) : ApiCallback {
    override fun onSuccess(data: Any?) {
        val content = data as Content
        if (this.outer.context == null) {
            return
        }
        // When there is no backdrop the poster is used instead, and the result is still sent under
        // the extra_poster key.
        var backdrop = content.backdrop
        if (backdrop == null) {
            backdrop = content.poster
        }
        val intent = Intent(this.outer.requireContext(), PlayerActivity::class.java)
        intent.putExtra("extra_content_id", this.contentId)
        // The type is always sent as movie, whatever the returned content is.
        intent.putExtra("extra_content_type", "movie")
        intent.putExtra("extra_content_title", this.title)
        intent.putExtra("extra_video_id", this.video.id)
        intent.putExtra("extra_content_logo", content.logo)
        intent.putExtra("extra_content_desc", content.description)
        intent.putExtra("extra_poster", backdrop)
        intent.putExtra("extra_rewarded", this.rewarded)
        this.outer.startActivity(intent)
    }

    /**
     * Error and failure build identical intents, so a change to the shared extras has to be made
     * in both.
     */
    override fun onError(code: Int, message: String?) {
        if (this.outer.context == null) {
            return
        }
        val intent = Intent(this.outer.requireContext(), PlayerActivity::class.java)
        intent.putExtra("extra_content_id", this.contentId)
        intent.putExtra("extra_content_type", "movie")
        intent.putExtra("extra_content_title", this.title)
        intent.putExtra("extra_video_id", this.video.id)
        intent.putExtra("extra_rewarded", this.rewarded)
        this.outer.startActivity(intent)
    }

    override fun onFailure(t: Throwable) {
        if (this.outer.context == null) {
            return
        }
        val intent = Intent(this.outer.requireContext(), PlayerActivity::class.java)
        intent.putExtra("extra_content_id", this.contentId)
        intent.putExtra("extra_content_type", "movie")
        intent.putExtra("extra_content_title", this.title)
        intent.putExtra("extra_video_id", this.video.id)
        intent.putExtra("extra_rewarded", this.rewarded)
        this.outer.startActivity(intent)
    }
}

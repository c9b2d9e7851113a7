/*
 * Turns the result of an episode lookup into a launch of the episode screen, passing the season's
 * episodes through fragment.buildEpisodeIntent as parallel arrays. When the list is missing or
 * empty, or the request fails, it passes a one-entry list built from the episode id and title it
 * was constructed with. Each path first checks the fragment's context and does nothing if it is
 * null, so no activity starts once the fragment is detached.
 */
package com.belbezo.cinevs.ui.home

import com.belbezo.cinevs.api.ApiCallback
import com.belbezo.cinevs.models.Content
import com.belbezo.cinevs.models.Video
import com.belbezo.cinevs.models.responses.EpisodesResponse

// =============================================================================
// HOME EPISODE CALLBACK
// Builds the episode Intent with the season's episode list and metadata;
// falls back to a single-episode list when none could be loaded
// =============================================================================

internal class HomeEpisodeCallback(
    private val fragment: HomeFragment,
    private val contentId: Long,
    private val contentType: String,
    private val title: String,
    private val episodeId: Long,
    private val video: Video,
    private val content: Content?,
    private val rewarded: Boolean,
) : ApiCallback {
    /**
     * The result is cast unchecked, so any type other than EpisodesResponse throws
     * ClassCastException here.
     */
    override fun onSuccess(result: Any) {
        val response = result as EpisodesResponse
        // A null context means the fragment is no longer attached, so the launch is dropped rather
        // than started from a detached fragment.
        if (fragment.context == null) return
        val episodes = response.episodes
        val logo = content?.logo
        val synopsis = content?.description
        val poster = content?.poster

        // A null list and an empty list both take the single-episode branch below.
        if (episodes != null && episodes.isNotEmpty()) {
            // With no season object in the response, the season number defaults to 1.
            val seasonNumber = response.season?.number ?: 1
            val episodeIds = LongArray(episodes.size)
            val episodeTitles = arrayOfNulls<String>(episodes.size)
            val episodeNumbers = IntArray(episodes.size)
            val episodeThumbs = arrayOfNulls<String>(episodes.size)
            // The four arrays are parallel: index i holds the id, title, number and thumbnail of
            // the same episode, so three episodes give four arrays of length 3. A null title
            // becomes an empty string, while a null thumbnail stays null.
            for (i in episodes.indices) {
                val ep = episodes[i]
                episodeIds[i] = ep.id
                episodeTitles[i] = ep.title ?: ""
                episodeNumbers[i] = ep.number
                episodeThumbs[i] = ep.thumbnail
            }

            fragment.startActivity(
                fragment.buildEpisodeIntent(
                    contentId, contentType, title, episodeId, video.id,
                    seasonNumber, episodeIds, episodeTitles,
                    episodeNumbers, logo, synopsis, poster, episodeThumbs, rewarded,
                )
            )
        } else {
            // The fallback always claims season 1 and episode number 1 and passes null for the
            // poster and thumbnails, even when content has a poster.
            fragment.startActivity(
                fragment.buildEpisodeIntent(
                    contentId, contentType, title, episodeId, video.id,
                    1, longArrayOf(episodeId), arrayOf(title), intArrayOf(1),
                    logo, synopsis, null, null, rewarded,
                )
            )
        }
    }

    /**
     * A server error gets the same one-entry fallback, so the user still reaches the episode
     * screen.
     */
    override fun onError(code: Int, message: String) {
        if (fragment.context == null) return
        fragment.startActivity(
            fragment.buildEpisodeIntent(
                contentId, contentType, title,
                episodeId, video.id, 1,
                longArrayOf(episodeId), arrayOf(title), intArrayOf(1),
                content?.logo, content?.description, null, null, rewarded,
            )
        )
    }

    /**
     * A transport failure is handled exactly like a server error.
     */
    override fun onFailure(t: Throwable) {
        if (fragment.context == null) return
        fragment.startActivity(
            fragment.buildEpisodeIntent(
                contentId, contentType, title,
                episodeId, video.id, 1,
                longArrayOf(episodeId), arrayOf(title), intArrayOf(1),
                content?.logo, content?.description, null, null, rewarded,
            )
        )
    }
}

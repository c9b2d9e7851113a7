/*
 * Runnable that applies one of three AdPlayer media actions to a stored AdMediaInfo: id 0 plays, 1
 * pauses and any other loads.
 */
package com.alrezo.lib

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo

class AdPlayerLambda18(
    private val target: AdPlayer,
    private val mediaInfo: AdMediaInfo,
    val classId: Int
): Runnable {
    override fun run() {
        when (classId) {
            0 -> target.playAdMedia(mediaInfo)
            1 -> target.pauseAdMedia(mediaInfo)
            else -> target.loadAdMedia(mediaInfo)
        }
    }
}

/*
 * Runnable that calls one no-argument AdPlayer method chosen by classId, so one class can carry
 * any of these playback, control, loading-indicator, notification and lifecycle actions.
 */
package com.alrezo.lib

class AdPlayerLambda1(
    private val target: AdPlayer,
    val classId: Int
): Runnable {
    override fun run() {
        // Ids 0 to 17 map one to one to a method; any other value, negatives included, falls
        // through to onTimeout.
        when (classId) {
            0 -> target.startAd()
            1 -> target.pauseAd()
            2 -> target.resumeAd()
            3 -> target.stopAd()
            4 -> target.skipAd()
            5 -> target.showControls()
            6 -> target.hideControls()
            7 -> target.showLoadingIndicator()
            8 -> target.hideLoadingIndicator()
            9 -> target.releasePlayer()
            10 -> target.notifyAdStarted()
            11 -> target.notifyAdLoaded()
            12 -> target.notifyAdClicked()
            13 -> target.notifyAdCompleted()
            14 -> target.notifyAllAdsCompleted()
            15 -> target.destroy()
            16 -> target.updateProgress()
            17 -> target.requestAds()
            else -> target.onTimeout()
        }
    }
}

/*
 * Runnable that casts its one target by classId to clear a container, run a premium button
 * callback, log a banner message, report an ad failure or notify listeners; other ids do nothing.
 */
package com.alrezo.lib

import android.widget.FrameLayout
import com.belbezo.cinevs.ui.views.PremiumButton

class AdPlayerLambda6(
    private val target: Any,
    val classId: Int
): Runnable {
    override fun run() {
        when (classId) {
            0 -> AdPlayer.clearContainer(target as FrameLayout)
            2 -> PremiumButton.`$r8$lambda$9qhXrrYZrcm4JFKkviEPE5as8rs`(target as PremiumButton)
            12 -> IMABannerAd.logBannerMessage(target as String)
            13 -> (target as ImaAds.ImaAdCallback).onAdFailed()
            14 -> AdPlayer.notifyListeners(target as List<*>)
        }
    }
}

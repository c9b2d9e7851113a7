/*
 * Runnable that pairs a target with one argument and, by classId, signals a latch, delivers a
 * banner callback through notifyOnce, applies a URL selection or loads an ad list; other ids do
 * nothing.
 */
package com.alrezo.lib

import com.alrezo.ads.UrlSelectionResult
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class AdPlayerLambda33 : Runnable {
    val classId: Int
    private val arg: Any
    private val target: Any

    /**
     * Fixes classId to 2, so this form always runs applyUrlSelection; arg is the first parameter
     * here, unlike the general constructor.
     */
    constructor(arg: UrlSelectionResult, target: AdPlayer) {
        this.classId = 2
        this.arg = arg
        this.target = target
    }

    constructor(target: Any, arg: Any, classId: Int) {
        this.classId = classId
        this.target = target
        this.arg = arg
    }

    override fun run() {
        when (classId) {
            0 -> (target as AdPlayer).signalReady(arg as CountDownLatch)
            1 -> IMABannerAd.notifyOnce(target as AtomicBoolean, arg as BannerLoadCallback)
            2 -> ImaAds.applyUrlSelection(arg as UrlSelectionResult, target as AdPlayer)
            3 -> ImaAds.loadAdList(target as AdPlayer, arg as ArrayList<*>)
        }
    }
}

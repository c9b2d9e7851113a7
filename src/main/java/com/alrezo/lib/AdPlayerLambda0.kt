/*
 * Runnable that passes one string to one of four AdPlayer methods, chosen by classId; any id other
 * than 0, 1 or 2 logs it.
 */
package com.alrezo.lib

class AdPlayerLambda0(
    private val target: AdPlayer,
    private val arg: String,
    val classId: Int
): Runnable {
    override fun run() {
        when (classId) {
            0 -> target.loadAdTagUrl(arg)
            1 -> target.notifyAdError(arg)
            2 -> target.notifyAdEvent(arg)
            else -> target.logAdMessage(arg)
        }
    }
}

/*
 * Runnable that carries a target, an Int and a second object, and by classId reports an ad error,
 * shows a tutorial step, runs a live channel callback or passes a content response to a list
 * fragment. Ids other than 0, 6, 7 and 8 do nothing.
 */
package com.alrezo.lib

import com.belbezo.cinevs.models.IptvCategory
import com.belbezo.cinevs.models.responses.PlatformContentsResponse
import com.belbezo.cinevs.ui.history.WatchHistoryTutorialManager
import com.belbezo.cinevs.ui.live.LiveActivity
import com.belbezo.cinevs.ui.platform.PlatformContentsActivity
import java.util.ArrayList

class AdPlayerLambda25 :
    Runnable {
    val target: Any
    val arg: Int
    val other: Any
    val classId: Int
    constructor(target: Any,
        arg: Int,
        other: Any,
        classId: Int) {
            this.classId = classId
            this.target = target
            this.other = other
            this.arg = arg
    }
    /**
     * Sets the same fields as the first constructor, but other comes before arg in the parameter
     * list, so callers may pass them in either order.
     */
    constructor(target: Any, other: Any, arg: Int, classId: Int) {
        this.classId = classId
        this.target = target
        this.other = other
        this.arg = arg
    }
    override fun run() {
        when (classId) {
            0 -> (target as AdPlayer).onAdError(arg, other as String)

            // Passes arg + 1, so arg 2 shows step 3 from the list.
            6 -> (target as WatchHistoryTutorialManager).showStep(
                arg + 1, other as ArrayList<WatchHistoryTutorialManager.TutorialStep>)
            7 -> LiveActivity.`$r8$lambda$4_liTEErlgSzzZapZ8XMaNMTYSs`(
                target as LiveActivity, other as IptvCategory.IptvChannel, arg)
            8 -> (target as PlatformContentsActivity.ContentListFragment).handleSuccess(
                arg, other as PlatformContentsResponse)
        }
    }
}

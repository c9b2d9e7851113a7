/*
 * Calls onContainerLayout on an AdPlayer at each global layout when classId is 0; other ids do
 * nothing.
 */
package com.alrezo.lib

import android.view.ViewTreeObserver

class AdPlayerLambda5(
    private val target: Any,
    val classId: Int
): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (classId) {
            0 -> (target as AdPlayer).onContainerLayout()
        }
    }
}

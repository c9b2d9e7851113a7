/*
 * Forwards button clicks to HomeFragment's static handlers along with the captured fragment. Kinds
 * 0–3 pick retry, home, search or watch, and kind 4 or any other value reaches the reload handler.
 */
package com.belbezo.cinevs.ui.home

import android.view.View

// Click listener for HomeFragment buttons; [kind] selects the handler.
class HomeFragmentExternalSyntheticLambda19(
    @JvmField val fragment: HomeFragment,
    @JvmField val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> HomeFragment.onRetryClick(fragment, view)
            1 -> HomeFragment.onHomeClick(fragment, view)
            2 -> HomeFragment.onSearchClick(fragment, view)
            3 -> HomeFragment.onWatchClick(fragment, view)
            else -> HomeFragment.onReloadClick(fragment, view)
        }
    }
}

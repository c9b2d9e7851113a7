/*
 * Forwards each back-stack change of the FragmentManager it is registered on to
 * HomeFragment.onBackStackChanged with the captured fragment.
 */
package com.belbezo.cinevs.ui.home

import androidx.fragment.app.FragmentManager

class HomeFragmentExternalSyntheticLambda17(
    @JvmField val fragment: HomeFragment
) : FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        HomeFragment.onBackStackChanged(fragment)
    }
}

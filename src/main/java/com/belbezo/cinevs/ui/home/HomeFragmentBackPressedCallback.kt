/*
 * Sends a back press to one of several owners. The id given at construction picks a branch in
 * handleOnBackPressed, and that branch casts the untyped owner to the type it needs, so a
 * mismatched owner and id pair throws only when back is pressed.
 */
package com.belbezo.cinevs.ui.home

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import com.belbezo.cinevs.R
import com.belbezo.cinevs.ui.main.MainActivity

// Shared back handler; classId selects which owner it serves.
internal class HomeFragmentBackPressedCallback : OnBackPressedCallback {
    private val classId: Int
    private val outer: Any

    constructor(outer: Any, classId: Int) : super(true) {
        this.classId = classId
        this.outer = outer
    }

    // Starts disabled; the flag only selects this constructor.
    constructor(outer: Any, classId: Int, disabled: Boolean) : super(false) {
        this.classId = classId
        this.outer = outer
    }

    override fun handleOnBackPressed() {
        when (classId) {
            0 -> (this.outer as HomeFragment).closeFreeChannelsOverlay()
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val action = this.outer as (HomeFragmentBackPressedCallback) -> Any?
                action(this)
            }
            2 -> {
                val manager = this.outer as FragmentManager
                // Pending transactions run first so that the enabled check and the pop see the
                // committed back stack. When the manager's own callback is disabled, the event is
                // reported to the dispatcher input as completed instead.
                manager.execPendingActions(true)
                if (manager.mOnBackPressedCallback.isEnabled) {
                    manager.popBackStackImmediate()
                } else {
                    manager.mOnBackPressedDispatcher.getEventInput().dispatchOnBackCompleted()
                }
            }
            else -> {
                val mainNav = this.outer as MainActivity
                // Away from the home tab, back only switches the bottom navigation to home; the
                // exit dialog appears only when home is already active.
                if (mainNav.activeFragment != mainNav.homeFragment) {
                    mainNav.bottomNav.setSelectedItemId(R.id.nav_home)
                } else {
                    mainNav.showExitConfirmDialog()
                }
            }
        }
    }
}

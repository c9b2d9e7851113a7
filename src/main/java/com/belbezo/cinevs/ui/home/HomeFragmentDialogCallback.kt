/*
 * Handles the reply to a dialog request for HomeFragment. The first returned dialog is shown and
 * the session flag is set. Every other outcome (a null or empty list, a detached fragment, an
 * error or a failure) falls back to the daily rate-app prompt.
 */
package com.belbezo.cinevs.ui.home

import com.belbezo.cinevs.api.ApiCallback
import com.belbezo.cinevs.models.Dialog

internal class HomeFragmentDialogCallback(private val outer: HomeFragment) : ApiCallback {
    
    override fun onSuccess(data: Any?) {
        val dialogs = data as List<*>?
        if (!dialogs.isNullOrEmpty() && this.outer.isAdded) {
            HomeFragment.setDialogShownThisSession(this.outer, true)
            this.outer.showAppDialog(dialogs[0] as Dialog)
            return
        }
        this.outer.maybeShowDailyRateAppPrompt()
    }

    override fun onError(code: Int, message: String?) {
        this.outer.maybeShowDailyRateAppPrompt()
    }

    override fun onFailure(error: Throwable) {
        this.outer.maybeShowDailyRateAppPrompt()
    }
}

/*
 * Routes a click on a dialog's view to a static handler on HomeFragment, AccountFragment,
 * WatchHistoryActivity, ProfileEditActivity or ProfileSelectionActivity, passing along the
 * captured dialog and the clicked view.
 */
package com.belbezo.cinevs.ui.home

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.belbezo.cinevs.ui.account.AccountFragment
import com.belbezo.cinevs.ui.history.WatchHistoryActivity
import com.belbezo.cinevs.ui.profile.ProfileEditActivity
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity

// Shared click listener for dialog buttons; [kind] selects the handler.
class HomeFragmentExternalSyntheticLambda0(
    @JvmField val dialog: AlertDialog,
    @JvmField val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Kind 1 and any value outside 0–10 only dismiss the dialog. Kind 6 reaches HomeFragment's
        // secondary handler even though it is listed after the other classes' kinds.
        when (kind) {
            0 -> HomeFragment.onDialogButtonClick(dialog, view)
            1 -> dialog.dismiss()
            2 -> AccountFragment.onDialogButtonClick(dialog, view)
            3 -> AccountFragment.onDialogSecondaryClick(dialog, view)
            4 -> WatchHistoryActivity.onDialogButtonClick(dialog, view)
            5 -> WatchHistoryActivity.onDialogSecondaryClick(dialog, view)
            6 -> HomeFragment.onDialogSecondaryClick(dialog, view)
            // Kinds 7–9 each pick a different ProfileEditActivity handler, so a new handler needs
            // its own number.
            7 -> ProfileEditActivity.onDialogButtonClick(dialog, view)
            8 -> ProfileEditActivity.onDialogSecondaryClick(dialog, view)
            9 -> ProfileEditActivity.onDialogTertiaryClick(dialog, view)
            10 -> ProfileSelectionActivity.onDialogButtonClick(dialog, view)
            else -> dialog.dismiss()
        }
    }
}

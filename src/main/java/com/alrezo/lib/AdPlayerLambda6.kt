package com.alrezo.lib

import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import com.belbezo.cinevs.ui.account.`AccessTokenActivity$$ExternalSyntheticLambda6`
import com.belbezo.cinevs.ui.support.TicketDetailActivity
import com.belbezo.cinevs.ui.views.PremiumButton
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.gms.common.api.internal.TaskApiCall
import com.google.android.gms.tasks.zzac
import com.google.android.material.button.MaterialButton
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.ClearTextEndIconDelegate
import com.google.android.material.textfield.DropdownMenuEndIconDelegate
import com.google.firebase.installations.FirebaseInstallations
import com.tomer.fadingtextview.FadingTextView
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.view.ScarBannerContainer

/**
 * classId decides how target is cast and which call runs; a mismatched pairing throws
 * ClassCastException when run.
 */
class AdPlayerLambda6(
    private val target: Any,
    val classId: Int
): Runnable {
    override fun run() {
        when (classId) {
            0 -> AdPlayer.clearContainer(target as FrameLayout)
            1 -> TicketDetailActivity.`$r8$lambda$hpIi90wPjCMQwmvED601idbibY0`(target as TicketDetailActivity)
            2 -> PremiumButton.`$r8$lambda$9qhXrrYZrcm4JFKkviEPE5as8rs`(target as PremiumButton)
            3 -> {
                val initializer = target as WorkInitializer
                // The wrapped work runs inside the event store's critical section rather than
                // directly on this thread.
                val runnable = `AccessTokenActivity$$ExternalSyntheticLambda6`(initializer, 23)
                (initializer.guard as SQLiteEventStore).runCriticalSection(runnable)
            }
            4 -> DefaultAnalyticsCollector.`$r8$lambda$p5Le72Gb0piBzsmkmTOSikY6UE0`(target as DefaultAnalyticsCollector)
            5 -> MaterialButton.`$r8$lambda$sTDU5mTMH_dVAgylGXPenYNnUDs`(target as MaterialButton)
            6 -> (target as CarouselLayoutManager).refreshKeylineState()
            7 -> (target as zzac).startListeningForBackCallbacks(true)
            8 -> {
                val builder = target as TaskApiCall.Builder<*, *>
                // zab is cleared before the settle check, whatever the outcome below.
                builder.zab = false
                val behavior = builder.zac as SideSheetBehavior<*>
                val viewDragHelper: ViewDragHelper? = behavior.viewDragHelper
                // While the drag helper still moves the view, settling continues toward zad; once
                // it stops, a sheet still in STATE_SETTLING is set to zad directly.
                if (viewDragHelper != null && viewDragHelper.continueSettling()) builder.continueSettlingToState(builder.zad)
                else if (behavior.state == SideSheetBehavior.STATE_SETTLING) behavior.setStateInternal(builder.zad)
            }
            9 -> (target as ClearTextEndIconDelegate).animateIcon(true)
            10 -> {
                val delegate = target as DropdownMenuEndIconDelegate
                // Popup visibility is read once, so the checked icon and the dirty flag always
                // agree.
                val popupShowing = delegate.autoCompleteTextView.isPopupShowing
                delegate.setEndIconChecked(popupShowing)
                delegate.dropdownPopupDirty = popupShowing
            }
            11 -> FirebaseInstallations.`$r8$lambda$jX0pccJHLZRoBEZDXzgxla0Cc58`(target as FirebaseInstallations)
            12 -> IMABannerAd.logBannerMessage(target as String)
            13 -> (target as ImaAds.ImaAdCallback).onAdFailed()
            // Only the list is passed on; what each listener receives is decided by
            // notifyListeners.
            14 -> AdPlayer.notifyListeners(target as List<*>)
            15 -> FadingTextView.`$r8$lambda$nY8wreIyufUk9AdbOj2xRGj4Hzg`(target as FadingTextView)
            16 -> BiddingBaseManager.`$r8$lambda$t209QmSaZki9mQ058T_OLcJryLc`(target as BiddingBaseManager)
            17 -> ShowOperationState.`$r8$lambda$0hiR4EFxS220N8BNybK0UgTfANk`(target as ShowOperationState)
            18 -> BannerView.`$r8$lambda$YjgDW_zHS0RCuzZKBpgPZE6EfQs`(target as BannerView)
            else -> ScarBannerContainer.`$r8$lambda$Li7QQTaKPRmlgtNTQGuXZIUuo90`(target as ScarBannerContainer)
        }
    }
}

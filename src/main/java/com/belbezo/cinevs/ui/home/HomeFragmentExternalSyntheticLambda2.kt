/*
 * Runs one of many deferred actions for different screens. The integer stored with the target
 * selects a branch in run, which casts the target to that branch's owner type and calls into it.
 * Several branches reach their real owner through a field of a wrapper object instead of the
 * target itself. Most branches reset a screen after a connection error or resume playback; one
 * places the history tutorial bubble. Any id without its own branch falls through to the
 * SplashActivity action.
 */
package com.belbezo.cinevs.ui.home

import android.view.View
import android.widget.FrameLayout
import com.belbezo.cinevs.ui.account.QrScannerActivity
import com.belbezo.cinevs.ui.base.`BaseActivity$2`
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity
import com.belbezo.cinevs.ui.detail.DownloadEpisodeListBottomSheet
import com.belbezo.cinevs.ui.detail.DownloadVideoSelectionBottomSheet
import com.belbezo.cinevs.ui.detail.VideoSelectionBottomSheet
import com.belbezo.cinevs.ui.exclusive.ExclusivePlayerActivity
import com.belbezo.cinevs.ui.football.FootballFragment
import com.belbezo.cinevs.ui.history.HistoryTutorialOverlayView
import com.belbezo.cinevs.ui.history.WatchHistoryActivity
import com.belbezo.cinevs.ui.live.LiveActivity
import com.belbezo.cinevs.ui.live.LiveTabListener
import com.belbezo.cinevs.ui.live.LivePlayerActivity
import com.belbezo.cinevs.ui.luckybox.GiftCardClaimBottomSheet
import com.belbezo.cinevs.ui.luckybox.PurchaseChancesBottomSheet
import com.belbezo.cinevs.ui.luckybox.WithdrawalRequestBottomSheet
import com.belbezo.cinevs.ui.plans.PlansActivity
import com.belbezo.cinevs.ui.plans.PlansPageChangeCallback
import com.belbezo.cinevs.ui.platform.PlatformContentsActivity
import com.belbezo.cinevs.ui.player.ShortPlayerActivity
import com.belbezo.cinevs.ui.roulette.RouletteActivity
import com.belbezo.cinevs.ui.search.SearchActivity
import com.belbezo.cinevs.ui.splash.SplashActivity
import com.belbezo.cinevs.utils.DurationKt.show
import com.belbezo.cinevs.utils.`GlideBuilder$2`

// Shared Runnable; classId selects which owner and action it runs.
public class `HomeFragment$$ExternalSyntheticLambda2`(val target: Any, val classId: Int) : Runnable {

    override fun run() {
        when (classId) {
            // Each branch casts with as, so pairing an id with the wrong target throws
            // ClassCastException when the runnable runs, not when it is created.
            0 -> HomeFragment.`$r8$lambda$pNLPCnuaEPWPFv_WjfR0KKcrwFY`(target as HomeFragment)
            2 -> QrScannerActivity.`$r8$lambda$cMFRavA_qPhLi7Kv2lIETSe7vTs`(target as QrScannerActivity)
            3 -> {
                // The scanner activity is read from the wrapper's val$requestOptions field, not
                // from the target.
                val qrScannerActivity = (target as `GlideBuilder$2`).`val$requestOptions` as QrScannerActivity
                show(qrScannerActivity, 1, "Falha na conex\u00e3o. Tente novamente.")
                qrScannerActivity.txtInstruction.setText("Aponte para o QR Code na TV")
                // Clearing isProcessing and restarting continuous decoding lets a new scan begin
                // after the failed attempt.
                qrScannerActivity.isProcessing = false
                qrScannerActivity.scannerView.resume()
                qrScannerActivity.scannerView.decodeContinuous(qrScannerActivity.barcodeCallback)
            }
            5 -> DetailSeriesActivity.`$r8$lambda$BPAuR6GdtdANHDUYI2qR_HZY0Dg`(target as DetailSeriesActivity)
            6 -> DownloadEpisodeListBottomSheet.`$r8$lambda$vq_6vRuHDYgQk3mXPetsFjboZzs`(target as DownloadEpisodeListBottomSheet)
            7 -> DownloadVideoSelectionBottomSheet.`$r8$lambda$bKzVXEcboy1A9elQezOPs3RF_LQ`(target as DownloadVideoSelectionBottomSheet)
            8 -> VideoSelectionBottomSheet.`$r8$lambda$N8BlenL_g9yFsRtSlTTUYGPV9EU`(target as VideoSelectionBottomSheet)
            9 -> {
                // The activity is reached through the wrapper's this$0 field; the current page is
                // bound before playback starts.
                val exclusivePlayerActivity = (target as `BaseActivity$2`).`this$0` as ExclusivePlayerActivity
                exclusivePlayerActivity.bindCurrentPage()
                exclusivePlayerActivity.playVideo(0)
            }
            10 -> FootballFragment.`$r8$lambda$nFOoD7Mft9pgVrshJVa_PkTi2Cs`(target as FootballFragment)
            11 -> {
                // Places the tutorial bubble next to its target view. If the target is detached or
                // has zero width or height, the step is skipped with goNext instead.
                val historyTutorialOverlayView = target as HistoryTutorialOverlayView
                val view = historyTutorialOverlayView.targetView
                if (view.isAttachedToWindow && view.width != 0 && view.height != 0) {
                    val overlayLocation = IntArray(2)
                    val targetLocation = IntArray(2)
                    historyTutorialOverlayView.getLocationOnScreen(overlayLocation)
                    view.getLocationOnScreen(targetLocation)
                    val highlightRect = historyTutorialOverlayView.highlightRect
                    // Subtracting the overlay's screen position gives the target's position inside
                    // the overlay; a target at (300, 900) on an overlay at (0, 100) gives a
                    // highlight starting at (300, 800).
                    val targetLeft = targetLocation[0] - overlayLocation[0]
                    val targetTop = targetLocation[1] - overlayLocation[1]
                    highlightRect.set(
                        targetLeft.toFloat(),
                        targetTop.toFloat(),
                        (view.width + targetLeft).toFloat(),
                        (view.height + targetTop).toFloat()
                    )
                    val minBubbleWidth = historyTutorialOverlayView.dp(240.0f)
                    val screenMargin = historyTutorialOverlayView.screenMargin
                    // The bubble may span the overlay width minus both margins, but never less
                    // than 240 dp, and its preferred width is clamped to that limit.
                    val maxBubbleWidth = Math.max(minBubbleWidth, historyTutorialOverlayView.width - 2.0f * screenMargin).toInt()
                    val widthSpec = View.MeasureSpec.makeMeasureSpec(
                        Math.min(historyTutorialOverlayView.preferredBubbleWidth.toInt(), maxBubbleWidth),
                        1073741824
                    )
                    val heightSpec = View.MeasureSpec.makeMeasureSpec(historyTutorialOverlayView.height, Int.MIN_VALUE)
                    val bubbleLayout: View = historyTutorialOverlayView.bubbleLayout
                    // The measured size from this call drives all of the placement below.
                    bubbleLayout.measure(widthSpec, heightSpec)
                    val measuredWidth = bubbleLayout.measuredWidth
                    val measuredHeight = bubbleLayout.measuredHeight
                    // Keep the bubble horizontally inside the screen margins, aligned with the target when possible
                    val maxLeft = historyTutorialOverlayView.width - screenMargin - measuredWidth
                    // With width 1080, margin 48 and a 600-wide bubble, maxLeft is 432: a target
                    // at left 800 puts the bubble at 432 and one at left 10 puts it at 48. A
                    // bubble wider than the room is pinned to the left margin.
                    val bubbleLeft = if (maxLeft < screenMargin) screenMargin else Math.max(screenMargin, Math.min(maxLeft, highlightRect.left))
                    val bubbleMargin = historyTutorialOverlayView.bubbleMargin
                    val spaceBelow = historyTutorialOverlayView.height - highlightRect.bottom - bubbleMargin
                    val bubbleHeight = measuredHeight.toFloat()
                    // Place below the target unless neither the bubble nor the space above fits there
                    val preferredTop = if (!(spaceBelow >= bubbleHeight) && !(spaceBelow >= highlightRect.top - bubbleMargin)) {
                        // With height 2000, target bottom 1800 and margin 24, spaceBelow is 176. A
                        // 300-high bubble does not fit, and with the target top at 1500 the space
                        // above (1476) is larger, so top becomes 1500 - 300 - 24 = 1176.
                        highlightRect.top - bubbleHeight - bubbleMargin
                    } else {
                        highlightRect.bottom + bubbleMargin
                    }
                    val maxTop = historyTutorialOverlayView.height - screenMargin - bubbleHeight
                    // The chosen top is then clamped between the top and bottom margins; a bubble
                    // taller than the room is pinned to the top margin.
                    val bubbleTop = if (!(maxTop < screenMargin)) Math.max(screenMargin, Math.min(maxTop, preferredTop)) else screenMargin
                    val layoutParams = bubbleLayout.layoutParams as FrameLayout.LayoutParams
                    layoutParams.width = measuredWidth
                    layoutParams.height = -2
                    layoutParams.leftMargin = bubbleLeft.toInt()
                    layoutParams.topMargin = bubbleTop.toInt()
                    bubbleLayout.setLayoutParams(layoutParams)
                    // Requests a redraw of the overlay after highlightRect and the bubble position
                    // change.
                    historyTutorialOverlayView.invalidate()
                } else {
                    historyTutorialOverlayView.goNext()
                }
            }
            12 -> WatchHistoryActivity.`$r8$lambda$TY_8TIw18_eF0RVkia7yA23DAfw`(target as WatchHistoryActivity)
            13 -> {
                // The activity is reached through the listener's target field; only its
                // restricted-category selection flag is cleared.
                val liveActivity = (target as LiveTabListener).target as LiveActivity
                liveActivity.isSelectingRestrictedCategory = false
            }
            14 -> {
                val livePlayerActivity = target as LivePlayerActivity
                // Nothing happens unless both a player and a channel URL exist. Otherwise the item
                // is set, prepared and marked play-when-ready, so playback starts once it is
                // ready.
                if (livePlayerActivity.player != null && livePlayerActivity.channelUrl != null) {
                    livePlayerActivity.player.setMediaItem(livePlayerActivity.buildMediaItem(livePlayerActivity.channelUrl))
                    livePlayerActivity.player.prepare()
                    livePlayerActivity.player.setPlayWhenReady(true)
                }
            }
            15 -> {
                // The error path clears the requesting flag, swaps the progress view back for the
                // request layout and shows a connection message.
                val giftCardClaimBottomSheet = (target as `BaseActivity$2`).`this$0` as GiftCardClaimBottomSheet
                GiftCardClaimBottomSheet.setRequesting(giftCardClaimBottomSheet, false)
                giftCardClaimBottomSheet.progressGiftCard.setVisibility(8)
                giftCardClaimBottomSheet.layoutRequest.setVisibility(0)
                show(giftCardClaimBottomSheet.context, 1, "Erro de conex\u00e3o")
            }
            16 -> {
                val purchaseChancesBottomSheet = (target as `GlideBuilder$2`).`val$requestOptions` as PurchaseChancesBottomSheet
                // Re-enabling the button and restoring its label lets the purchase be retried.
                purchaseChancesBottomSheet.btnConfirmPurchase.setEnabled(true)
                purchaseChancesBottomSheet.btnConfirmPurchase.setText("Gerar PIX")
                show(purchaseChancesBottomSheet.requireContext(), 1, "Erro de conex\u00e3o")
            }
            17 -> {
                val withdrawalRequestBottomSheet = (target as `GlideBuilder$2`).`val$requestOptions` as WithdrawalRequestBottomSheet
                // Clears the submitting flag and puts the submit button back in place of the
                // progress view before reporting the error.
                WithdrawalRequestBottomSheet.setSubmitting(withdrawalRequestBottomSheet, false)
                withdrawalRequestBottomSheet.btnSubmitWithdrawal.setVisibility(0)
                withdrawalRequestBottomSheet.progressSubmit.setVisibility(8)
                show(withdrawalRequestBottomSheet.context, 1, "Erro de conex\u00e3o")
            }
            19 -> PlansActivity.`$r8$lambda$VTYvGVnG35_dTEkNrJnXQj_ZYhE`(target as PlansActivity)
            // Passes the connection error text to the fragment's own handleError.
            20 -> (target as PlatformContentsActivity.ContentListFragment).handleError("Erro de conex\u00e3o")
            // ShortPlayerActivity is reached through the page-change callback's target field.
            21 -> ((target as PlansPageChangeCallback).target as ShortPlayerActivity).bindCurrentPageAndPlay()
            23 -> {
                val rouletteActivity = target as RouletteActivity
                // The animating flag is cleared before the action buttons are refreshed; branches
                // 23 and 24 run the same steps.
                RouletteActivity.setAnimating(rouletteActivity, false)
                rouletteActivity.updateActionButtons()
                show(rouletteActivity, 1, "Erro de conex\u00e3o")
            }
            24 -> {
                val rouletteActivity2 = target as RouletteActivity
                RouletteActivity.setAnimating(rouletteActivity2, false)
                rouletteActivity2.updateActionButtons()
                show(rouletteActivity2, 1, "Erro de conex\u00e3o")
            }
            25 -> {
                val rouletteActivity3 = target as RouletteActivity
                // Reports that the ad could not be shown and refreshes the buttons without
                // touching the animating flag.
                show(rouletteActivity3, 1, "N\u00e3o foi poss\u00edvel exibir o an\u00fancio")
                rouletteActivity3.updateActionButtons()
            }
            26 -> {
                val rouletteActivity4 = target as RouletteActivity
                show(rouletteActivity4, 1, "Erro de conex\u00e3o")
                rouletteActivity4.updateActionButtons()
            }
            27 -> SearchActivity.`$r8$lambda$0f4VAwffMXFekSniG1zE6ePH7jo`(target as SearchActivity)
            else -> SplashActivity.`$r8$lambda$g4yM8IvNKuR2c9vA1qOHITwAZJ0`(target as SplashActivity)
        }
    }
}

/*
 * Packs many small UI callbacks into one Runnable. The constructor stores a target, an argument
 * and a classId, and run switches on classId. Each case casts both objects to the types it expects
 * and updates its screen: shop category selection, roulette chance purchase and withdrawal sheets,
 * platform contents, player, profile editing and selection, or roulette draws, history and ad
 * spins. Cases 0 to 18 are handled, and any other id makes run do nothing. Pairing a classId with
 * the wrong target or argument types throws ClassCastException when run executes.
 */
package com.belbezo.cinevs.ui.shop;

import android.view.View;
import android.widget.EditText;

import androidx.credentials.exceptions.GetCredentialException;

import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.belbezo.cinevs.models.RouletteInfo;
import com.belbezo.cinevs.models.ShopCategory;
import com.belbezo.cinevs.models.responses.RouletteAdSpinResponse;
import com.belbezo.cinevs.models.responses.RouletteDrawResponse;
import com.belbezo.cinevs.models.responses.RouletteHistoryResponse;
import com.belbezo.cinevs.models.responses.RoulettePurchaseStatus;
import com.belbezo.cinevs.models.responses.RouletteWithdrawalResponse;
import com.belbezo.cinevs.ui.base.BaseActivity$2;
import com.belbezo.cinevs.ui.luckybox.PurchaseChancesBottomSheet;
import com.belbezo.cinevs.ui.luckybox.WithdrawalRequestBottomSheet;
import com.belbezo.cinevs.ui.platform.PlatformContentsActivity;
import com.belbezo.cinevs.ui.player.PlayerActivity;
import com.belbezo.cinevs.ui.profile.ProfileEditActivity;
import com.belbezo.cinevs.ui.profile.ProfileEditActivity$2;
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity;
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity$4;
import com.belbezo.cinevs.ui.roulette.RouletteActivity;
import com.belbezo.cinevs.ui.roulette.RouletteActivity$1;
import com.belbezo.cinevs.ui.roulette.RouletteActivity$3;
import com.belbezo.cinevs.ui.roulette.RouletteActivity$4;
import com.belbezo.cinevs.ui.roulette.RouletteActivity$5$1;
import com.belbezo.cinevs.utils.zzs;

import com.belbezo.cinevs.utils.DurationKt;

public final class ShopRunnable implements Runnable {
    public final int classId;
    public final Object target;
    public final Object argument;

    /**
     * classId comes last in the constructor. Callers must pass the classId whose case expects the
     * given target and argument types.
     */
    public ShopRunnable(Object target, Object argument, int classId) {
        this.classId = classId;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            // Has the same effect as clicking a category chip in ShopActivity.
            case 0:
                ((ShopActivity) this.target).selectCategory((ShopCategory) this.argument);
                return;
            // Restores the chance purchase sheet after a failed request. It re-enables the confirm
            // button with the Gerar PIX label and shows the error string carried in argument.
            case 1:
                PurchaseChancesBottomSheet chancesSheet = (PurchaseChancesBottomSheet) ((GlideBuilder$2) this.target).val$requestOptions;
                chancesSheet.btnConfirmPurchase.setEnabled(true);
                chancesSheet.btnConfirmPurchase.setText("Gerar PIX");
                DurationKt.show(chancesSheet.requireContext(), 1, (String) this.argument);
                return;
            // Handles one poll result. A paid status confirms with the number of spins bought, and
            // a cancelled one ends the flow. Anything else shows the waiting text and schedules
            // another poll 7000 ms (7 s) later, so a pending status keeps polling going.
            case 2:
                BaseActivity$2 pollCallback = (BaseActivity$2) this.target;
                RoulettePurchaseStatus purchaseStatus = (RoulettePurchaseStatus) this.argument;
                boolean paid = purchaseStatus.isPaid();
                PurchaseChancesBottomSheet pollingSheet = (PurchaseChancesBottomSheet) pollCallback.this$0;
                if (paid) {
                    pollingSheet.onPaymentConfirmed(purchaseStatus.spinsBought);
                } else if (purchaseStatus.isCancelled()) {
                    pollingSheet.onPaymentCancelled();
                } else {
                    pollingSheet.textPollingStatus.setText("Aguardando pagamento...");
                    pollingSheet.scheduleNextPoll(7000L);
                }
                return;
            // Failed withdrawal. After _$$Nest$fputsubmitting on the sheet, the submit button is
            // shown again, the progress indicator hidden and the error string shown.
            case 3:
                WithdrawalRequestBottomSheet withdrawalSheet = (WithdrawalRequestBottomSheet) ((GlideBuilder$2) this.target).val$requestOptions;
                WithdrawalRequestBottomSheet._$$Nest$fputsubmitting(withdrawalSheet);
                withdrawalSheet.btnSubmitWithdrawal.setVisibility(View.VISIBLE);
                withdrawalSheet.progressSubmit.setVisibility(View.GONE);
                DurationKt.show(withdrawalSheet.getContext(), 1, (String) this.argument);
                return;
            // Successful withdrawal: hands the response message to the sheet's showSuccess.
            case 4:
                ((WithdrawalRequestBottomSheet) ((GlideBuilder$2) this.target).val$requestOptions)
                        .showSuccess(((RouletteWithdrawalResponse) this.argument).message);
                return;
            case 5:
                ((PlatformContentsActivity.ContentListFragment) this.target).handleError((String) this.argument);
                return;
            case 6:
                PlayerActivity.$r8$lambda$TNy9WYZJTcUXyjTiLDjvht4Rrv4((PlayerActivity) this.target, (boolean[]) this.argument);
                return;
            case 7:
                ProfileEditActivity.$r8$lambda$pJXg86bfebzfjV0yGkQHPkKA5zg((ProfileEditActivity) this.target, (EditText) this.argument);
                return;
            case 8:
                ((ProfileEditActivity$2) this.target).this$0.checkUsernameAvailability((String) this.argument);
                return;
            case 9:
                ProfileSelectionActivity.$r8$lambda$qwDERlvvB0Pi0N5kASqr2PjnRa8((ProfileSelectionActivity) this.target, (EditText) this.argument);
                return;
            // Calls _$$Nest$mshowLoading, then shows an identity error unless the exception's
            // simple class name contains Cancel. Exceptions whose class name mentions Cancel
            // therefore stay silent.
            case 10:
                ProfileSelectionActivity selectionActivity = ((ProfileSelectionActivity$4) this.target).this$0;
                ProfileSelectionActivity._$$Nest$mshowLoading(selectionActivity);
                if (!((GetCredentialException) this.argument).getClass().getSimpleName().contains("Cancel")) {
                    DurationKt.show(selectionActivity, 1, "Não foi possível verificar sua identidade");
                }
                return;
            // Load error: shows the message and hides the loading indicator.
            case 11:
                RouletteActivity loadingActivity = ((RouletteActivity$1) this.target).this$0;
                DurationKt.show(loadingActivity, 1, (String) this.argument);
                loadingActivity.progressLoading.setVisibility(View.GONE);
                return;
            // Replaces the history list with the response data; null data leaves it empty. Exactly
            // one of the empty text or the list is then shown.
            case 12:
                RouletteActivity historyActivity = (RouletteActivity) ((zzs) this.target).zza;
                historyActivity.historyItems.clear();
                RouletteHistoryResponse historyResponse = (RouletteHistoryResponse) this.argument;
                if (historyResponse.data != null) {
                    historyActivity.historyItems.addAll(historyResponse.data);
                }
                historyActivity.historyAdapter.notifyDataSetChanged();
                historyActivity.textHistoryEmpty.setVisibility(historyActivity.historyItems.isEmpty() ? View.VISIBLE : View.GONE);
                historyActivity.recyclerHistory.setVisibility(!historyActivity.historyItems.isEmpty() ? View.VISIBLE : View.GONE);
                return;
            // Paid draw result. Only a non-null pity timer overwrites the stored one. The buttons
            // then refresh, the wheel spins to the drawn result and the history reloads.
            case 13:
                RouletteActivity$3 drawCallback = (RouletteActivity$3) this.target;
                RouletteDrawResponse drawResponse = (RouletteDrawResponse) this.argument;
                RouletteInfo.PityTimer pityTimer = drawResponse.pityTimer;
                RouletteActivity drawActivity = drawCallback.this$0;
                if (pityTimer != null) {
                    drawActivity.info.pityTimer = drawResponse.pityTimer;
                }
                drawActivity.updateActionButtons();
                drawActivity.spinWheelForDraw(drawResponse.draw);
                drawActivity.loadHistory();
                return;
            // Draw error. After _$$Nest$fputisAnimating, the buttons are refreshed and the error
            // string is shown.
            case 14:
                RouletteActivity drawErrorActivity = ((RouletteActivity$3) this.target).this$0;
                RouletteActivity._$$Nest$fputisAnimating(drawErrorActivity);
                drawErrorActivity.updateActionButtons();
                DurationKt.show(drawErrorActivity, 1, (String) this.argument);
                return;
            // Free draw result, like case 13, but a non-null dailyFree is also copied into the
            // stored info.
            case 15:
                RouletteActivity$4 freeDrawCallback = (RouletteActivity$4) this.target;
                RouletteDrawResponse freeDrawResponse = (RouletteDrawResponse) this.argument;
                RouletteInfo.DailyFree dailyFree = freeDrawResponse.dailyFree;
                RouletteActivity freeDrawActivity = freeDrawCallback.this$0;
                if (dailyFree != null) {
                    freeDrawActivity.info.dailyFree = freeDrawResponse.dailyFree;
                }
                if (freeDrawResponse.pityTimer != null) {
                    freeDrawActivity.info.pityTimer = freeDrawResponse.pityTimer;
                }
                freeDrawActivity.updateActionButtons();
                freeDrawActivity.spinWheelForDraw(freeDrawResponse.draw);
                freeDrawActivity.loadHistory();
                return;
            case 16:
                RouletteActivity freeDrawErrorActivity = ((RouletteActivity$4) this.target).this$0;
                RouletteActivity._$$Nest$fputisAnimating(freeDrawErrorActivity);
                freeDrawErrorActivity.updateActionButtons();
                DurationKt.show(freeDrawErrorActivity, 1, (String) this.argument);
                return;
            // Ad spin granted. userSpins is set from remainingSpins unconditionally, while adSpin
            // is copied only when both info and the response's adSpin are non-null. The buttons
            // then refresh and the server message is shown.
            case 17:
                RouletteActivity$1 adSpinCallback = ((RouletteActivity$5$1) this.target).this$1;
                RouletteActivity adSpinActivity = adSpinCallback.this$0;
                RouletteAdSpinResponse adSpinResponse = (RouletteAdSpinResponse) this.argument;
                adSpinActivity.userSpins = adSpinResponse.remainingSpins;
                RouletteActivity adSpinOwner = adSpinCallback.this$0;
                if (adSpinOwner.info != null && adSpinResponse.adSpin != null) {
                    adSpinOwner.info.adSpin = adSpinResponse.adSpin;
                }
                adSpinOwner.updateActionButtons();
                DurationKt.show(adSpinOwner, 1, adSpinResponse.message);
                return;
            // Ad spin error: shows the message and refreshes the buttons.
            case 18:
                RouletteActivity$1 adSpinErrorCallback = ((RouletteActivity$5$1) this.target).this$1;
                DurationKt.show(adSpinErrorCallback.this$0, 1, (String) this.argument);
                adSpinErrorCallback.this$0.updateActionButtons();
                return;
        }
    }
}

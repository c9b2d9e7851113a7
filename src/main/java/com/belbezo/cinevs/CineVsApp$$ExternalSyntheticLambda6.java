/*
 * A single Runnable type that carries one of many small deferred tasks, chosen by $r8$classId and
 * fed by two captured objects, f$0 and f$1. Each run() casts f$0 (the owning screen, helper or
 * callback) and f$1 (the value to deliver) to the types its case expects, then updates views, sets
 * LiveData values, deletes downloads or clears the image cache. Only the code that constructs an
 * instance ties an id to its object types, and a mismatched pair throws ClassCastException when
 * run. Cases that touch views or LiveData must be run on the main thread.
 */
package com.belbezo.cinevs;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.Log;
import android.view.View;

import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.adapters.FeedAdapter$1;
import com.belbezo.cinevs.managers.AdsHelper;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.DownloadDbHelper;
import com.belbezo.cinevs.managers.DownloadManagerHelper;
import com.belbezo.cinevs.managers.DownloadManagerHelper$3;
import com.belbezo.cinevs.models.Device;
import com.belbezo.cinevs.models.FreeChannel;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.RouletteInfo;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.responses.MessageResponse;
import com.belbezo.cinevs.models.responses.RouletteGiftCardResponse;
import com.belbezo.cinevs.models.responses.RoulettePurchaseResponse;
import com.belbezo.cinevs.ui.account.AccessTokenActivity;
import com.belbezo.cinevs.ui.account.AccountFragment;
import com.belbezo.cinevs.ui.account.AccountTutorialManager;
import com.belbezo.cinevs.ui.account.DownloadsActivity$DownloadAdapter$MovieVH;
import com.belbezo.cinevs.ui.account.QrScannerActivity;
import com.belbezo.cinevs.ui.account.SeriesEpisodesActivity$EpisodeAdapter$VH;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.base.BaseActivity$2;
import com.belbezo.cinevs.ui.detail.VideoSelectionBottomSheet;
import com.belbezo.cinevs.ui.feed.ImageViewerActivity;
import com.belbezo.cinevs.ui.home.FreeChannelsFragment;
import com.belbezo.cinevs.ui.home.HomeFragment;
import com.belbezo.cinevs.ui.live.LiveActivity;
import com.belbezo.cinevs.ui.live.LiveActivity$3;
import com.belbezo.cinevs.ui.live.LiveTutorialManager;
import com.belbezo.cinevs.ui.login.LoginActivity;
import com.belbezo.cinevs.ui.luckybox.GiftCardClaimBottomSheet;
import com.belbezo.cinevs.ui.luckybox.PurchaseChancesBottomSheet;
import com.belbezo.cinevs.ui.roulette.RouletteActivity;
import com.belbezo.cinevs.ui.roulette.RouletteActivity$$ExternalSyntheticLambda8;
import com.belbezo.cinevs.utils.DurationKt;
import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.belbezo.cinevs.utils.Option$1;

import java.util.HashMap;

public final /* synthetic */ class CineVsApp$$ExternalSyntheticLambda6 implements Runnable {
    /**
     * Picks the case in run(). Ids 1 to 3 and any id above 28 have no case of their own and fall
     * to the default branch.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * Target of the task, cast differently in each case.
     */
    public final /* synthetic */ Object f$0;
    /**
     * Value handed to the target; it may be null where a case supplies a fallback.
     */
    public final /* synthetic */ Object f$1;

    /**
     * The constructor takes (target, argument, id), which differs from the order in which the
     * fields are declared.
     */
    public /* synthetic */ CineVsApp$$ExternalSyntheticLambda6(Object target, Object argument, int classId) {
        this.$r8$classId = classId;
        this.f$0 = target;
        this.f$1 = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$r8$classId) {
            // Clears Glide's disk cache, then records cache version 2, so
            // CineVsApp.clearGlideCacheIfNeeded skips its next check. Glide needs disk-cache
            // clearing off the main thread, so this instance must run on a worker.
            case 0:
                CineVsApp cineVsApp = (CineVsApp) this.f$0;
                SharedPreferences sharedPreferences = (SharedPreferences) this.f$1;
                try {
                    Glide.get(cineVsApp).clearDiskCache();
                    sharedPreferences.edit().putInt("cache_version", 2).apply();
                    Log.d("CineVsApp", "Cache do Glide limpo com sucesso.");
                    return;
                } catch (Exception e) {
                    // If clearing throws, cache_version stays unchanged, so the version check
                    // still sees the old number and clears again on the next launch.
                    Log.e("CineVsApp", "Erro ao limpar cache do Glide", e);
                    return;
                }
            // Calling getClass() on f$0 throws NullPointerException when the target is null,
            // before the failure text from f$1 is logged.
            case 4:
                ((Option$1) this.f$0).getClass();
                Log.e("BaseActivity", "Falha no interstitial Unity: " + (String) this.f$1);
                return;
            // Cases 5 to 7 publish a user, a profile or an auth state to AuthManager's LiveData
            // through setValue. LiveData allows setValue only on the main thread.
            case 5:
                ((MutableLiveData) ((AuthManager) this.f$0).currentUser).setValue((User) this.f$1);
                return;
            case 6:
                ((MutableLiveData) ((AuthManager) this.f$0).activeProfile).setValue((Profile) this.f$1);
                return;
            case 7:
                ((MutableLiveData) ((AuthManager) this.f$0).authState).setValue((AuthManager.AuthState) this.f$1);
                return;
            // Reaches the download helper's context through the callback's outer instance and
            // passes it the message from f$1 to DurationKt.show.
            case 8:
                DownloadManagerHelper$3 downloadCallback = (DownloadManagerHelper$3) this.f$0;
                DurationKt.show(downloadCallback.this$0.context, 1, (String) this.f$1);
                return;
            case 9:
                AccessTokenActivity.$r8$lambda$pL0WxiXatiDETZFl0ziLx_DfCKI((AccessTokenActivity) this.f$0, (Device) this.f$1);
                return;
            case 10:
                AccountFragment.$r8$lambda$8VhA62dXR4cwV2tPCo_gYp3mVyE((AccountFragment) this.f$0, (AccountTutorialManager) this.f$1);
                return;
            // Deletes a finished movie download by its database id; case 14 does the same for an
            // episode row.
            case 11:
                DownloadsActivity$DownloadAdapter$MovieVH movieHolder = (DownloadsActivity$DownloadAdapter$MovieVH) this.f$0;
                DownloadManagerHelper.getInstance(movieHolder.this$1.this$0).deleteDownload(((DownloadDbHelper.DownloadItem) this.f$1).id);
                return;
            // Success path of the TV authorization scan. A null server message falls back to the
            // default text, which is shown before the scanner activity closes.
            case 12:
                GlideBuilder$2 successCallback = (GlideBuilder$2) this.f$0;
                successCallback.getClass();
                String message = ((MessageResponse) this.f$1).message;
                if (message == null) {
                    message = "TV autorizada com sucesso!";
                }
                QrScannerActivity qrScannerActivity = (QrScannerActivity) successCallback.val$requestOptions;
                DurationKt.show(qrScannerActivity, 1, message);
                qrScannerActivity.finish();
                return;
            // Error path. After the error (or the default text when f$1 is null) is shown, the
            // screen returns to its waiting state: isProcessing is cleared, the scanner resumes
            // and continuous decoding is attached again through barcodeCallback, so another QR
            // code can be read.
            case 13:
                GlideBuilder$2 errorCallback = (GlideBuilder$2) this.f$0;
                String errorMessage = (String) this.f$1;
                if (errorMessage == null) {
                    errorMessage = "QR Code inválido ou expirado.";
                }
                QrScannerActivity retryActivity = (QrScannerActivity) errorCallback.val$requestOptions;
                DurationKt.show(retryActivity, 1, errorMessage);
                retryActivity.txtInstruction.setText("Aponte para o QR Code na TV");
                retryActivity.isProcessing = false;
                retryActivity.scannerView.resume();
                retryActivity.scannerView.decodeContinuous(retryActivity.barcodeCallback);
                return;
            case 14:
                SeriesEpisodesActivity$EpisodeAdapter$VH episodeHolder = (SeriesEpisodesActivity$EpisodeAdapter$VH) this.f$0;
                DownloadManagerHelper.getInstance(episodeHolder.this$1.this$0).deleteDownload(((DownloadDbHelper.DownloadItem) this.f$1).id);
                return;
            case 15:
                BaseActivity.$r8$lambda$FfzLIPFrfJBOXiCcEv1Eb_YauG0((BaseActivity) this.f$0, (AdsHelper) this.f$1);
                return;
            case 16:
                VideoSelectionBottomSheet.$r8$lambda$3HInIHp74tNH9S0PLgWyB6DJNjw((VideoSelectionBottomSheet) this.f$0, (View) this.f$1);
                return;
            case 17:
                FeedAdapter$1 imageTarget = (FeedAdapter$1) this.f$0;
                ((ImageViewerActivity) imageTarget.val$h).fitImageToView((Drawable) this.f$1);
                return;
            case 18:
                FreeChannelsFragment.$r8$lambda$WBntgsHsYL_Cn8GWYfO1t8QE_ow((FreeChannelsFragment) this.f$0, (FreeChannel) this.f$1);
                return;
            case 19:
                HomeFragment.$r8$lambda$T97k9FJPjuh9fjFQUk2rg39K0gQ((HomeFragment) this.f$0, (FreeChannel) this.f$1);
                return;
            // Reads only the enabled flag of the roulette info. When it is true, the button is
            // shown through showRewardsFab.
            case 20:
                BaseActivity$2 rouletteCallback = (BaseActivity$2) this.f$0;
                boolean rouletteEnabled = ((RouletteInfo) this.f$1).enabled;
                HomeFragment homeFragment = (HomeFragment) rouletteCallback.this$0;
                // A disabled roulette hides the rewards button and cancels its
                // animations; either animation may be null.
                if (!rouletteEnabled) {
                    homeFragment.fabRewards.setVisibility(View.GONE);
                    if (homeFragment.rewardsSpin != null) {
                        homeFragment.rewardsSpin.cancel();
                    }
                    if (homeFragment.rewardsShake != null) {
                        homeFragment.rewardsShake.cancel();
                        return;
                    }
                    return;
                }
                homeFragment.showRewardsFab();
                return;
            case 21:
                LiveActivity.$r8$lambda$NBC_tYw7fs17DP_nndYO5hnZAxA((LiveActivity) this.f$0, (HashMap) this.f$1);
                return;
            case 22:
                LiveActivity.$r8$lambda$De4lrjfQlwdz6cEvncVCFE2jRJM((LiveActivity) this.f$0, (LiveTutorialManager) this.f$1);
                return;
            case 23:
                LiveActivity.$r8$lambda$gP37eAXoalEqHW9JlA39Ek8nlOo((LiveActivity) this.f$0, (Runnable) this.f$1);
                return;
            // The search text is trimmed before filtering, so "  news " filters as "news" and
            // input made only of whitespace filters by the empty string.
            case 24:
                LiveActivity$3 searchWatcher = (LiveActivity$3) this.f$0;
                ((LiveActivity) searchWatcher.target).filterChannels(((Editable) this.f$1).toString().trim());
                return;
            // Cases 25 and 26 forward a credential failure or response to the LoginActivity held
            // in the callback's val$requestOptions.
            case 25:
                ((LoginActivity) ((GlideBuilder$2) this.f$0).val$requestOptions).handleCredentialError((GetCredentialException) this.f$1);
                return;
            case 26:
                ((LoginActivity) ((GlideBuilder$2) this.f$0).val$requestOptions).handleCredentialResult((GetCredentialResponse) this.f$1);
                return;
            // The gift card request failed. Clearing requesting and swapping the progress bar back
            // to the request layout lets the user submit again; the error text from f$1 is then
            // shown.
            case 27:
                GiftCardClaimBottomSheet giftCardClaimBottomSheet = (GiftCardClaimBottomSheet) ((BaseActivity$2) this.f$0).this$0;
                giftCardClaimBottomSheet.requesting = false;
                giftCardClaimBottomSheet.progressGiftCard.setVisibility(View.GONE);
                giftCardClaimBottomSheet.layoutRequest.setVisibility(View.VISIBLE);
                DurationKt.show(giftCardClaimBottomSheet.getContext(), 1, (String) this.f$1);
                return;
            // A claimed gift card whose code is null or empty, for example code "" with message M,
            // shows showProcessing(M); a code such as "ABC" shows showCode("ABC", M). In both
            // cases the listener, if set, is notified after the sheet updates.
            case 28:
                GiftCardClaimBottomSheet claimedSheet = (GiftCardClaimBottomSheet) ((BaseActivity$2) this.f$0).this$0;
                claimedSheet.progressGiftCard.setVisibility(View.GONE);
                RouletteGiftCardResponse rouletteGiftCardResponse = (RouletteGiftCardResponse) this.f$1;
                String giftCode = rouletteGiftCardResponse.code;
                if (giftCode == null || giftCode.isEmpty()) {
                    claimedSheet.showProcessing(rouletteGiftCardResponse.message);
                } else {
                    claimedSheet.showCode(rouletteGiftCardResponse.code, rouletteGiftCardResponse.message);
                }
                // The listener is cast to the roulette activity's callback type, so any other
                // listener implementation throws ClassCastException here.
                if (claimedSheet.listener != null) {
                    RouletteActivity.$r8$lambda$maa_S0nMuxIUl4L0EOeDgA5CF6g(((RouletteActivity$$ExternalSyntheticLambda8) claimedSheet.listener).f$0);
                }
                return;
            // Also reached by ids that have no case of their own. It passes the purchase response
            // to the purchase sheet, which shows its Pix data.
            default:
                ((PurchaseChancesBottomSheet) ((GlideBuilder$2) this.f$0).val$requestOptions).showPixData((RoulettePurchaseResponse) this.f$1);
                return;
        }
    }
}

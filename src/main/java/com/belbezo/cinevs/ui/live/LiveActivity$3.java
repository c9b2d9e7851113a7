/*
 * Routes text-change events from several screens through one TextWatcher, with classId picking the
 * behaviour. Case 0 debounces the live channel search, 1 reapplies the episode filter and sort,
 * and 3 resets the coupon preview when the typed code no longer matches the applied one. Case 4
 * shows trending results or posts autocomplete or a full search. Case 2 updates the PIN dots and
 * checks the PIN. Cases 0, 1, 3 and 4 act in afterTextChanged, while case 2 acts in onTextChanged.
 */
package com.belbezo.cinevs.ui.live;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import android.view.View;
import com.belbezo.cinevs.CineVsApp$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.plans.PaymentBottomSheet;
import com.belbezo.cinevs.ui.search.SearchActivity;
import com.belbezo.cinevs.ui.search.SearchActivity$1$$ExternalSyntheticLambda0;

/** Shared text watcher; classId selects the owning screen. */
public final class LiveActivity$3 implements TextWatcher {
    /**
     * Selects which screen's branch runs, and the target must have the matching type or the casts
     * throw ClassCastException.
     */
    public final int classId;
    public final Object target;
    /** The screen this watcher belongs to (the same object as target). */
    public final Object this$0;

    public LiveActivity$3(Object obj, int classId) {
        this.classId = classId;
        this.target = obj;
        this.this$0 = obj;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.classId) {
            case 0:
                LiveActivity liveActivity = (LiveActivity) this.target;
                // Removes the previous pending search so only the last edit within 300 ms runs a
                // search; typing three letters quickly posts three runnables, but only the last
                // survives.
                if (liveActivity.searchRunnable != null) {
                    liveActivity.searchHandler.removeCallbacks(liveActivity.searchRunnable);
                }
                // The new runnable is stored on the activity so the next keystroke can remove it.
                liveActivity.searchRunnable = new CineVsApp$$ExternalSyntheticLambda6(this, editable, 24);
                liveActivity.searchHandler.postDelayed(liveActivity.searchRunnable, 300);
                return;
            case 1:
                ((DetailSeriesActivity) this.target).applyEpisodeFilterAndSort();
                return;
            case 2:
                return;
            case 3:
                String text = editable != null ? editable.toString() : null;
                PaymentBottomSheet paymentBottomSheet = (PaymentBottomSheet) this.target;
                // TextUtils.equals treats two nulls as equal, so the preview is kept only while
                // the normalized text matches the applied code.
                if (!TextUtils.equals(paymentBottomSheet.normalizeCouponCode(text), paymentBottomSheet.appliedCouponCode)) {
                    paymentBottomSheet.clearCouponPreview();
                    paymentBottomSheet.populatePlanInfo();
                    return;
                }
                return;
            case 4:
                // Trimming means input of only spaces counts as empty, hides the clear button and
                // returns to the trending view.
                String trim = editable.toString().trim();
                SearchActivity searchActivity = (SearchActivity) this.target;
                searchActivity.btnClear.setVisibility(trim.isEmpty() ? View.GONE : View.VISIBLE);
                if (trim.isEmpty()) {
                    searchActivity.cancelPendingRequests();
                    searchActivity.showTrending();
                    return;
                }
                // Pending requests are cancelled before a new one is posted, so at most one
                // delayed request from this watcher is outstanding.
                searchActivity.cancelPendingRequests();
                // One character posts an autocomplete request and two or more post a full search,
                // both after 300 ms; "a" autocompletes, "ab" searches.
                if (trim.length() < 2) {
                    searchActivity.autocompleteRunnable = new SearchActivity$1$$ExternalSyntheticLambda0(this, trim, 0);
                    searchActivity.handler.postDelayed(searchActivity.autocompleteRunnable, 300);
                    return;
                }
                searchActivity.searchRunnable = new SearchActivity$1$$ExternalSyntheticLambda0(this, trim, 1);
                searchActivity.handler.postDelayed(searchActivity.searchRunnable, 300);
                return;
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int currentId = this.classId;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.classId) {
            case 0:
            case 1:
                return;
            case 2:
                // Every change redraws the dots, and the PIN is checked only when the length is
                // exactly four, so a fifth character triggers no further check.
                String pin = charSequence.toString();
                RestrictedCategoryDialog restrictedCategoryDialog = (RestrictedCategoryDialog) this.target;
                restrictedCategoryDialog.updateDots(pin);
                if (charSequence.length() == 4) {
                    restrictedCategoryDialog.checkPin(charSequence.toString());
                    return;
                }
                return;
            case 3:
                return;
            case 4:
                return;
            default:
                return;
        }
    }
}

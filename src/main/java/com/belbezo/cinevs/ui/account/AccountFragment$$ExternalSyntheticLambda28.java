/*
 * Serves as the click listener for two PIN and coupon dialogs, choosing its behaviour from the
 * constructor that built it. The AccountFragment constructor sets classId to 0, and onClick then
 * checks the typed coupon code and sends it to the redeem endpoint. The ProfileEditActivity
 * constructor sets classId to 1, and onClick passes every argument to a static method of that
 * activity. Both constructors store their views in the same generic fields, so onClick casts owner
 * and extra back according to classId.
 */
package com.belbezo.cinevs.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.belbezo.cinevs.utils.MetadataRepo;

import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.requests.CouponRedeemRequest;
import com.belbezo.cinevs.ui.profile.ProfileEditActivity;


public final class AccountFragment$$ExternalSyntheticLambda28 implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. The coupon constructor sets 0 and the PIN constructor sets 1;
     * any value other than 0 takes the ProfileEditActivity branch.
     */
    public final int classId;
    public final Object owner;
    public final EditText input;
    public final TextView txtError;
    /**
     * Holds the confirm button for the coupon branch and the array of PIN dot views for the other
     * branch. Its cast in onClick is only valid when it matches classId.
     */
    public final Object extra;
    public final AlertDialog dialog;

    public AccountFragment$$ExternalSyntheticLambda28(AccountFragment fragment, EditText editCode, TextView txtError, TextView btnConfirm, AlertDialog dialog) {
        this.classId = 0;
        this.owner = fragment;
        this.input = editCode;
        this.txtError = txtError;
        this.extra = btnConfirm;
        this.dialog = dialog;
    }

    public AccountFragment$$ExternalSyntheticLambda28(ProfileEditActivity activity, EditText inputPin, AlertDialog dialog, TextView txtError, View[] dots) {
        this.classId = 1;
        this.owner = activity;
        this.input = inputPin;
        this.dialog = dialog;
        this.txtError = txtError;
        this.extra = dots;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                AccountFragment fragment = (AccountFragment) this.owner;
                EditText editCode = this.input;
                TextView error = this.txtError;
                TextView btnConfirm = (TextView) this.extra;
                AlertDialog couponDialog = this.dialog;
                // Trimming means a code made only of spaces counts as empty and gets the inline
                // error instead of a request.
                String code = editCode.getText().toString().trim();
                if (code.isEmpty()) {
                    error.setText("Digite o código do cupom");
                    error.setVisibility(View.VISIBLE);
                    return;
                }
                error.setVisibility(View.GONE);
                // The confirm button is disabled and relabelled before the request, so further
                // taps cannot send more redemptions while this one is pending. The button, the
                // error view and the dialog all go to the MetadataRepo callback.
                btnConfirm.setEnabled(false);
                btnConfirm.setText("Resgatando...");
                ApiClient.enqueue(ApiClient.getService().redeemCoupon(new CouponRedeemRequest(code)), new MetadataRepo(fragment, couponDialog, btnConfirm, error));
                return;
            default:
                ProfileEditActivity.$r8$lambda$_9tWdoAtEwtrmMY9JdCtIqT0DMo((ProfileEditActivity) this.owner, this.input, this.dialog, this.txtError, (View[]) this.extra, view);
                return;
        }
    }
}

package com.belbezo.cinevs.utils;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.responses.SubscribeResponse;

/**
 * Callback holding a screen and three of its views. For the coupon redeem of the Account tab,
 * {@code mTypeface} is the screen, {@code mEmojiCharArray} the dialog, {@code mMetadataList} the
 * confirm button and {@code mRootNode} the error text. For a season's download batch,
 * {@code mTypeface} is the episode sheet, {@code mEmojiCharArray} the "download season" button,
 * {@code mMetadataList} its label and {@code mRootNode} the list's adapter.
 */
public final class MetadataRepo implements ApiCallback {

    public Object mTypeface;
    public Object mEmojiCharArray;
    public Object mMetadataList;
    public Object mRootNode;

    public MetadataRepo(Object owner, Object first, Object second, Object third) {
        this.mTypeface = owner;
        this.mEmojiCharArray = first;
        this.mMetadataList = second;
        this.mRootNode = third;
    }

    /** Download batch: how many episodes of the batch are done so far, on the button's label. */
    public void onProgress(int queued, int alreadyDone, int noVideo, int total) {
        ((TextView) mMetadataList).setText("Enfileirando... " + (queued + alreadyDone + noVideo) + "/" + total);
    }

    @Override
    public void onSuccess(Object data) {
        Fragment fragment = (Fragment) mTypeface;
        SubscribeResponse response = (SubscribeResponse) data;
        ((AlertDialog) mEmojiCharArray).dismiss();
        // The redeemed plan becomes the cached user's subscription, as after a paid subscription.
        User user = AuthManager.getInstance().getUser();
        if (user != null && response != null && response.subscription != null) {
            user.activeSubscription = response.subscription;
            AuthManager.getInstance().saveUser(user);
        }
        if (fragment.isAdded()) {
            DurationKt.show(fragment.requireContext(), 1,
                    response != null && response.message != null ? response.message : "Cupom resgatado com sucesso!");
        }
    }

    @Override
    public void onError(int code, String message) {
        showError(message != null && !message.isEmpty() ? message : "Cupom inválido ou expirado");
    }

    @Override
    public void onFailure(Throwable throwable) {
        Log.w("AccountFragment", "Falha ao resgatar cupom", throwable);
        showError("Falha de conexão. Tente novamente.");
    }

    private void showError(String message) {
        TextView button = (TextView) mMetadataList;
        button.setEnabled(true);
        button.setText("Resgatar");
        TextView error = (TextView) mRootNode;
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }
}

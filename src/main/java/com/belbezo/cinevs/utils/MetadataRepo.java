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
 * Callback holding a screen and three of its views: {@code mTypeface} is the screen,
 * {@code mEmojiCharArray} the dialog, {@code mMetadataList} the confirm button and
 * {@code mRootNode} the error text. It answers the coupon redeem of the Account tab.
 */
public final class MetadataRepo implements ApiCallback {

    public final Object mTypeface;
    public final Object mEmojiCharArray;
    public final Object mMetadataList;
    public final Object mRootNode;

    public MetadataRepo(Object owner, Object dialog, Object button, Object text) {
        this.mTypeface = owner;
        this.mEmojiCharArray = dialog;
        this.mMetadataList = button;
        this.mRootNode = text;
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

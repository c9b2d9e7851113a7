package com.belbezo.cinevs.utils;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.managers.AdsHelper;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.ui.football.WorkLauncherImpl;
import com.belbezo.cinevs.ui.player.PlayerActivity;
import com.belbezo.cinevs.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * API callback shared by several screens: {@code owner} is the screen that created it, {@code arg1}
 * and {@code arg2} what it passed along, and {@code kind} selects what each callback method does.
 * Kind 29: autocomplete suggestions of the search screen (arg1 is the call, arg2 the typed text).
 * Kind 27: the player's IMA rewarded ad (arg1 the dialog's button, arg2 the dialog). Kind 28: the
 * player's rewarded unlock (arg1 the dialog, arg2 the device id).
 */
public final class AtomicFile implements ApiCallback, AdsHelper.RewardCallback {

    private static final String TAG = "AtomicFile";

    public final Object owner;
    public final Object arg1;
    public final Object arg2;
    public final int kind;
    public final boolean flag;

    public AtomicFile(Object owner, Object arg1, Object arg2, int kind, boolean flag) {
        this.owner = owner;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onSuccess(Object data) {
        switch (kind) {
            case 28: {
                // The unlocked stream starts like any other (WorkLauncherImpl 27), once the dialog
                // is closed.
                AlertDialog dialog = (AlertDialog) arg1;
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                new WorkLauncherImpl(owner, arg2, 27).onSuccess(data);
                return;
            }
            default: {
                // A canceled call belongs to text that was changed since; its suggestions are stale.
                if (((Call<?>) arg1).isCanceled()) return;
                SearchActivity activity = (SearchActivity) owner;
                List<Content> items = data != null ? (List<Content>) data : new ArrayList<>();
                activity.autocompleteAdapter.items = items;
                activity.autocompleteAdapter.notifyDataSetChanged();
                if (!items.isEmpty()) activity.showAutocomplete();
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        switch (kind) {
            case 28: {
                AlertDialog dialog = (AlertDialog) arg1;
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                ((PlayerActivity) owner).showErrorAndFinish(message != null ? message : "Não foi possível desbloquear o vídeo.");
                return;
            }
            default:
                Log.w(TAG, "Autocomplete error for \"" + arg2 + "\": " + code + " " + message);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        switch (kind) {
            case 28: {
                AlertDialog dialog = (AlertDialog) arg1;
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                ((PlayerActivity) owner).showErrorAndFinish("Sem conexão. Tente novamente.");
                return;
            }
            default:
                Log.w(TAG, "Autocomplete failure for \"" + arg2 + "\"", throwable);
        }
    }

    /** Kind 27: the ad was watched; the player asks for the video with the ad's proof. */
    @Override
    public void onRewardEarned() {
        PlayerActivity activity = (PlayerActivity) owner;
        if (activity.isActivityAlive()) activity.requestVideoViaReward((AlertDialog) arg2);
    }

    /** Kind 27: no ad; the unlock offer comes back with a fresh rewarded ad loading. */
    @Override
    public void onAdFailed(String error) {
        PlayerActivity activity = (PlayerActivity) owner;
        if (!activity.isActivityAlive()) return;
        DurationKt.show(activity, 1, error);
        activity.adsHelper.loadRewarded();
        activity.showRewardedUnlockDialog();
    }
}

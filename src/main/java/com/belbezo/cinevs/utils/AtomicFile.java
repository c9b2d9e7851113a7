package com.belbezo.cinevs.utils;

import android.util.Log;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * API callback shared by several screens: {@code owner} is the screen that created it, {@code arg1}
 * and {@code arg2} what it passed along, and {@code kind} selects what each callback method does.
 * Kind 29: autocomplete suggestions of the search screen (arg1 is the call, arg2 the typed text).
 */
public final class AtomicFile implements ApiCallback {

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
            default:
                Log.w(TAG, "Autocomplete error for \"" + arg2 + "\": " + code + " " + message);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        switch (kind) {
            default:
                Log.w(TAG, "Autocomplete failure for \"" + arg2 + "\"", throwable);
        }
    }
}

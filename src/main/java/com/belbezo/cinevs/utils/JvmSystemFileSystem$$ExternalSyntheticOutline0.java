package com.belbezo.cinevs.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Trechos repetidos das telas: texto digitado, inflar um item, lista linear.
 */
public final class JvmSystemFileSystem$$ExternalSyntheticOutline0 {

    private JvmSystemFileSystem$$ExternalSyntheticOutline0() {
    }

    public static String m(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static View m(ViewGroup inflateFrom, int layout, ViewGroup parent, boolean attach) {
        return LayoutInflater.from(inflateFrom.getContext()).inflate(layout, parent, attach);
    }

    public static void m(int orientation, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(
                new LinearLayoutManager(recyclerView.getContext(), orientation, false));
    }
}

package com.belbezo.cinevs.ui.catalog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter with light text on the dark sheets; kinds 2 (PIX key types) and 3 (document
 * types) of the withdrawal sheet show their labels the same way.
 */
public final class CatalogFilterBottomSheet$2 extends ArrayAdapter<String> {
    public final int kind;

    public CatalogFilterBottomSheet$2(Context context, int layoutRes, String[] labels, int kind) {
        super(context, layoutRes, labels);
        this.kind = kind;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(Color.WHITE);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#1A1C20"));
        return view;
    }
}

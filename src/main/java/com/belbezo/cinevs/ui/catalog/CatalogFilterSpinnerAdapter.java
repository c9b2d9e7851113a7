/*
 * Adapts a list of label strings for the catalog filter spinners. The closed spinner renders its
 * item from the layout passed in, in grey. Each dropdown row is inflated from a fixed dropdown
 * layout, in white on a dark background. Both layouts need a TextView as their root, because each
 * view is cast to TextView.
 */
package com.belbezo.cinevs.ui.catalog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbezo.cinevs.R;

import java.util.List;

public final class CatalogFilterSpinnerAdapter extends ArrayAdapter<String> {

    public CatalogFilterSpinnerAdapter(
            @NonNull Context context,
            @NonNull List<String> labels,
            int layoutRes
    ) {
        super(context, layoutRes, labels);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTextColor(Color.parseColor("#80868B"));

        return textView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row view is inflated on every call, so convertView is not reused here.
        TextView textView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.spinner_item_dropdown, parent, false);
        textView.setText(getItem(position));
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.parseColor("#1A1C20"));

        return textView;
    }
}

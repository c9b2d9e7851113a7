package com.belbezo.cinevs.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.FeaturedAdapter;
import com.belbezo.cinevs.utils.NameStyleHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Grade com as cores do nome (NameStyleHelper.COLORS); a chave "" é a cor padrão.
 */
public class ColorPickerBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_CURRENT_COLOR = "current_color";
    private static final int COLUMNS = 5;

    public interface OnColorSelectedListener {
        void onColorSelected(String colorHex);
    }

    /** Cor marcada (hex, ou "" para o padrão). */
    public String selectedColor;
    public OnColorSelectedListener listener;

    public static ColorPickerBottomSheet newInstance(String currentColorHex) {
        ColorPickerBottomSheet sheet = new ColorPickerBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_CURRENT_COLOR, currentColorHex);
        sheet.setArguments(args);
        return sheet;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_color_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectedColor = getArguments() != null ? getArguments().getString(ARG_CURRENT_COLOR) : null;

        RecyclerView recycler = view.findViewById(R.id.recyclerColors);
        recycler.setLayoutManager(new GridLayoutManager(requireContext(), COLUMNS));
        recycler.setAdapter(new FeaturedAdapter(this, new ArrayList<>(NameStyleHelper.COLORS.entrySet()), 4));
    }
}

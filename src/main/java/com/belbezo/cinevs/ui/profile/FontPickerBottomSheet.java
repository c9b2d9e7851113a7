package com.belbezo.cinevs.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.FeaturedAdapter;
import com.belbezo.cinevs.utils.NameStyleHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Lista as fontes do nome (NameStyleHelper.FONTS); a escolhida volta pelo listener.
 */
public class FontPickerBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_CURRENT_FONT = "current_font";

    public interface OnFontSelectedListener {
        void onFontSelected(String fontKey);
    }

    /** Chave da fonte marcada; o clique na linha a troca antes de avisar o listener. */
    public String selectedFont;
    public OnFontSelectedListener listener;

    public static FontPickerBottomSheet newInstance(String currentFont) {
        FontPickerBottomSheet sheet = new FontPickerBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_CURRENT_FONT, currentFont);
        sheet.setArguments(args);
        return sheet;
    }

    public void setOnFontSelectedListener(OnFontSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_font_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing font counts as the default, the first entry of FONTS.
        selectedFont = getArguments() != null ? getArguments().getString(ARG_CURRENT_FONT) : null;
        if (selectedFont == null || selectedFont.isEmpty()) selectedFont = "poppins_bold";

        RecyclerView recycler = view.findViewById(R.id.recyclerFonts);
        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        recycler.setAdapter(new FeaturedAdapter(this, new ArrayList<>(NameStyleHelper.FONTS.entrySet()), 5));
    }
}

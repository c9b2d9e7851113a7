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
 * Lista os efeitos do nome (NameStyleHelper.EFFECTS), cada um prévia na cor atual do nome.
 */
public class NameEffectPickerBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_CURRENT_EFFECT = "current_effect";
    private static final String ARG_CURRENT_COLOR = "current_color";

    public interface OnEffectSelectedListener {
        void onEffectSelected(String effectKey);
    }

    /** Efeito marcado ("" para nenhum). */
    public String selectedEffect;
    /** Cor do nome usada nas prévias. */
    public String currentColor;
    public OnEffectSelectedListener listener;

    public static NameEffectPickerBottomSheet newInstance(String currentEffect, String currentColor) {
        NameEffectPickerBottomSheet sheet = new NameEffectPickerBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_CURRENT_EFFECT, currentEffect);
        args.putString(ARG_CURRENT_COLOR, currentColor);
        sheet.setArguments(args);
        return sheet;
    }

    public void setOnEffectSelectedListener(OnEffectSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_name_effect_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        selectedEffect = args != null ? args.getString(ARG_CURRENT_EFFECT) : null;
        currentColor = args != null ? args.getString(ARG_CURRENT_COLOR) : null;

        RecyclerView recycler = view.findViewById(R.id.recyclerEffects);
        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        recycler.setAdapter(new FeaturedAdapter(this, new ArrayList<>(NameStyleHelper.EFFECTS.entrySet()), 6));
    }
}

package com.belbezo.cinevs.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;

/**
 * Base dos fragments: acompanha a cor de destaque do ThemeManager enquanto a view existe.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeManager.getInstance().accentColor.observe(getViewLifecycleOwner(),
                new AccessTokenActivity$$ExternalSyntheticLambda6(this, 2));
    }

    /** Chamado a cada mudança da cor de destaque (e uma vez ao criar a view). */
    public void onAccentColorChanged(int color) {
    }

    public static void $r8$lambda$NnElS2__NGjGECVW0WDTfQj5GzA(BaseFragment fragment, Integer color) {
        if (color != null) fragment.onAccentColorChanged(color);
    }
}

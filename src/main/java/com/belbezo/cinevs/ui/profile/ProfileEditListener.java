/*
 * Adapts one ProfileEditActivity to the avatar result callback and to each bottom-sheet listener.
 * Every event is forwarded unchanged to the matching package-private handler. A new instance is
 * created for each registration or sheet, and each holds the same activity.
 */
package com.belbezo.cinevs.ui.profile;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.belbezo.cinevs.models.ShopItem;

// Listener único que repassa ao ProfileEditActivity os resultados de avatar e das bottom sheets.

final class ProfileEditListener extends ProfileEditActivity$$ExternalSyntheticLambda6 implements FontPickerBottomSheet.OnFontSelectedListener, ActivityResultCallback, DecorationSelectorBottomSheet.OnDecorationChangedListener, ColorPickerBottomSheet.OnColorSelectedListener, EffectSelectorBottomSheet.OnEffectChangedListener, NameEffectPickerBottomSheet.OnEffectSelectedListener {

    private final ProfileEditActivity activity;

    ProfileEditListener(ProfileEditActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The raw callback delivers an Object. It is cast to ActivityResult because
     * setupAvatarLauncher registers this listener with StartActivityForResult.
     */
    @Override
    public void onActivityResult(Object result) {
        // Resultado da seleção de avatar
        activity.handleAvatarResult((ActivityResult) result);
    }

    @Override
    public void onFontSelected(String fontKey) {
        activity.onFontSelected(fontKey);
    }

    @Override
    public void onColorSelected(String colorHex) {
        activity.onColorSelected(colorHex);
    }

    /**
     * This is the name effect. onEffectChanged below handles the profile effect sheet.
     */
    @Override
    public void onEffectSelected(String effectKey) {
        activity.onNameEffectSelected(effectKey);
    }

    @Override
    public void onDecorationChanged(ShopItem item) {
        activity.onDecorationSelected(item);
    }

    @Override
    public void onEffectChanged(ShopItem item) {
        activity.onEffectSelected(item);
    }
}

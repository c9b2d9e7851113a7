/*
 * Bottom sheet that previews a shop cosmetic on the signed-in user's own profile. newInstance
 * stores the name, the type and a preview URL in arguments, using the asset URL unless it is null
 * or empty, in which case the image URL is used. onViewCreated reads these back, builds a minimal
 * ShopItem and passes it with the active profile and user to ShopProfilePreviewBinder. onStart
 * opens the sheet fully expanded over a transparent container.
 */
package com.belbezo.cinevs.ui.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.models.User;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ShopPreviewBottomSheet extends BottomSheetDialogFragment {
    private static final String ARG_ITEM_NAME = "item_name";
    private static final String ARG_ITEM_TYPE = "item_type";
    private static final String ARG_PREVIEW_URL = "preview_url";

    /**
     * Picks a subtitle by item type; equals is called on the literals, so a null type does not
     * throw and falls through to the generic text.
     */
    private String getSubtitle(String itemType) {
        return "avatar_decoration".equals(itemType) ? "Visualizando no avatar do seu perfil ativo" : "profile_effect".equals(itemType) ? "Visualizando no layout do perfil publico" : "Visualizacao do item";
    }

    public static ShopPreviewBottomSheet newInstance(ShopItem shopItem) {
        ShopPreviewBottomSheet shopPreviewBottomSheet = new ShopPreviewBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ITEM_NAME, shopItem.name);
        bundle.putString(ARG_ITEM_TYPE, shopItem.type);
        bundle.putString(ARG_PREVIEW_URL, (shopItem.assetUrl == null || shopItem.assetUrl.isEmpty()) ? shopItem.imageUrl : shopItem.assetUrl);
        shopPreviewBottomSheet.setArguments(bundle);
        return shopPreviewBottomSheet;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is STYLE_NORMAL, so only the theme changes; it is set here because
        // DialogFragment applies the style when it builds the dialog, which happens after
        // onCreate.
        setStyle(0, R.style.BottomSheetDialogTheme);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.bottom_sheet_shop_preview, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        View bottomSheet;
        BottomSheetBehavior behavior;
        super.onStart();
        if (getDialog() != null) {
            bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
        } else {
            bottomSheet = null;
        }
        if (bottomSheet != null) {
            // Colour 0 is fully transparent, so only the layout's own background shows.
            bottomSheet.setBackgroundColor(0);
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setSkipCollapsed(true);
            behavior.setState(3);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        String itemName;
        String itemType;
        String previewUrl;
        super.onViewCreated(view, bundle);
        if (getArguments() != null) {
            itemName = getArguments().getString(ARG_ITEM_NAME);
        } else {
            itemName = null;
        }
        if (getArguments() != null) {
            itemType = getArguments().getString(ARG_ITEM_TYPE);
        } else {
            itemType = null;
        }
        if (getArguments() != null) {
            previewUrl = getArguments().getString(ARG_PREVIEW_URL);
        } else {
            previewUrl = null;
        }
        TextView textView = (TextView) view.findViewById(R.id.textPreviewSheetTitle);
        TextView textView2 = (TextView) view.findViewById(R.id.textPreviewSheetSubtitle);
        textView.setText(itemName != null && !itemName.isEmpty() ? itemName : "Preview");
        textView2.setText(getSubtitle(itemType));
        AuthManager authManager = AuthManager.getInstance(requireContext());
        Profile activeProfile = authManager.getActiveProfile();
        User user = authManager.getUser();
        // Only the name, type and preview URL are set on this item; every other field keeps its
        // default.
        ShopItem shopItem = new ShopItem();
        shopItem.name = itemName;
        shopItem.type = itemType;
        shopItem.assetUrl = previewUrl;
        ShopProfilePreviewBinder.bind(view.findViewById(R.id.profilePreviewRoot), activeProfile, user, shopItem);
    }
}

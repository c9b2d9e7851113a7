package com.belbezo.cinevs.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.EffectSelectorAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.models.responses.EquippedResponse;
import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.utils.DurationKt;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Efeitos de perfil que o usuário possui (inventário "profile_effect"): tocar equipa no
 * perfil, "Remover" tira o equipado.
 */
public class EffectSelectorBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_PROFILE_ID = "profile_id";
    private static final String ARG_EQUIPPED_ID = "equipped_id";
    private static final String TYPE = "profile_effect";

    public interface OnEffectChangedListener {
        /** null when the effect was removed. */
        void onEffectChanged(ShopItem item);
    }

    public long profileId;
    /** -1 when nothing is equipped. */
    public long equippedItemId = -1;
    public View progressLoading;
    public TextView btnRemoveEffect;
    private TextView txtEmpty;
    public EffectSelectorAdapter adapter;
    public OnEffectChangedListener listener;

    public static EffectSelectorBottomSheet newInstance(long profileId, long equippedId) {
        EffectSelectorBottomSheet sheet = new EffectSelectorBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_PROFILE_ID, profileId);
        args.putLong(ARG_EQUIPPED_ID, equippedId);
        sheet.setArguments(args);
        return sheet;
    }

    public void setOnEffectChangedListener(OnEffectChangedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_effect_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        profileId = args.getLong(ARG_PROFILE_ID, -1);
        equippedItemId = args.getLong(ARG_EQUIPPED_ID, -1);

        progressLoading = view.findViewById(R.id.progressLoading);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        btnRemoveEffect = view.findViewById(R.id.btnRemoveEffect);

        adapter = new EffectSelectorAdapter();
        adapter.equippedItemId = equippedItemId;
        adapter.listener = new AccessTokenActivity$$ExternalSyntheticLambda6(this, 31);
        RecyclerView recycler = view.findViewById(R.id.recyclerEffects);
        recycler.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        recycler.setAdapter(adapter);

        if (equippedItemId > 0) {
            btnRemoveEffect.setVisibility(View.VISIBLE);
            btnRemoveEffect.setOnClickListener(v -> removeEffect());
        } else {
            btnRemoveEffect.setVisibility(View.GONE);
        }

        loadEffects();
    }

    private void loadEffects() {
        progressLoading.setVisibility(View.VISIBLE);
        ApiClient.enqueue(ApiClient.getService().getShopInventoryByType(TYPE), new ApiCallback<List<ShopItem>>() {
            @Override
            public void onSuccess(List<ShopItem> items) {
                if (!isAdded()) return;
                progressLoading.setVisibility(View.GONE);
                adapter.items.clear();
                if (items != null) adapter.items.addAll(items);
                adapter.notifyDataSetChanged();
                txtEmpty.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) return;
                progressLoading.setVisibility(View.GONE);
                DurationKt.show(requireContext(), 1, message != null ? message : "Erro ao carregar efeitos");
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isAdded()) return;
                progressLoading.setVisibility(View.GONE);
                DurationKt.show(requireContext(), 1, "Falha de conexão");
            }
        });
    }

    /**
     * Equips the tapped effect, tells the listener and closes the sheet.
     */
    private void equipEffect(ShopItem item) {
        if (item.id == equippedItemId) return;
        progressLoading.setVisibility(View.VISIBLE);
        HashMap<String, Object> body = new HashMap<>();
        body.put("profile_id", profileId);
        body.put("type", TYPE);
        body.put("item_id", item.id);
        ApiClient.enqueue(ApiClient.getService().shopEquip(body), new ApiCallback<EquippedResponse>() {
            @Override
            public void onSuccess(EquippedResponse response) {
                progressLoading.setVisibility(View.GONE);
                equippedItemId = item.id;
                adapter.equippedItemId = item.id;
                adapter.notifyDataSetChanged();
                if (listener != null) listener.onEffectChanged(item);
                if (getContext() != null) DurationKt.show(getContext(), 1, "Efeito aplicado!");
                dismiss();
            }

            @Override
            public void onError(int code, String message) {
                progressLoading.setVisibility(View.GONE);
                if (getContext() != null) {
                    DurationKt.show(getContext(), 1, message != null ? message : "Erro ao equipar");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progressLoading.setVisibility(View.GONE);
                if (getContext() != null) DurationKt.show(getContext(), 1, "Falha de conexão");
            }
        });
    }

    /**
     * Unequips the profile's effect (no item_id for the slot).
     */
    public void removeEffect() {
        progressLoading.setVisibility(View.VISIBLE);
        HashMap<String, Object> body = new HashMap<>();
        body.put("profile_id", profileId);
        body.put("type", TYPE);
        ApiClient.enqueue(ApiClient.getService().shopEquip(body), new ApiCallback<EquippedResponse>() {
            @Override
            public void onSuccess(EquippedResponse response) {
                progressLoading.setVisibility(View.GONE);
                equippedItemId = -1;
                adapter.equippedItemId = -1;
                adapter.notifyDataSetChanged();
                btnRemoveEffect.setVisibility(View.GONE);
                if (listener != null) listener.onEffectChanged(null);
                if (getContext() != null) DurationKt.show(getContext(), 1, "Efeito removido");
                dismiss();
            }

            @Override
            public void onError(int code, String message) {
                progressLoading.setVisibility(View.GONE);
                if (getContext() != null) {
                    DurationKt.show(getContext(), 1, message != null ? message : "Erro ao remover");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progressLoading.setVisibility(View.GONE);
                if (getContext() != null) DurationKt.show(getContext(), 1, "Falha de conexão");
            }
        });
    }

    public static void $r8$lambda$xDsnPr0vLL08y7OY8RcwfM6rTtM(EffectSelectorBottomSheet sheet, ShopItem item) {
        sheet.equipEffect(item);
    }
}

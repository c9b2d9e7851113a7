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
import com.belbezo.cinevs.ui.football.WorkLauncherImpl;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.DecorationSelectorAdapter;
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
 * Decorações de avatar que o usuário possui (inventário "avatar_decoration"): tocar equipa no
 * perfil, "Remover" tira a equipada.
 */
public class DecorationSelectorBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_PROFILE_ID = "profile_id";
    private static final String ARG_EQUIPPED_ID = "equipped_id";
    private static final String TYPE = "avatar_decoration";

    public interface OnDecorationChangedListener {
        /** null when the decoration was removed. */
        void onDecorationChanged(ShopItem item);
    }

    public long profileId;
    /** -1 when nothing is equipped. */
    public long equippedItemId = -1;
    public View progressLoading;
    public TextView btnRemoveDecoration;
    private TextView txtEmpty;
    public DecorationSelectorAdapter adapter;
    public OnDecorationChangedListener listener;

    public static DecorationSelectorBottomSheet newInstance(long profileId, long equippedId) {
        DecorationSelectorBottomSheet sheet = new DecorationSelectorBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_PROFILE_ID, profileId);
        args.putLong(ARG_EQUIPPED_ID, equippedId);
        sheet.setArguments(args);
        return sheet;
    }

    public void setOnDecorationChangedListener(OnDecorationChangedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_decoration_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        profileId = args.getLong(ARG_PROFILE_ID, -1);
        equippedItemId = args.getLong(ARG_EQUIPPED_ID, -1);

        progressLoading = view.findViewById(R.id.progressLoading);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        btnRemoveDecoration = view.findViewById(R.id.btnRemoveDecoration);

        adapter = new DecorationSelectorAdapter();
        adapter.equippedItemId = equippedItemId;
        adapter.listener = new AccessTokenActivity$$ExternalSyntheticLambda6(this, 30);
        RecyclerView recycler = view.findViewById(R.id.recyclerDecorations);
        recycler.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        recycler.setAdapter(adapter);

        if (equippedItemId > 0) {
            btnRemoveDecoration.setVisibility(View.VISIBLE);
            btnRemoveDecoration.setOnClickListener(v -> removeDecoration());
        } else {
            btnRemoveDecoration.setVisibility(View.GONE);
        }

        loadDecorations();
    }

    private void loadDecorations() {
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
                DurationKt.show(requireContext(), 1, message != null ? message : "Erro ao carregar decorações");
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
     * Equips the tapped decoration; the reply (WorkLauncherImpl) marks it, tells the listener and
     * closes the sheet.
     */
    private void equipDecoration(ShopItem item) {
        if (item.id == equippedItemId) return;
        progressLoading.setVisibility(View.VISIBLE);
        HashMap<String, Object> body = new HashMap<>();
        body.put("profile_id", profileId);
        body.put("type", TYPE);
        body.put("item_id", item.id);
        ApiClient.enqueue(ApiClient.getService().shopEquip(body), new WorkLauncherImpl(this, item, 29));
    }

    /**
     * Unequips the profile's decoration (no item_id for the slot).
     */
    public void removeDecoration() {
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
                btnRemoveDecoration.setVisibility(View.GONE);
                if (listener != null) listener.onDecorationChanged(null);
                if (getContext() != null) DurationKt.show(getContext(), 1, "Decoração removida");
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

    public static void $r8$lambda$BgbX7hCXYqSs3q27tKRePF69lh8(DecorationSelectorBottomSheet sheet, ShopItem item) {
        sheet.equipDecoration(item);
    }
}

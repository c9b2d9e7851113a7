package com.belbezo.cinevs.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.CineVsApp$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.FreeChannelCardAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.UnlockManager;
import com.belbezo.cinevs.models.FreeChannel;
import com.belbezo.cinevs.models.responses.FreeChannelsResponse;
import com.belbezo.cinevs.ui.live.LivePlayerActivity;
import com.belbezo.cinevs.utils.DurationKt;

import java.util.ArrayList;

/**
 * Todos os canais grátis, por cima da Home (a linha da Home mostra só os seis primeiros). Voltar
 * fecha a sobreposição.
 */
public class FreeChannelsFragment extends Fragment {

    private FreeChannelCardAdapter adapter;
    private ProgressBar progressLoading;
    private TextView textEmpty;

    public static FreeChannelsFragment newInstance() {
        return new FreeChannelsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_free_channels, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressLoading = view.findViewById(R.id.progressLoading);
        textEmpty = view.findViewById(R.id.textEmpty);
        view.findViewById(R.id.btnBack).setOnClickListener(v -> getParentFragmentManager().popBackStack());

        RecyclerView recycler = view.findViewById(R.id.recyclerFreeChannels);
        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new FreeChannelCardAdapter(true, (channel, position) -> openChannel(channel));
        recycler.setAdapter(adapter);
        loadChannels();
    }

    private void loadChannels() {
        progressLoading.setVisibility(View.VISIBLE);
        ApiClient.enqueue(ApiClient.getService().getFreeChannels(), new ApiCallback<FreeChannelsResponse>() {
            @Override
            public void onSuccess(FreeChannelsResponse data) {
                if (!isAdded()) return;
                ArrayList<FreeChannel> active = new ArrayList<>();
                if (data.channels != null) {
                    for (FreeChannel channel : data.channels) {
                        if (channel.isActive) active.add(channel);
                    }
                }
                progressLoading.setVisibility(View.GONE);
                adapter.setItems(active);
                textEmpty.setVisibility(active.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String message) {
                showError(message);
            }

            @Override
            public void onFailure(Throwable throwable) {
                showError("Você está sem conexão");
            }
        });
    }

    private void showError(String message) {
        if (!isAdded()) return;
        progressLoading.setVisibility(View.GONE);
        textEmpty.setText(message != null ? message : "Erro ao carregar canais");
        textEmpty.setVisibility(View.VISIBLE);
    }

    private void openChannel(FreeChannel channel) {
        if (channel == null || !channel.hasVideoUrl()) {
            DurationKt.show(getContext(), 1, "Canal indisponível no momento.");
            return;
        }
        UnlockManager.ensureUnlocked(requireActivity(), new CineVsApp$$ExternalSyntheticLambda6(this, channel, 18));
    }

    /** Abre o canal no player ao vivo, depois que a porta de desbloqueio libera. */
    public static void $r8$lambda$WBntgsHsYL_Cn8GWYfO1t8QE_ow(FreeChannelsFragment fragment, FreeChannel channel) {
        if (fragment.getContext() == null) return;
        Intent intent = new Intent(fragment.requireContext(), LivePlayerActivity.class);
        intent.putExtra("channel_name", channel.name);
        intent.putExtra("channel_url", channel.videoUrl);
        intent.putExtra("is_free_channel", true);
        fragment.startActivity(intent);
    }
}

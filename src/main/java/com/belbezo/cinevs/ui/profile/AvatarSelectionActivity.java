package com.belbezo.cinevs.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.AvatarSectionAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.Avatar;
import com.belbezo.cinevs.models.AvatarSection;
import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.ui.base.BaseActivity;

import java.util.List;

/**
 * Escolha do avatar do perfil, por seções (GET app/avatars). Devolve result_avatar_id e
 * result_avatar_url; recebe o avatar atual em extra_selected_avatar_id.
 */
public class AvatarSelectionActivity extends BaseActivity {

    public static final String EXTRA_SELECTED_AVATAR_ID = "extra_selected_avatar_id";
    public static final String RESULT_AVATAR_ID = "result_avatar_id";
    public static final String RESULT_AVATAR_URL = "result_avatar_url";

    private ProgressBar progressLoading;
    private TextView txtEmpty;
    private AvatarSectionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_selection);

        progressLoading = findViewById(R.id.progressLoading);
        txtEmpty = findViewById(R.id.txtEmpty);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        adapter = new AvatarSectionAdapter();
        adapter.selectedAvatarId = getIntent().getLongExtra(EXTRA_SELECTED_AVATAR_ID, -1);
        adapter.avatarClickListener = new AccessTokenActivity$$ExternalSyntheticLambda6(this, 32);

        RecyclerView recycler = findViewById(R.id.recyclerSections);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        loadAvatars();
    }

    private void loadAvatars() {
        progressLoading.setVisibility(View.VISIBLE);
        txtEmpty.setVisibility(View.GONE);
        ApiClient.enqueue(ApiClient.getService().getAvatars(), new ApiCallback<List<AvatarSection>>() {
            @Override
            public void onSuccess(List<AvatarSection> sections) {
                progressLoading.setVisibility(View.GONE);
                adapter.sections.clear();
                if (sections != null) adapter.sections.addAll(sections);
                adapter.notifyDataSetChanged();
                if (adapter.sections.isEmpty()) {
                    txtEmpty.setText("Nenhum avatar disponível");
                    txtEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String message) {
                showError(message != null ? message : "Erro ao carregar avatares");
            }

            @Override
            public void onFailure(Throwable t) {
                showError("Falha de conexão");
            }
        });
    }

    private void showError(String message) {
        progressLoading.setVisibility(View.GONE);
        txtEmpty.setText(message);
        txtEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the tapped avatar to the profile editor.
     */
    private void selectAvatar(Avatar avatar) {
        Intent data = new Intent();
        data.putExtra(RESULT_AVATAR_ID, avatar.id);
        data.putExtra(RESULT_AVATAR_URL, avatar.imageUrl != null ? avatar.imageUrl : avatar.image);
        setResult(RESULT_OK, data);
        finish();
    }

    public static void $r8$lambda$R7tznBhVnjlnwfdDwMdyxLZpf5I(AvatarSelectionActivity activity, Avatar avatar) {
        activity.selectAvatar(avatar);
    }
}

package com.belbezo.cinevs.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.ProfileAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.ui.account.AccountFragment$2;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.shop.ShopRunnable;
import com.belbezo.cinevs.utils.DurationKt;
import com.belbezo.cinevs.utils.zzs;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;

import java.util.List;

/**
 * "Quem está assistindo?": escolhe o perfil ativo e abre a tela principal. Com start_edit_mode
 * (ou o botão de gerenciar) os toques abrem a edição do perfil; o bloco "+" cria um perfil novo.
 */
public class ProfileSelectionActivity extends BaseActivity {

    public static final String EXTRA_START_EDIT_MODE = "start_edit_mode";

    public ProfileAdapter adapter;
    private TextView btnManage;
    private View layoutLoading;
    private TextView txtError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_selection);

        btnManage = findViewById(R.id.btnManageProfiles);
        layoutLoading = findViewById(R.id.layoutLoading);
        txtError = findViewById(R.id.txtError);

        adapter = new ProfileAdapter();
        adapter.listener = new zzs(this, 12);
        adapter.editMode = getIntent().getBooleanExtra(EXTRA_START_EDIT_MODE, false);

        RecyclerView recycler = findViewById(R.id.recyclerProfiles);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        recycler.setAdapter(adapter);

        btnManage.setOnClickListener(v -> setEditMode(!adapter.editMode));
        updateManageButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so a profile created or edited meanwhile shows up.
        loadProfiles();
    }

    @Override
    public void onAccentColorChanged(int color) {
        btnManage.setTextColor(color);
    }

    private void setEditMode(boolean editMode) {
        adapter.editMode = editMode;
        adapter.notifyDataSetChanged();
        updateManageButton();
    }

    private void updateManageButton() {
        btnManage.setText(adapter.editMode ? "Concluído" : "Gerenciar perfis");
    }

    private void loadProfiles() {
        showLoading(true);
        txtError.setVisibility(View.GONE);
        ApiClient.enqueue(ApiClient.getService().getProfiles(), new ApiCallback<List<Profile>>() {
            @Override
            public void onSuccess(List<Profile> profiles) {
                showLoading(false);
                Long activeId = AuthManager.getInstance().getActiveProfileId();
                adapter.selectedProfileId = activeId != null ? activeId : -1;
                adapter.setProfiles(profiles);
            }

            @Override
            public void onError(int code, String message) {
                showLoading(false);
                txtError.setText(message != null ? message : "Erro ao carregar perfis");
                txtError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable t) {
                showLoading(false);
                txtError.setText("Falha de conexão");
                txtError.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showLoading(boolean loading) {
        layoutLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes the profile active and opens the main screen in a fresh task; a profile with a PIN
     * asks for it first.
     */
    public void selectProfile(Profile profile) {
        if (profile.hasPin()) {
            showPinVerifyDialog(profile);
        } else {
            openProfile(profile);
        }
    }

    private void openProfile(Profile profile) {
        AuthManager.getInstance().setActiveProfile(profile);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void openEditProfile(long profileId) {
        Intent intent = new Intent(this, ProfileEditActivity.class);
        intent.putExtra(ProfileEditActivity.EXTRA_PROFILE_ID, profileId);
        startActivity(intent);
    }

    /**
     * A profile without an avatar can't be used until one is chosen in the editor.
     */
    public void showAvatarRequiredDialog(Profile profile) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_avatar_required, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView btnChoose = view.findViewById(R.id.btnChooseAvatar);
        btnChoose.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getInstance().currentAccent));
        btnChoose.setOnClickListener(v -> onProfileDialogClick(this, dialog, profile, v));
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> onDialogButtonClick(dialog, v));
        dialog.show();
    }

    /**
     * PIN check before a protected profile can be opened or edited. "Esqueci o PIN" confirms the account
     * with Google instead.
     */
    private void showPinVerifyDialog(Profile profile) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pin_verify, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(true).create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        int accent = ThemeManager.getInstance().currentAccent;
        ((ImageView) view.findViewById(R.id.iconLock)).setImageTintList(ColorStateList.valueOf(accent));
        View[] dots = {
                view.findViewById(R.id.dot1),
                view.findViewById(R.id.dot2),
                view.findViewById(R.id.dot3),
                view.findViewById(R.id.dot4)
        };
        EditText inputHidden = view.findViewById(R.id.editHiddenPin);
        TextView txtPinError = view.findViewById(R.id.txtPinError);
        TextView btnConfirm = view.findViewById(R.id.btnPinConfirm);
        TextView btnCancel = view.findViewById(R.id.btnPinCancel);
        TextView btnForgot = view.findViewById(R.id.btnForgotPin);
        btnConfirm.setBackgroundTintList(ColorStateList.valueOf(accent));
        btnForgot.setTextColor(accent);

        inputHidden.addTextChangedListener(new AccountFragment$2(this, txtPinError, accent, dots, 2));

        btnConfirm.setOnClickListener(v -> {
            String pin = inputHidden.getText().toString().trim();
            if (pin.length() == 4 && pin.equals(profile.pin)) {
                dialog.dismiss();
                if (adapter.editMode) {
                    openEditProfile(profile.id);
                } else {
                    openProfile(profile);
                }
            } else {
                inputHidden.setText("");
                txtPinError.setVisibility(View.VISIBLE);
            }
        });
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnForgot.setOnClickListener(v -> {
            dialog.dismiss();
            verifyIdentity(profile);
        });

        dialog.show();
        inputHidden.requestFocus();
        inputHidden.postDelayed(new ShopRunnable(this, inputHidden, 9), 200);
    }

    /**
     * Confirms the account owner through Google sign-in, then opens the profile so its PIN can be
     * changed.
     */
    private void verifyIdentity(Profile profile) {
        showLoading(true);
        GetSignInWithGoogleOption googleOption =
                new GetSignInWithGoogleOption.Builder("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com").build();
        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleOption)
                .build();
        CredentialManager.create(this).getCredentialAsync(this, request, null,
                ContextCompat.getMainExecutor(this), new ProfileSelectionActivity$4(this, profile));
    }

    private void showSoftKeyboard(EditText input) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    // Entradas estáticas usadas pelos listeners compartilhados

    public static void _$$Nest$mshowPinVerifyDialog(ProfileSelectionActivity activity, Profile profile) {
        activity.showPinVerifyDialog(profile);
    }

    public static void _$$Nest$mshowLoading(ProfileSelectionActivity activity) {
        activity.showLoading(false);
    }

    public static void $r8$lambda$qwDERlvvB0Pi0N5kASqr2PjnRa8(ProfileSelectionActivity activity, EditText input) {
        activity.showSoftKeyboard(input);
    }

    public static void onDialogButtonClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * "Escolher avatar" of the avatar-required dialog: opens the profile in the editor.
     */
    public static void onProfileDialogClick(ProfileSelectionActivity activity, AlertDialog dialog, Profile profile,
            View view) {
        dialog.dismiss();
        activity.openEditProfile(profile.id);
    }
}

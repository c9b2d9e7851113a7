/*
 * Creates or edits one profile. onCreate reads the profile id from the intent and wires every
 * section. In edit mode it also fetches the profile to fill the form, and fetches the equipped
 * shop items. Input collects in the activity's fields (avatar id, PIN, name style, username check
 * flags) instead of being sent at once; only saveProfile gathers them into a ProfileRequest, after
 * local checks. The avatar screen and the bottom sheets report back through ProfileEditListener,
 * which calls the package-private handlers here. A successful save or delete refreshes the current
 * user and then finishes with RESULT_OK, whatever that refresh returns.
 */
package com.belbezo.cinevs.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.FeedAdapter$1;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.requests.ProfileRequest;
import com.belbezo.cinevs.models.UsernameCheckResponse;
import com.belbezo.cinevs.models.responses.EquippedResponse;
import com.belbezo.cinevs.models.responses.MessageResponse;
import com.belbezo.cinevs.ui.account.AccountFragment$2;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.utils.NameStyleHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.HashMap;
import java.util.List;

import com.belbezo.cinevs.utils.DurationKt;

/**
 * ProfileEditActivity
 *
 * Tela de criação e edição de perfil.
 *
 * Modos:
 * - CRIAR (profileId ausente ou <= 0): cria novo perfil
 * - EDITAR (profileId > 0): carrega e atualiza perfil existente
 *
 * Seções exibíveis:
 * - Avatar + Nome + Username
 * - Avatar Decoration, Profile Effect (modo edição)
 * - Nome estilizado (assinantes): Fonte, Cor, Efeito
 * - PIN
 * - Conta Infantil, Permitir exclusivos
 * - Botão excluir → diálogo de confirmação → API delete
 *
 * Extra esperado:
 * - ProfileEditActivity.EXTRA_PROFILE_ID
 * - profileId > 0 indica edição, ausente/negativo indica criação
 *
 * Retorno:
 * - setResult(RESULT_OK) quando salva/exclui
 * - finish() direto quando cancela
 */
public class ProfileEditActivity extends BaseActivity {

    /**
     * Intent extra holding the profile id as a long. A missing extra reads as -1, which isEditMode
     * treats as create mode.
     */
    public static final String EXTRA_PROFILE_ID = "extra_profile_id";

    // =========================================================
    // Views principais
    // =========================================================

    private ImageButton btnBack;
    private TextView toolbarTitle;

    private ShapeableImageView imgSelectedAvatar;

    // Decoração animada sobreposta ao avatar
    public ImageView imgAvatarDecoration;

    // Container do avatar, clicável para selecionar o avatar.
    private FrameLayout avatarContainer;

    private EditText editName;

    public EditText editUsername;
    public ImageView iconUsernameStatus;

    public TextView txtUsernameHint;

    public LinearLayout layoutUsernameSuggestions;

    private LinearLayout chipContainerSuggestions;

    // PIN

    private LinearLayout rowPin;
    private TextView txtPinStatus;

    // Conta Infantil

    private SwitchMaterial switchKids;

    // Mais opções

    private LinearLayout rowMoreOptions;
    private LinearLayout layoutMoreOptions;
    private ImageView iconMoreOptionsArrow;

    // Permitir exclusivos

    private LinearLayout rowAllowExclusive;
    private SwitchMaterial switchAllowExclusive;

    // Ações finais

    private MaterialButton btnSave;
    private LinearLayout btnDeleteBottom;
    private View dividerDelete;

    private FrameLayout layoutLoading;

    // Decoração / efeito / perfil público

    private LinearLayout sectionDecoration;

    private LinearLayout rowAvatarDecoration;

    /**
     * Package-private because ProfilePreviewTarget writes the decoded decoration straight into it;
     * imgEffectPreview below is reached the same way.
     */
    ImageView imgDecorationPreview;

    private TextView txtDecorationStatus;

    private LinearLayout rowProfileEffect;

    ImageView imgEffectPreview;

    private TextView txtEffectStatus;

    private TextView btnViewPublicProfile;

    // Nome estilizado

    private LinearLayout sectionNameStyle;

    private TextView textNamePreview;

    private LinearLayout rowNameFont;

    private LinearLayout rowNameColor;

    private LinearLayout rowNameEffect;

    private TextView txtNameFontStatus;

    private TextView txtNameColorStatus;

    private TextView txtNameEffectStatus;

    private View viewNameColorDot;

    // =========================================================
    // Estado
    // =========================================================

    private long profileId = -1;

    // ID do avatar selecionado.
    private long selectedAvatarId = -1;

    // URL do avatar selecionado.
    private String selectedAvatarUrl = null;

    // PIN em memória até o perfil ser salvo no servidor.
    private String currentPin = null;

    /**
     * True only after the server confirmed the current text, or after populateForm marked the
     * loaded username. Every keystroke resets it to false before a new check is scheduled.
     */
    public boolean usernameAvailable = false;

    /**
     * Last username the server or the loaded profile vouched for. saveProfile accepts a username
     * equal to it even while usernameAvailable is false, for example when a check is still pending
     * after the same value was retyped.
     */
    public String lastCheckedUsername = null;

    /**
     * The pending debounced check, kept so the next keystroke can cancel it with removeCallbacks.
     */
    Runnable usernameCheckRunnable;

    /**
     * Bound to the main looper, so the delayed check starts on the UI thread.
     */
    final Handler usernameCheckHandler = new Handler(Looper.getMainLooper());

    // Decoração equipada no perfil.
    ShopItem equippedDecoration = null;

    // Efeito equipado no perfil.
    ShopItem equippedEffect = null;

    /**
     * Name style keys chosen in the pickers or loaded from the profile. Null means none chosen;
     * for subscribers saveProfile sends null as an empty string.
     */
    private String currentNameFont = null;

    private String currentNameColor = null;

    private String currentNameEffect = null;

    /**
     * Results from the avatar screen reach handleAvatarResult through the ProfileEditListener
     * registered with this launcher.
     */
    private ActivityResultLauncher avatarLauncher;

    /**
     * Looks up every view once. It must run after setContentView and before any setup method,
     * because they all use these fields without null checks.
     */
    private void bindViews() {
        // Toolbar

        btnBack = findViewById(R.id.btnBack);

        toolbarTitle = findViewById(R.id.toolbarTitle);

        // Avatar

        imgSelectedAvatar = findViewById(R.id.imgSelectedAvatar);

        imgAvatarDecoration = findViewById(R.id.imgAvatarDecoration);

        avatarContainer = findViewById(R.id.avatarContainer);

        // Inputs principais

        editName = findViewById(R.id.editName);

        editUsername = findViewById(R.id.editUsername);

        iconUsernameStatus = findViewById(R.id.iconUsernameStatus);

        txtUsernameHint = findViewById(R.id.txtUsernameHint);

        layoutUsernameSuggestions = findViewById(R.id.layoutUsernameSuggestions);

        chipContainerSuggestions = findViewById(R.id.chipContainerSuggestions);

        // PIN

        rowPin = findViewById(R.id.rowPin);

        txtPinStatus = findViewById(R.id.txtPinStatus);

        // Kids / exclusivos

        switchKids = findViewById(R.id.switchKids);

        rowMoreOptions = findViewById(R.id.rowMoreOptions);

        layoutMoreOptions = findViewById(R.id.layoutMoreOptions);

        iconMoreOptionsArrow = findViewById(R.id.iconMoreOptionsArrow);

        rowAllowExclusive = findViewById(R.id.rowAllowExclusive);

        switchAllowExclusive = findViewById(R.id.switchAllowExclusive);

        // Ações

        btnSave = findViewById(R.id.btnSave);

        btnDeleteBottom = findViewById(R.id.btnDeleteBottom);

        dividerDelete = findViewById(R.id.dividerDelete);

        // Loading

        layoutLoading = findViewById(R.id.layoutLoading);

        // Decoração / efeito / perfil público

        sectionDecoration = findViewById(R.id.sectionDecoration);

        rowAvatarDecoration = findViewById(R.id.rowAvatarDecoration);

        imgDecorationPreview = findViewById(R.id.imgDecorationPreview);

        txtDecorationStatus = findViewById(R.id.txtDecorationStatus);

        rowProfileEffect = findViewById(R.id.rowProfileEffect);

        imgEffectPreview = findViewById(R.id.imgEffectPreview);

        txtEffectStatus = findViewById(R.id.txtEffectStatus);

        btnViewPublicProfile = findViewById(R.id.btnViewPublicProfile);

        // Estilo do nome

        sectionNameStyle = findViewById(R.id.sectionNameStyle);

        textNamePreview = findViewById(R.id.textNamePreview);

        rowNameFont = findViewById(R.id.rowNameFont);

        rowNameColor = findViewById(R.id.rowNameColor);

        rowNameEffect = findViewById(R.id.rowNameEffect);

        txtNameFontStatus = findViewById(R.id.txtNameFontStatus);

        txtNameColorStatus = findViewById(R.id.txtNameColorStatus);

        txtNameEffectStatus = findViewById(R.id.txtNameEffectStatus);

        viewNameColorDot = findViewById(R.id.viewNameColorDot);
    }

    /**
     * registerForActivityResult may only be called before the activity reaches STARTED, which is
     * why onCreate calls this before anything else.
     */
    private void setupAvatarLauncher() {
        // Registro moderno ActivityResultLauncher

        avatarLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ProfileEditListener(this));
    }

    /**
     * A cancelled pick, or a result with no intent, leaves the previous avatar untouched. A result
     * without the id extra sets selectedAvatarId to -1, which hasSelectedAvatar then rejects on
     * save.
     */
    void handleAvatarResult(ActivityResult result) {
        // Apenas se o resultado foi positivo

        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Intent data = result.getData();

            // Captura os dados retornados pela tela de seleção

            selectedAvatarId = data.getLongExtra("result_avatar_id", -1);

            selectedAvatarUrl = data.getStringExtra("result_avatar_url");

            // Atualiza a ImageView

            updateAvatarPreview(selectedAvatarUrl);
        }
    }

    /**
     * Ids of 0 or below count as no avatar; -1 is the unset value used across this class.
     */
    private boolean hasSelectedAvatar() {
        return selectedAvatarId > 0;
    }

    /**
     * Gives the avatar a 2dp stroke in the error colour and plays a short pulse: it scales up to
     * 104% over 110 ms, then resetAvatarScale brings it back over another 110 ms.
     */
    private void showAvatarRequiredError() {
        DurationKt.show(this, 1, "Selecione um avatar para continuar");

        int color = getResources().getColor(R.color.error);

        imgSelectedAvatar.setStrokeColor(
                ColorStateList.valueOf(color));

        imgSelectedAvatar.setStrokeWidth(dp(2));

        avatarContainer.requestFocus();

        avatarContainer.animate()
                .scaleX(1.04f)
                .scaleY(1.04f)
                .setDuration(110)
                .withEndAction(() -> resetAvatarScale())
                .start();
    }

    private void resetAvatarScale() {
        avatarContainer.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(110)
                .start();
    }

    /**
     * A null or empty URL shows the generic person icon and leaves the stroke as it was. Otherwise
     * Glide loads the image circle-cropped, and the stroke takes the current accent, replacing any
     * error colour left by showAvatarRequiredError.
     */
    private void updateAvatarPreview(String url) {
        if (url != null && !url.isEmpty()) {
            Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    // Recorta em círculo
                    .transform(new CircleCrop())
                    // Fallback caso ocorra erro de carregamento
                    .placeholder(R.drawable.ic_person).error(R.drawable.ic_person).into(imgSelectedAvatar);

            // Borda na cor de destaque

            int currentAccent = ThemeManager.getInstance().currentAccent;

            imgSelectedAvatar.setStrokeColor(ColorStateList.valueOf(currentAccent));
        } else {
            imgSelectedAvatar.setImageResource(R.drawable.ic_person);
        }
    }

    /**
     * Reads isEditMode, so profileId must already be set. The delete action is wired only in edit
     * mode, because create mode has no server id to delete.
     */
    private void setupToolbar() {
        toolbarTitle.setText(isEditMode() ? "Editar perfil" : "Criar perfil");

        btnBack.setOnClickListener(v -> finish());

        if (isEditMode()) {
            dividerDelete.setVisibility(View.VISIBLE);

            btnDeleteBottom.setVisibility(View.VISIBLE);

            btnDeleteBottom.setOnClickListener(v -> confirmDelete());
        } else {
            dividerDelete.setVisibility(View.GONE);

            btnDeleteBottom.setVisibility(View.GONE);
        }
    }

    // =========================================================
    // Seleção Manual de Avatar
    // =========================================================

    private void setupAvatarClick() {
        // The current id is passed to the selection screen only when one is set (above 0); on a
        // first pick nothing is sent.
        avatarContainer.setOnClickListener(v -> {
            Intent intent = new Intent(this, AvatarSelectionActivity.class);

            // Envia o ID já selecionado, se houver

            if (selectedAvatarId > 0) intent.putExtra("extra_selected_avatar_id", selectedAvatarId);

            avatarLauncher.launch(intent);
        });
    }

    /**
     * Draws the status once at setup as Desativado, since currentPin is still null. populateForm
     * redraws it when the loaded profile has a PIN.
     */
    private void setupPinRow() {
        rowPin.setOnClickListener(v -> showPinDialog());

        updatePinStatus();
    }

    /**
     * A held PIN opens the manage dialog, which offers change or remove. Otherwise the input
     * dialog opens directly.
     */
    private void showPinDialog() {
        if (currentPin != null && !currentPin.isEmpty()) {
            showPinManageDialog();
        } else {
            showPinInputDialog();
        }
    }

    private void setupMoreOptions() {
        // Toggles the options panel from its current visibility. The arrow rotates to 180° when
        // the panel opens and back to 0° when it closes, over 200 ms.
        rowMoreOptions.setOnClickListener(v -> {
            boolean expanded = layoutMoreOptions.getVisibility() == View.VISIBLE;

            layoutMoreOptions.setVisibility(expanded ? View.GONE : View.VISIBLE);

            iconMoreOptionsArrow.animate().rotation(expanded ? 0f : 180f).setDuration(200).start();
        });

        // Each change of the kids switch re-applies the rule that a kids profile cannot allow
        // exclusive content.
        switchKids.setOnCheckedChangeListener((button, checked) -> updateMoreOptionsVisibility());
    }

    /**
     * Turning kids on hides the exclusive row and unchecks its switch, so a hidden true value
     * cannot survive. Turning kids off shows the row again but leaves the switch off.
     */
    private void updateMoreOptionsVisibility() {
        if (switchKids.isChecked()) {
            rowAllowExclusive.setVisibility(View.GONE);

            switchAllowExclusive.setChecked(false);
        } else {
            rowAllowExclusive.setVisibility(View.VISIBLE);
        }
    }

    private void setupUsernameCheck() {
        // These checks only drive the hint; saveProfile repeats the length and character checks on
        // its own.
        editUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Normalized the same way saveProfile normalizes it, so the string checked matches
                // the string sent; for example " Ana_1 " becomes "ana_1".
                String username = s.toString().trim().toLowerCase();

                iconUsernameStatus.setVisibility(View.GONE);

                layoutUsernameSuggestions.setVisibility(View.GONE);

                // Any edit voids the previous result until a new check for this exact text
                // succeeds.
                usernameAvailable = false;

                // Cancelled even when the new text turns out invalid, so a check for older text
                // never fires.
                if (usernameCheckRunnable != null)
                    usernameCheckHandler.removeCallbacks(usernameCheckRunnable);

                // Below 3 characters, no server check is scheduled and any pending one is
                // cancelled.
                if (username.length() < 3) {
                    txtUsernameHint.setText("Letras, números e _ (3-30 caracteres)");

                    txtUsernameHint.setTextColor(getResources().getColor(R.color.text_tertiary));

                    return;
                }

                // matches needs the whole string to fit the pattern, so "ana.b" is rejected here
                // and no request is sent.
                if (!username.matches("[a-z0-9_]+")) {
                    txtUsernameHint.setText("Apenas letras, números e _");

                    txtUsernameHint.setTextColor(getResources().getColor(R.color.error));

                    return;
                }

                txtUsernameHint.setText("Verificando...");

                txtUsernameHint.setTextColor(getResources().getColor(R.color.text_tertiary));

                if (usernameCheckRunnable != null)
                    usernameCheckHandler.removeCallbacks(usernameCheckRunnable);

                // The lambda captures this keystroke's username, so the request checks the text as
                // it was typed, not as it is when the delay ends.
                usernameCheckRunnable = () -> checkUsernameAvailability(username);

                // A 500 ms debounce. Typing "abcd" quickly schedules and cancels a check for
                // "abc", and only "abcd" reaches the server.
                usernameCheckHandler.postDelayed(usernameCheckRunnable, 500);
            }
        });
    }

    /**
     * Sends the username, plus profile_id in edit mode. Only the success path changes the UI;
     * errors and network failures leave the hint on Verificando.
     */
    public final void checkUsernameAvailability(String username) {
        HashMap<String, Object> body = new HashMap<>();

        body.put("username", username);

        // No modo edição, envia também o profile_id

        if (isEditMode()) {
            body.put("profile_id", profileId);
        }

        ApiClient.enqueue(ApiClient.getService().checkUsername(body), new ApiCallback<UsernameCheckResponse>() {
            @Override
            public void onSuccess(UsernameCheckResponse response) {
                String current = editUsername.getText() != null ? editUsername.getText().toString().trim().toLowerCase() : "";

                // Drops replies for text the user has since changed. A reply for "ana" that
                // arrives after the field reads "anab" is ignored, so it cannot set
                // usernameAvailable for the wrong value.
                if (!username.equals(current)) return;

                iconUsernameStatus.setVisibility(View.VISIBLE);

                // A null response takes the unavailable branch.
                if (response != null && response.available) {
                    usernameAvailable = true;

                    lastCheckedUsername = username;

                    iconUsernameStatus.setImageResource(R.drawable.ic_check_circle_filled);

                    iconUsernameStatus.setColorFilter(0xFF4CAF50);

                    txtUsernameHint.setText("Username disponível!");

                    txtUsernameHint.setTextColor(getResources().getColor(R.color.text_tertiary));

                    layoutUsernameSuggestions.setVisibility(View.GONE);
                } else {
                    usernameAvailable = false;

                    iconUsernameStatus.setImageResource(R.drawable.ic_check_circle_filled);

                    iconUsernameStatus.setColorFilter(0xFF991B1B);

                    txtUsernameHint.setText("Username indisponível");

                    txtUsernameHint.setTextColor(getResources().getColor(R.color.error));

                    // Suggestions appear only on the unavailable branch, and only when the server
                    // sent a list.
                    if (response != null && response.suggestions != null) {
                        showUsernameSuggestions(response.suggestions);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // Silencioso

            }

            @Override
            public void onFailure(Throwable t) {
                // Silencioso

            }
        });
    }

    /**
     * Rebuilds the chip row from scratch on each call, so suggestions from earlier checks never
     * pile up.
     */
    public final void showUsernameSuggestions(List<String> suggestions) {
        chipContainerSuggestions.removeAllViews();

        int currentAccent = ThemeManager.getInstance().currentAccent;

        for (String suggestion : suggestions) {
            TextView chip = new TextView(this);

            chip.setText("#" + suggestion);

            chip.setTextColor(currentAccent);

            chip.setTextSize(13);

            // Sizes go through dp; for example dp(14) at density 2.0 is 28 px.
            chip.setPadding(dp(14), dp(8), dp(14), dp(8));

            chip.setBackgroundResource(R.drawable.bg_input_rounded);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMarginEnd(dp(8));

            chip.setLayoutParams(params);

            // Tapping a chip writes the raw suggestion, without the leading #, into the field.
            // That fires the text watcher and a fresh availability check.
            chip.setOnClickListener(v -> selectUsernameSuggestion(suggestion, chip));

            chipContainerSuggestions.addView(chip);
        }

        layoutUsernameSuggestions.setVisibility(View.VISIBLE);
    }

    private void selectUsernameSuggestion(String suggestion, View chipView) {
        editUsername.setText(suggestion);

        // Puts the cursor after the last character of the suggestion.
        editUsername.setSelection(suggestion.length());
    }

    private void setupSaveButton() {
        btnSave.setOnClickListener(v -> saveProfile());
    }

    // Validações mínimas:

    // - nome obrigatório;
    // - avatar obrigatório;
    // - username obrigatório;
    // - username deve ser válido e disponível (ou igual ao último verificado).
    private void saveProfile() {
        // The checks below run in order and stop at the first failure, so only one error shows at
        // a time. Nothing is sent until all of them pass.
        String name = editName.getText() != null ? editName.getText().toString().trim() : "";

        String username = editUsername.getText() != null ? editUsername.getText().toString().trim().toLowerCase() : "";

        if (name.isEmpty()) {
            editName.setError("Informe o nome do perfil");

            editName.requestFocus();

            return;
        }

        if (!hasSelectedAvatar()) {
            showAvatarRequiredError();

            return;
        }

        if (username.isEmpty()) {
            editUsername.setError("Informe o nome de usuário");

            editUsername.requestFocus();

            return;
        }

        if (username.length() < 3 || !username.matches("[a-z0-9_]+")) {
            editUsername.setError("Username inválido");

            editUsername.requestFocus();

            return;
        }

        // Passes when the last check for this text succeeded, or when the text equals
        // lastCheckedUsername. A loaded "joao_1" edited to "joao_2" and back passes at once. A new
        // name saved before its check returns is stopped here.
        if (!usernameAvailable && !username.equals(lastCheckedUsername)) {
            editUsername.setError("Verifique a disponibilidade");

            editUsername.requestFocus();

            return;
        }

        ProfileRequest body = new ProfileRequest(name);

        body.setUsername(username);

        // Usa o avatarId salvo na seleção manual

        if (selectedAvatarId > 0) {
            // The guard always holds at this point, because hasSelectedAvatar already returned
            // true above; the id is narrowed to int for the request.
            body.setAvatarId((int) selectedAvatarId);
        }

        body.setIsKids(switchKids.isChecked());

        // Kids profiles always send false, matching the hidden and unchecked switch.
        body.setAllowExclusive(
                switchKids.isChecked()
                        ? false
                        : switchAllowExclusive.isChecked()
        );

        // With no PIN held, an empty string is sent rather than nothing. This is also how a PIN
        // removed in the manage dialog reaches the server.
        if (currentPin != null && !currentPin.isEmpty()) {
            body.setPin(currentPin);
        } else {
            body.setPin("");
        }

        // Estilo do nome só é enviado para assinantes

        User user = AuthManager.getInstance().getUser();

        // Non-subscribers send no style fields. Subscribers send all three, with an empty string
        // for any that is not chosen.
        if (user != null && user.hasSubscription()) {
            body.setNameFont(currentNameFont != null ? currentNameFont : "");

            body.setNameColor(currentNameColor != null ? currentNameColor : "");

            body.setNameEffect(currentNameEffect != null ? currentNameEffect : "");
        }

        // The overlay stays up until a callback in createOnServer or updateOnServer hides it.
        showLoading(true);

        if (isEditMode()) {
            updateOnServer(body);
        } else {
            createOnServer(body);
        }
    }

    /**
     * On success the screen closes through refreshUserAndClose. Errors keep the activity open and
     * show the server message, or a default text when the message is null.
     */
    private void createOnServer(ProfileRequest body) {
        ApiClient.enqueue(ApiClient.getService().createProfile(body), new ApiCallback<Profile>() {
            @Override
            public void onSuccess(Profile result) {
                showLoading(false);

                refreshUserAndClose();
            }

            @Override
            public void onError(int code, String message) {
                showLoading(false);

                DurationKt.show(ProfileEditActivity.this, 1, message != null ? message : "Erro ao criar perfil");
            }

            @Override
            public void onFailure(Throwable t) {
                showLoading(false);

                DurationKt.show(ProfileEditActivity.this, 1, "Falha de conexão");
            }
        });
    }

    private void updateOnServer(ProfileRequest body) {
        ApiClient.enqueue(ApiClient.getService().updateProfile(profileId, body), new ApiCallback<Profile>() {
            @Override
            public void onSuccess(Profile result) {
                Profile profile = result;

                showLoading(false);

                // Atualiza o perfil ativo no cache se foi editado

                Profile activeProfile = AuthManager.getInstance().getActiveProfile();

                // If the edited profile is the active one, the cached copy is replaced with the
                // server's response, so the cache holds the updated data.
                if (activeProfile != null && activeProfile.id == profile.id) {
                    AuthManager.getInstance().setActiveProfile(profile);
                }

                refreshUserAndClose();
            }

            @Override
            public void onError(int code, String message) {
                showLoading(false);

                DurationKt.show(ProfileEditActivity.this, 1, message != null ? message : "Erro ao atualizar perfil");
            }

            @Override
            public void onFailure(Throwable t) {
                showLoading(false);

                DurationKt.show(ProfileEditActivity.this, 1, "Falha de conexão");
            }
        });
    }

    /**
     * Confirming dismisses the dialog first, so it is gone while the loading overlay of
     * deleteProfile shows.
     */
    private void confirmDelete() {
        // Diálogo de confirmação de exclusão

        View contentView = getLayoutInflater().inflate(R.layout.dialog_confirm_delete, null);

        AlertDialog dialog = new AlertDialog.Builder(this).setView(contentView).create();

        if (dialog.getWindow() != null) {
            // A transparent window background lets the inflated layout's own background set the
            // dialog's visible shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Aplica a cor de destaque dinâmica no ícone de alerta

        int currentAccent = ThemeManager.getInstance().currentAccent;

        ((ImageView) contentView.findViewById(R.id.iconWarning)).setImageTintList(ColorStateList.valueOf(currentAccent));

        // Aplica a cor de destaque no botão de confirmar

        TextView btnConfirm = contentView.findViewById(R.id.btnConfirmDelete);

        btnConfirm.setBackgroundTintList(ColorStateList.valueOf(currentAccent));

        // Ação de confirmar: fecha o modal e executa a exclusão real

        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();

            deleteProfile();
        });

        View btnCancel = contentView.findViewById(R.id.btnCancelDelete);

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Uses the profileId from the intent. It is reachable only in edit mode, where the delete
     * button is wired.
     */
    private void deleteProfile() {
        showLoading(true);

        ApiClient.enqueue(ApiClient.getService().deleteProfile(profileId), new ApiCallback<MessageResponse>() {
            @Override
            public void onSuccess(MessageResponse result) {
                showLoading(false);

                DurationKt.show(ProfileEditActivity.this, 1, "Perfil excluído");

                refreshUserAndClose();
            }

            @Override
            public void onError(int code, String message) {
                showLoading(false);

                DurationKt.show(ProfileEditActivity.this, 1, message != null ? message : "Erro ao excluir perfil");
            }

            @Override
            public void onFailure(Throwable t) {
                showLoading(false);

                DurationKt.show(ProfileEditActivity.this, 1, "Falha de conexão");
            }
        });
    }

    /**
     * Used both for a first PIN and for changing one. The digits go into a hidden EditText; the
     * four dot views and the error text are handed to the AccountFragment$2 watcher attached to
     * that input.
     */
    private void showPinInputDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_pin, null);

        AlertDialog dialog = new AlertDialog.Builder(this).setView(contentView).create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Asks the window to show the keyboard. The delayed showSoftKeyboard call below asks
            // again 200 ms after the dialog is shown.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // Aplica a cor de destaque dinâmica no ícone de cadeado

        int currentAccent = ThemeManager.getInstance().currentAccent;

        ((ImageView) contentView.findViewById(R.id.iconLock)).setImageTintList(ColorStateList.valueOf(currentAccent));

        View[] dots = {contentView.findViewById(R.id.dot1), contentView.findViewById(R.id.dot2), contentView.findViewById(R.id.dot3), contentView.findViewById(R.id.dot4)};

        EditText hiddenInput = contentView.findViewById(R.id.editHiddenPin);

        TextView txtError = contentView.findViewById(R.id.txtPinError);

        View btnConfirm = contentView.findViewById(R.id.btnPinConfirm);

        View btnCancel = contentView.findViewById(R.id.btnPinCancel);

        // Aplica a cor de destaque no botão de confirmar

        btnConfirm.setBackgroundTintList(ColorStateList.valueOf(currentAccent));

        hiddenInput.addTextChangedListener(new AccountFragment$2(this, txtError, currentAccent, dots, 1));

        // Ação de confirmar com animação de erro

        btnConfirm.setOnClickListener(v -> onPinSubmit(hiddenInput, dialog, txtError, dots));

        // Ação de cancelar

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();

        // Teclado aberto automaticamente

        hiddenInput.requestFocus();

        hiddenInput.postDelayed(() -> showSoftKeyboard(hiddenInput), 200);
    }

    /**
     * Accepts exactly four characters after trim. The PIN is kept in memory and reaches the server
     * only when the profile is saved, so leaving the screen discards it.
     */
    private void onPinSubmit(EditText input, AlertDialog dialog, TextView txtError, View[] dots) {
        String pin = input.getText().toString().trim();

        if (pin.length() == 4) {
            // PIN válido: salva em memória e fecha o diálogo

            currentPin = pin;

            updatePinStatus();

            dialog.dismiss();
        } else {
            // PIN parcial ou inválido: mostra erro e aplica animação de tremor na linha de bolinhas

            txtError.setVisibility(View.VISIBLE);

            // The shake moves the dots' parent row, so all four dots move together; dots[0] must
            // have a View parent.
            View dotsRow = (View) dots[0].getParent();

            // Chained steps of 50 ms each, to 10, -10, 5 and back to 0 px, about 200 ms in total.
            // Each step starts from the end action of the one before.
            dotsRow.animate().translationX(10f).setDuration(50).withEndAction(() ->
                    dotsRow.animate().translationX(-10f).setDuration(50).withEndAction(() ->
                            dotsRow.animate().translationX(5f).setDuration(50).withEndAction(() ->
                                    dotsRow.animate().translationX(0f).setDuration(50).start()
                            ).start()
                    ).start()
            ).start();
        }
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it. A null service is skipped.
     */
    private void showSoftKeyboard(EditText input) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showPinManageDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_pin_manage, null);

        AlertDialog dialog = new AlertDialog.Builder(this).setView(contentView).create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Aplica a cor de destaque dinâmica no ícone de cadeado

        int currentAccent = ThemeManager.getInstance().currentAccent;

        ((ImageView) contentView.findViewById(R.id.iconLock)).setImageTintList(ColorStateList.valueOf(currentAccent));

        // Tinge as bolinhas do PIN

        LinearLayout dotsLayout = (LinearLayout) ((LinearLayout) contentView).getChildAt(3);

        // dotsLayout is taken from index 3 of the root. The layout's root must be a LinearLayout
        // whose fourth child is the dots row, or the casts above throw.
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            View v = dotsLayout.getChildAt(i);

            v.setBackgroundTintList(ColorStateList.valueOf(currentAccent));
        }

        View btnChange = contentView.findViewById(R.id.btnChangePin);

        // Aplica a cor de destaque no botão alterar

        btnChange.setBackgroundTintList(ColorStateList.valueOf(currentAccent));

        // Changing the PIN dismisses this dialog first and opens the input dialog; the PIN
        // confirmed there replaces currentPin.
        btnChange.setOnClickListener(v -> {
            dialog.dismiss();

            showPinInputDialog();
        });

        contentView.findViewById(R.id.btnRemovePin)
                .setOnClickListener(v -> {
                    // Removing only clears the in-memory copy; saveProfile then sends an empty
                    // PIN.
                    dialog.dismiss();

                    // Remove o PIN em memória

                    currentPin = null;

                    updatePinStatus();
                });

        contentView.findViewById(R.id.btnCancelManage)
                .setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    private void updatePinStatus() {
        boolean hasPin = currentPin != null && !currentPin.isEmpty();

        int currentAccent = ThemeManager.getInstance().currentAccent;

        if (hasPin) {
            txtPinStatus.setText("Ativado");

            txtPinStatus.setTextColor(currentAccent);
        } else {
            txtPinStatus.setText("Desativado");

            txtPinStatus.setTextColor(getResources().getColor(R.color.text_tertiary));
        }
    }

    /**
     * Re-tints only the stroke, and only once an avatar URL exists; the preview image itself stays
     * as it is.
     */
    @Override
    public void onAccentColorChanged(int newColor) {
        // Atualiza a borda do avatar

        if (selectedAvatarUrl != null) {
            imgSelectedAvatar.setStrokeColor(
                    ColorStateList.valueOf(newColor));
        }
    }

    /**
     * Called only from setupDecoration, so the style rows are wired only in edit mode. Subscribers
     * get a live preview on each name change, plus pickers that call back into onFontSelected,
     * onColorSelected and onNameEffectSelected. Others see the section dimmed to 40%, and each row
     * shows a subscribers-only message.
     */
    private void setupNameStyle() {
        User user = AuthManager.getInstance().getUser();

        boolean isSubscriber = user != null && user.hasSubscription();

        if (isSubscriber) {
            // Habilita os editores de estilo

            editName.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int st, int c, int a) {
                }

                public void onTextChanged(CharSequence s, int st, int b, int c) {
                }

                public void afterTextChanged(Editable s) {
                    updateNamePreview();
                }
            });

            rowNameFont.setOnClickListener(v -> {
                FontPickerBottomSheet sheet = FontPickerBottomSheet.newInstance(currentNameFont);

                sheet.setOnFontSelectedListener(new ProfileEditListener(ProfileEditActivity.this));

                sheet.show(getSupportFragmentManager(), "font_picker");
            });

            rowNameColor.setOnClickListener(v -> {
                ColorPickerBottomSheet sheet = ColorPickerBottomSheet.newInstance(currentNameColor);

                sheet.setOnColorSelectedListener(new ProfileEditListener(ProfileEditActivity.this));

                sheet.show(getSupportFragmentManager(), "color_picker");
            });

            rowNameEffect.setOnClickListener(v -> {
                // The effect picker also receives the current colour.
                NameEffectPickerBottomSheet sheet = NameEffectPickerBottomSheet.newInstance(currentNameEffect, currentNameColor);

                sheet.setOnEffectSelectedListener(new ProfileEditListener(ProfileEditActivity.this));

                sheet.show(getSupportFragmentManager(), "name_effect_picker");
            });

            // Draws the dot and the preview before populateForm fills the style fields;
            // populateForm redraws both once it runs.
            updateColorDot();

            updateNamePreview();
        } else {
            // Bloqueia a seção inteira visualmente

            sectionNameStyle.setAlpha(0.4f);

            View.OnClickListener lock = v -> DurationKt.show(ProfileEditActivity.this, 1, "Disponível apenas para assinantes");

            rowNameFont.setOnClickListener(lock);

            rowNameColor.setOnClickListener(lock);

            rowNameEffect.setOnClickListener(lock);
        }
    }

    /**
     * Falls back to white when no colour is chosen or Color.parseColor rejects the string. For
     * example "#FF0000" gives red, while "#GG0000" gives white.
     */
    private void updateColorDot() {
        int color = Color.WHITE;

        if (currentNameColor != null && !currentNameColor.isEmpty()) {
            try {
                color = Color.parseColor(currentNameColor);
            } catch (Exception ignored) {
            }
        }

        // Círculo desenhado via código

        GradientDrawable shape = new GradientDrawable();

        shape.setShape(GradientDrawable.OVAL);

        shape.setColor(color);

        // Borda de 1.5dp

        shape.setStroke((int) (1.5f * getResources().getDisplayMetrics().density), 0x33FFFFFF);

        viewNameColorDot.setBackground(shape);
    }

    /**
     * Shows the placeholder "Seu Nome" for an empty name. Font, colour and effect, including null
     * keys, are left to NameStyleHelper.applyStyle.
     */
    final void updateNamePreview() {
        String name = (editName.getText() != null) ? editName.getText().toString().trim() : "";

        textNamePreview.setText(name.isEmpty() ? "Seu Nome" : name);

        // Aplica os estilos

        NameStyleHelper.applyStyle(this, textNamePreview, currentNameFont, currentNameColor, currentNameEffect);
    }

    /**
     * A key missing from NameStyleHelper.FONTS, including null, displays as Poppins Bold. The
     * label is always accent-coloured, while colour and effect turn tertiary for their default.
     */
    void onFontSelected(String fontKey) {
        currentNameFont = fontKey;

        String displayName = NameStyleHelper.FONTS.get(fontKey);

        txtNameFontStatus.setText(displayName != null ? displayName : "Poppins Bold");

        // Pinta de accent

        int currentAccent = ThemeManager.getInstance().currentAccent;

        txtNameFontStatus.setTextColor(currentAccent);

        updateNamePreview();
    }

    /**
     * An unknown non-empty hex displays Padrão here, while populateForm shows the raw hex in the
     * same case.
     */
    void onColorSelected(String colorHex) {
        currentNameColor = colorHex;

        String displayName = NameStyleHelper.COLORS.get(colorHex);

        txtNameColorStatus.setText(displayName != null ? displayName : "Padrão");

        // Pinta de accent (exceto a cor padrão, que mantém tertiary)

        int currentAccent = ThemeManager.getInstance().currentAccent;

        boolean isDefault = colorHex == null || colorHex.isEmpty();

        txtNameColorStatus.setTextColor(isDefault ? getResources().getColor(R.color.text_tertiary) : currentAccent);

        updateColorDot();

        updateNamePreview();
    }

    void onNameEffectSelected(String effectKey) {
        currentNameEffect = effectKey;

        String displayName = NameStyleHelper.EFFECTS.get(effectKey);

        txtNameEffectStatus.setText(displayName != null ? displayName : "Nenhum");

        // Pinta de accent (exceto quando é "Nenhum", mantém tertiary)

        int currentAccent = ThemeManager.getInstance().currentAccent;

        boolean isNone = effectKey == null || effectKey.isEmpty();

        txtNameEffectStatus.setTextColor(isNone ? getResources().getColor(R.color.text_tertiary) : currentAccent);

        updateNamePreview();
    }

    /**
     * Edit mode only: the decoration and effect sheets and the public profile link all use the
     * existing profileId.
     */
    private void setupDecoration() {
        // Mostra a seção

        sectionDecoration.setVisibility(View.VISIBLE);

        rowAvatarDecoration.setOnClickListener(v -> openDecorationSelector());

        rowProfileEffect.setOnClickListener(v -> openEffectSelector());

        btnViewPublicProfile.setVisibility(View.VISIBLE);

        btnViewPublicProfile.setOnClickListener(v -> PublicProfileActivity.start(this, profileId));

        // Setup de estilo do nome (só assinantes)

        setupNameStyle();

        // Carrega decoração/efeito equipados

        loadEquippedDecoration();
    }

    /**
     * Passes -1 when nothing is equipped. The sheet reports the new choice through
     * ProfileEditListener into onDecorationSelected.
     */
    private void openDecorationSelector() {
        long equippedId = equippedDecoration != null ? equippedDecoration.id : -1;

        DecorationSelectorBottomSheet sheet = DecorationSelectorBottomSheet.newInstance(profileId, equippedId);

        sheet.setOnDecorationChangedListener(new ProfileEditListener(this));

        sheet.show(getSupportFragmentManager(), "decoration_selector");
    }

    private void openEffectSelector() {
        long equippedId = equippedEffect != null ? equippedEffect.id : -1;

        EffectSelectorBottomSheet sheet = EffectSelectorBottomSheet.newInstance(profileId, equippedId);

        sheet.setOnEffectChangedListener(new ProfileEditListener(this));

        sheet.show(getSupportFragmentManager(), "effect_selector");
    }

     /**
      * Only local state and previews change here; a null item resets the row to Nenhuma and hides
      * the overlay.
      */
     void onDecorationSelected(ShopItem item) {
        equippedDecoration = item;

        updateDecorationPreview(item);
    }

     void onEffectSelected(ShopItem item) {
        equippedEffect = item;

        updateEffectPreview(item);
    }

     /**
      * Prefers the animated asset URL and falls back to the static image URL. Two separate Glide
      * file loads feed the row preview (ProfilePreviewTarget with kind 0) and the overlay on the
      * avatar (FeedAdapter$1).
      */
     final void updateDecorationPreview(ShopItem item) {
        if (item != null) {
            txtDecorationStatus.setText(item.name);

            int currentAccent = ThemeManager.getInstance().currentAccent;

            txtDecorationStatus.setTextColor(currentAccent);

            // Mostra a decoração animada sobreposta ao avatar

            String url = item.assetUrl != null ? item.assetUrl : item.imageUrl;

            if (url != null && !url.isEmpty()) {
                // Preview da linha

                RequestBuilder builder = Glide.with(this).asFile().load(url);

                // asFile hands ProfilePreviewTarget a local file to decode as APNG.
                builder.into(new ProfilePreviewTarget(this, url, 0));

                // Overlay sobre o avatar

                RequestBuilder builder2 = Glide.with(this).asFile().load(url);

                builder2.into(new FeedAdapter$1(this, 8));
            }
        } else {
            // With no decoration, the row shows the person icon and the overlay on the avatar is
            // hidden.
            txtDecorationStatus.setText("Nenhuma");

            txtDecorationStatus.setTextColor(getResources().getColor(R.color.text_tertiary));

            imgDecorationPreview.setImageResource(R.drawable.ic_person);

            imgAvatarDecoration.setVisibility(View.GONE);
        }
    }

     /**
      * Same URL choice as the decoration preview, through ProfilePreviewTarget with kind 1.
      * Effects have no overlay on the avatar.
      */
     final void updateEffectPreview(ShopItem item) {
        if (item != null) {
            txtEffectStatus.setText(item.name);

            int currentAccent = ThemeManager.getInstance().currentAccent;

            txtEffectStatus.setTextColor(currentAccent);

            // Mostra o preview do efeito na linha

            String url = item.assetUrl != null ? item.assetUrl : item.imageUrl;

            if (url != null && !url.isEmpty()) {
                RequestBuilder builder = Glide.with(this).asFile().load(url);

                builder.into(new ProfilePreviewTarget(this, url, 1));
            }
        } else {
            txtEffectStatus.setText("Nenhum");

            txtEffectStatus.setTextColor(getResources().getColor(R.color.text_tertiary));

            imgEffectPreview.setImageResource(R.drawable.ic_person);
        }
    }

    /**
     * Errors and failures are ignored and leave the rows as they are. Only non-null slots in the
     * response overwrite state, so an empty slot keeps whatever was set before.
     */
    private void loadEquippedDecoration() {
        ApiClient.enqueue(ApiClient.getService().getShopEquipped(profileId), new ApiCallback<EquippedResponse>() {
            @Override
            public void onSuccess(EquippedResponse result) {
                EquippedResponse response = result;

                // Decoração de avatar, apenas se houver uma equipada

                if (response.avatarDecoration != null) {
                    equippedDecoration = response.avatarDecoration;

                    updateDecorationPreview(equippedDecoration);
                }

                // Efeito de perfil

                if (response.profileEffect != null) {
                    equippedEffect = response.profileEffect;

                    updateEffectPreview(equippedEffect);
                }
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private boolean isEditMode() {
        // Zero and negative ids both mean create mode.
        return profileId > 0;
    }

    /**
     * Unlike the equipped-items load, a failure here shows a message and finishes the activity
     * without setting a result.
     */
    private void loadProfile() {
        showLoading(true);

        ApiClient.enqueue(ApiClient.getService().getProfile(profileId), new ApiCallback<Profile>() {
            @Override
            public void onSuccess(Profile result) {
                Profile profile = result;

                showLoading(false);

                populateForm(profile);
            }

            @Override
            public void onError(int code, String message) {
                showLoading(false);

                DurationKt.show(ProfileEditActivity.this, 1, "Erro ao carregar perfil");

                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                showLoading(false);

                DurationKt.show(ProfileEditActivity.this, 1, "Falha de conexão");

                finish();
            }
        });
    }

    /**
     * Writes only the fields the server filled, so absent values keep the defaults set up in
     * onCreate.
     */
    final void populateForm(Profile profile) {
        if (profile.name != null) {
            editName.setText(profile.name);
        }

        if (profile.username != null && !profile.username.isEmpty()) {
            // setText fires the username watcher at once, which clears usernameAvailable and
            // schedules a check. The lines below run after it, so they restore the available state
            // and replace the Verificando hint.
            editUsername.setText(profile.username);

            // Marca como disponível pois é o username atual do próprio perfil

            lastCheckedUsername = profile.username;

            usernameAvailable = true;

            iconUsernameStatus.setVisibility(View.VISIBLE);

            iconUsernameStatus.setImageResource(R.drawable.ic_check_circle_filled);

            iconUsernameStatus.setColorFilter(0xFF4CAF50);

            txtUsernameHint.setText("Seu username atual");

            txtUsernameHint.setTextColor(getResources().getColor(R.color.text_tertiary));
        }

        // The switch listener fires only on a real change, so updateMoreOptionsVisibility is also
        // called below to sync the exclusive row in every case.
        switchKids.setChecked(profile.isKids);

        // Set before updateMoreOptionsVisibility, so a kids profile still ends with the exclusive
        // switch unchecked.
        switchAllowExclusive.setChecked(profile.allowExclusive);

        updateMoreOptionsVisibility();

        // PIN

        if (profile.pin != null && !profile.pin.isEmpty()) {
            currentPin = profile.pin;

            updatePinStatus();
        }

        // Avatar

        if (profile.avatarId != null) {
            // When avatarId is null, selectedAvatarId stays -1 and saveProfile asks for an avatar,
            // even if a URL is previewed below.
            selectedAvatarId = profile.avatarId;
        }

        String avatarUrl = profile.getDisplayAvatar();

        if (avatarUrl != null) {
            selectedAvatarUrl = avatarUrl;

            updateAvatarPreview(avatarUrl);
        }

        // Nome estilizado

        if (profile.nameFont != null && !profile.nameFont.isEmpty()) {
            currentNameFont = profile.nameFont;

            String displayName = NameStyleHelper.FONTS.get(currentNameFont);

            txtNameFontStatus.setText(displayName != null ? displayName : "Poppins Bold");

            int currentAccent = ThemeManager.getInstance().currentAccent;

            txtNameFontStatus.setTextColor(currentAccent);
        }

        if (profile.nameColor != null && !profile.nameColor.isEmpty()) {
            currentNameColor = profile.nameColor;

            String displayName = NameStyleHelper.COLORS.get(currentNameColor);

            // An unknown colour key shows its raw value here.
            txtNameColorStatus.setText(displayName != null ? displayName : currentNameColor);

            int currentAccent = ThemeManager.getInstance().currentAccent;

            txtNameColorStatus.setTextColor(currentAccent);

            updateColorDot();
        }

        if (profile.nameEffect != null && !profile.nameEffect.isEmpty()) {
            currentNameEffect = profile.nameEffect;

            String displayName = NameStyleHelper.EFFECTS.get(currentNameEffect);

            txtNameEffectStatus.setText(displayName != null ? displayName : "Nenhum");

            int currentAccent = ThemeManager.getInstance().currentAccent;

            txtNameEffectStatus.setTextColor(currentAccent);
        }

        updateNamePreview();
    }

    private void showLoading(boolean loading) {
        layoutLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Every outcome of the user refresh ends the same way, with RESULT_OK and finish, so a failed
     * refresh never keeps the screen open after a save or delete.
     */
    final void refreshUserAndClose() {
        AuthManager.getInstance().fetchCurrentUser(new ApiCallback<User>() {
            @Override
            public void onSuccess(User result) {
                setResult(RESULT_OK);

                finish();
            }

            @Override
            public void onError(int code, String message) {
                setResult(RESULT_OK);

                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                setResult(RESULT_OK);

                finish();
            }
        });
    }

    /**
     * Truncates toward zero; for example dp(2) at density 2.75 gives 5 px (5.5 cut down).
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The id is read before anything checks isEditMode, the launcher is
        // registered before the activity starts, and views are bound before the setup methods use
        // them.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_edit);

        profileId = getIntent().getLongExtra(EXTRA_PROFILE_ID, -1);

        setupAvatarLauncher();

        bindViews();

        setupToolbar();

        setupAvatarClick();

        setupPinRow();

        setupMoreOptions();

        setupUsernameCheck();

        setupSaveButton();

        // In edit mode both calls start requests, and the style section is set up while the
        // profile is still loading.
        if (isEditMode()) {
            loadProfile();

            setupDecoration();
        }
    }

    // Entradas estáticas usadas pelos listeners compartilhados (UnlockHelper, ShopRunnable, etc.)

    public static void $r8$lambda$sY3TeEMrLp6gjjqeCciEXswty9Q(ProfileEditActivity activity, String colorHex) {
        // A static forwarder to the instance handler on the given activity, with no logic of its
        // own; the five methods below work the same way.
        activity.onColorSelected(colorHex);
    }

    public static void $r8$lambda$Hp_yI78W85N1QfCY4ZLwA0zkBz0(ProfileEditActivity activity, String fontKey) {
        activity.onFontSelected(fontKey);
    }

    public static void $r8$lambda$WECIfW80pvivHg55f_VOmUgTrrE(ProfileEditActivity activity, String effectKey) {
        activity.onNameEffectSelected(effectKey);
    }

    public static void $r8$lambda$1TaNGwYgHfOsgvJlYRM32_jaOgs(ProfileEditActivity activity, String suggestion, View chip) {
        activity.selectUsernameSuggestion(suggestion, chip);
    }

    public static void $r8$lambda$_9tWdoAtEwtrmMY9JdCtIqT0DMo(ProfileEditActivity activity, EditText input, AlertDialog dialog,
            TextView txtError, View[] dots, View view) {
        // The clicked view is ignored; only the dialog parts are passed on.
        activity.onPinSubmit(input, dialog, txtError, dots);
    }

    public static void $r8$lambda$pJXg86bfebzfjV0yGkQHPkKA5zg(ProfileEditActivity activity, EditText input) {
        activity.showSoftKeyboard(input);
    }

    /**
     * This and the next two handlers only close the dialog and ignore the clicked view.
     */
    public static void onDialogButtonClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onDialogSecondaryClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onDialogTertiaryClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }
}

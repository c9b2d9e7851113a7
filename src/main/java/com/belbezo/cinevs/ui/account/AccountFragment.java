/*
 * Runs the account screen. onViewCreated binds the views, then wires click handlers that open
 * other activities, dialogs and bottom sheets. It hides features when safe mode is on and loads
 * the account's profiles from the API into a horizontal list. A profile tap goes through
 * onProfileClicked, which ignores the active profile, blocks locked ones and asks for a four-digit
 * PIN where one is set; a successful switch restarts MainActivity in a cleared task. onResume
 * refreshes the rate-app row, the profile list and the new-feed badge. Network work goes through
 * ApiClient.enqueue with callbacks, and several of them check isAdded before touching views.
 */
package com.belbezo.cinevs.ui.account;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.belbezo.cinevs.ui.football.WorkLauncherImpl;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.AccountProfileAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.DeviceManager;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.managers.TokenManager;
import com.belbezo.cinevs.models.FeedPost;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.requests.CouponRedeemRequest;
import com.belbezo.cinevs.models.requests.DeviceLogoutRequest;
import com.belbezo.cinevs.models.responses.IptvAccessResponse;
import com.belbezo.cinevs.models.responses.MessageResponse;
import com.belbezo.cinevs.models.responses.PaginatedResponse;
import com.belbezo.cinevs.ui.base.BaseFragment;
import com.belbezo.cinevs.ui.exclusive.ExclusivePlayerActivity;
import com.belbezo.cinevs.ui.feed.FeedActivity;
import com.belbezo.cinevs.ui.live.LiveActivity;
import com.belbezo.cinevs.ui.login.LoginActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.plans.ChannelPlansBottomSheet;
import com.belbezo.cinevs.ui.plans.PlansActivity;
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity;
import com.belbezo.cinevs.ui.shop.ShopActivity;
import com.belbezo.cinevs.ui.suggestions.SuggestionsBottomSheet;
import com.belbezo.cinevs.ui.support.SupportActivity;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.belbezo.cinevs.utils.MetadataRepo;
import com.belbezo.cinevs.utils.Splitter$2;

import java.util.ArrayList;

import com.belbezo.cinevs.utils.ExceptionsKt;
import com.belbezo.cinevs.utils.AutoCloseableKt;
import com.belbezo.cinevs.utils.DurationKt;


public class AccountFragment extends BaseFragment {

    private RecyclerView   recyclerProfiles;
    private TextView       btnEditProfiles;
    private LinearLayout   menuSettings;
    private LinearLayout   menuRateApp;
    private View           dividerRateApp;
    private LinearLayout   menuAccount;
    private LinearLayout menuAccessToken;
    private LinearLayout   menuDownloads;
    private LinearLayout   menuSupport;
    private LinearLayout   menuSuggestions;
    private LinearLayout   menuIptv;
    private LinearLayout   menuShop;
    private LinearLayout   menuFeed;
    private LinearLayout   menuExclusive;
    private View           dividerExclusive;
    private LinearLayout   menuPrivacy;
    private LinearLayout   menuTerms;
    private TextView       btnLogout;
    private View           btnPremium;
    private ImageView      btnQrScan;
    private ImageView      btnRedeemCoupon;
    private ImageView      btnShop;
    /**
     * Created in setupProfileList. loadProfiles marks the active profile in it, so
     * setupProfileList must run before the first loadProfiles call.
     */
    public AccountProfileAdapter profileAdapter;
    /**
     * Looked up by id and null-checked before use, in checkNewFeedPosts and in the feed row's
     * click handler.
     */
    View feedNewBadge;

    /**
     * Names the preferences file and the key holding the id of the newest feed post the user has
     * seen. getLastSeenFeedPostId reads them and saveLastSeenFeedPostId writes them.
     */
    private static final String PREFS_FEED = "feed_prefs";
    private static final String KEY_LAST_SEEN_POST_ID = "last_seen_feed_post_id";

    // Botões de redes sociais
    private ImageView btnSocialWebSite;
    private ImageView btnSocialTelegram;
    private ImageView btnSocialWhatsapp;
    private ImageView btnSocialInstagram;
    private ImageView btnSocialTwitter;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every setup method below dereferences these fields, so the lookups must come first. Only
        // btnQrScan, btnRedeemCoupon, btnShop and feedNewBadge are null-checked later.
        recyclerProfiles = view.findViewById(R.id.recyclerProfiles);
        btnEditProfiles = view.findViewById(R.id.btnEditProfiles);
        menuSettings = view.findViewById(R.id.menuSettings);
        menuRateApp = view.findViewById(R.id.menuRateApp);
        menuAccount = view.findViewById(R.id.menuAccount);
        menuAccessToken = view.findViewById(R.id.menuAccessToken);
        menuDownloads = view.findViewById(R.id.menuDownloads);
        menuSupport = view.findViewById(R.id.menuSupport);
        menuSuggestions = view.findViewById(R.id.menuSuggestions);
        menuIptv = view.findViewById(R.id.menuIptv);
        menuShop = view.findViewById(R.id.menuShop);
        menuFeed = view.findViewById(R.id.menuFeed);
        feedNewBadge = view.findViewById(R.id.feedNewBadge);
        dividerRateApp = view.findViewById(R.id.dividerRateApp);
        menuExclusive = view.findViewById(R.id.menuExclusive);
        dividerExclusive = view.findViewById(R.id.dividerExclusive);
        menuPrivacy = view.findViewById(R.id.menuPrivacy);
        menuTerms = view.findViewById(R.id.menuTerms);
        btnLogout = view.findViewById(R.id.btnLogout);
        btnPremium = view.findViewById(R.id.btnPremium);
        btnQrScan = view.findViewById(R.id.btnQrScan);
        btnRedeemCoupon = view.findViewById(R.id.btnRedeemCoupon);
        btnShop = view.findViewById(R.id.btnShop);
        btnSocialWebSite = view.findViewById(R.id.social_website);
        btnSocialTelegram = view.findViewById(R.id.social_telegram);
        btnSocialWhatsapp = view.findViewById(R.id.social_whatsapp);
        btnSocialInstagram = view.findViewById(R.id.social_instagram);
        btnSocialTwitter = view.findViewById(R.id.social_twitter);

        // The setup calls run before applySafeModeRestrictions on purpose. setupPremiumButton and
        // setupExclusiveMenu can make btnPremium and menuExclusive visible, and safe mode has to
        // hide them again afterwards.
        setupProfileList();
        setupMenuActions();
        setupPremiumButton();
        setupSocialButton();
        setupQrScanButton();
        setupRedeemCouponButton();
        setupExclusiveMenu();
        setupShopButton();

        applySafeModeRestrictions();
        updateRateAppVisibility();
        // Also runs from onResume, so the profile request is sent each time the screen comes back
        // to the foreground.
        loadProfiles();

        // Inicia tutorial de conta se ainda não foi exibido
        if (!isHidden()) {
            showAccountTutorialIfNeeded();
        }
    }

    /**
     * Oculta elementos controlados pelo SafeMode.
     * Só se aplica quando o SafeMode está ATIVO.
     */
    private void applySafeModeRestrictions() {
        // With safe mode off, nothing is changed, and visibility stays as the layout and the setup
        // methods left it.
        if (!SettingsManager.getInstance().isSafeMode()) return;

        // IPTV
        menuIptv.setVisibility(View.GONE);

        // Exclusivo
        menuExclusive.setVisibility(View.GONE);
        dividerExclusive.setVisibility(View.GONE);

        // Downloads
        menuDownloads.setVisibility(View.GONE);

        // Suporte
        menuSupport.setVisibility(View.GONE);

        // Feed Social
        menuFeed.setVisibility(View.GONE);

        // Loja
        menuShop.setVisibility(View.GONE);

        // Assinar premium
        btnPremium.setVisibility(View.GONE);

        // Editar perfis
        btnEditProfiles.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change from hidden to shown triggers the tutorial check.
        if (!hidden) {
            showAccountTutorialIfNeeded();
        }
    }

    @Override
    public void onResume() {
        // Returning from other screens can change the rating flag, the profiles or the feed, so
        // each of them is refreshed here.
        super.onResume();
        updateRateAppVisibility();
        loadProfiles();
        checkNewFeedPosts();
    }

    /**
     * Mostra o tutorial da conta se ainda não foi exibido.
     */
    private void showAccountTutorialIfNeeded() {
        if (getActivity() == null) return;

        FragmentActivity activity = getActivity();
        AccountTutorialManager tutorialManager = new AccountTutorialManager(activity);
        // While this flag stays false, the tutorial is tried on every view creation and every time
        // the fragment is shown again.
        if (!activity.getSharedPreferences("tutorial_prefs", Context.MODE_PRIVATE)
                .getBoolean("account_tutorial_shown", false)) {
            // Adia até as views estarem posicionadas
            requireView().post(() -> {
                // Checked again because the fragment can be detached or hidden between the post
                // and the run.
                if (!isAdded() || isHidden() || getActivity() == null) return;

                int accent = ThemeManager.getInstance().currentAccent;
                FragmentActivity tutorialActivity = tutorialManager.activity;
                Typeface titleFont = ResourcesCompat.getFont(tutorialActivity, R.font.poppins_semibold);
                Typeface descriptionFont = ResourcesCompat.getFont(tutorialActivity, R.font.poppins_regular);
                ArrayList<TapTarget> targets = new ArrayList<>();

                if (btnQrScan != null && btnQrScan.getVisibility() == View.VISIBLE) {
                    targets.add(AccountTutorialManager.createTarget(btnQrScan, "QR Code",
                            "Escaneie o código exibido no app de TV para fazer login automaticamente",
                            accent, titleFont, descriptionFont));
                }
                ViewGroup profilesList = recyclerProfiles;
                if (profilesList != null) {
                    // Only the first profile child is targeted. If no profile rows exist yet when
                    // this runs, the profile step is left out.
                    View firstProfile = profilesList.getChildCount() > 0 ? profilesList.getChildAt(0) : null;
                    if (firstProfile != null) {
                        targets.add(AccountTutorialManager.createTarget(firstProfile, "Perfis",
                                "Alterne entre os perfis da sua conta. Cada perfil tem suas próprias recomendações",
                                accent, titleFont, descriptionFont));
                    }
                }
                // Each menu target is added only if its row is visible, so rows hidden by safe
                // mode or by the layout never appear in the tutorial.
                if (menuSettings != null && menuSettings.getVisibility() == View.VISIBLE) {
                    targets.add(AccountTutorialManager.createTarget(AccountTutorialManager.getIcon(menuSettings),
                            "Configurações",
                            "Ajuste tema, idioma, qualidade de vídeo e outras preferências do aplicativo",
                            accent, titleFont, descriptionFont));
                }
                if (menuAccount != null && menuAccount.getVisibility() == View.VISIBLE) {
                    targets.add(AccountTutorialManager.createTarget(AccountTutorialManager.getIcon(menuAccount),
                            "Conta",
                            "Veja os detalhes da sua conta, gerencie sua assinatura e dados pessoais",
                            accent, titleFont, descriptionFont));
                }
                if (menuDownloads != null && menuDownloads.getVisibility() == View.VISIBLE) {
                    targets.add(AccountTutorialManager.createTarget(AccountTutorialManager.getIcon(menuDownloads),
                            "Downloads",
                            "Acesse os conteúdos baixados para assistir offline, sem precisar de internet",
                            accent, titleFont, descriptionFont));
                }
                if (menuSupport != null && menuSupport.getVisibility() == View.VISIBLE) {
                    targets.add(AccountTutorialManager.createTarget(AccountTutorialManager.getIcon(menuSupport),
                            "Suporte",
                            "Precisa de ajuda? Entre em contato com nosso suporte para resolver qualquer problema",
                            accent, titleFont, descriptionFont));
                }
                if (menuSuggestions != null && menuSuggestions.getVisibility() == View.VISIBLE) {
                    targets.add(AccountTutorialManager.createTarget(AccountTutorialManager.getIcon(menuSuggestions),
                            "Pedidos",
                            "Sugira filmes e séries que você gostaria de ver no catálogo",
                            accent, titleFont, descriptionFont));
                }
                if (menuIptv != null && menuIptv.getVisibility() == View.VISIBLE) {
                    targets.add(AccountTutorialManager.createTarget(AccountTutorialManager.getIcon(menuIptv),
                            "Canais ao Vivo",
                            "Assista TV ao vivo com canais disponíveis no seu plano de assinatura",
                            accent, titleFont, descriptionFont));
                }
                // With no visible targets, no sequence starts. continueOnCancel lets the sequence
                // move on to the next target when one is dismissed.
                if (!targets.isEmpty()) {
                    new TapTargetSequence(tutorialActivity)
                            .targets(targets)
                            .continueOnCancel(true)
                            .listener(new AccountTutorialManagerListener(tutorialManager))
                            .start();
                }
            });
        }
    }

    /**
     * ==============================
     * Setup
     * ==============================
     */

    private void setupProfileList() {
        profileAdapter = new AccountProfileAdapter();
        // Every tap on a profile in the list goes through onProfileClicked.
        profileAdapter.listener = this::onProfileClicked;

        recyclerProfiles.setLayoutManager(
                new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerProfiles.setAdapter(profileAdapter);
    }

    private void setupMenuActions() {
        btnEditProfiles.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), ProfileSelectionActivity.class);
            // Asks ProfileSelectionActivity to open straight into edit mode.
            intent.putExtra("start_edit_mode", true);
            startActivity(intent);
        });

        menuSettings.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), AppSettingsActivity.class)));

        menuRateApp.setOnClickListener(v -> {
            FragmentActivity activity = requireActivity();
            Runnable onCancel = this::updateRateAppVisibility;
            // If the user has already rated, the tap does nothing. This is the same preference
            // that updateRateAppVisibility uses to hide the row.
            if (activity.getApplicationContext()
                    .getSharedPreferences("cinevs_rate_app", Context.MODE_PRIVATE)
                    .getBoolean("has_rated", false)) {
                return;
            }
            AutoCloseableKt.showBottomSheet(activity, onCancel);
        });

        menuAccount.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), AccountInfoActivity.class)));

        menuAccessToken.setOnClickListener(v ->
            startActivity(new Intent(requireContext(), AccessTokenActivity.class)));

        menuDownloads.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), DownloadsActivity.class)));

        menuSupport.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), SupportActivity.class)));

        menuSuggestions.setOnClickListener(v ->
            SuggestionsBottomSheet.newInstance()
                    .show(getChildFragmentManager(), "suggestions"));

        menuIptv.setOnClickListener(v -> openIptv());

        menuShop.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), ShopActivity.class)));

        menuFeed.setOnClickListener(v -> {
            // The badge is hidden at once. The newest post id is fetched and saved asynchronously,
            // so the stored value may update after FeedActivity has opened.
            if (feedNewBadge != null) feedNewBadge.setVisibility(View.GONE);
            saveLastSeenFeedPostId();
            startActivity(new Intent(requireContext(), FeedActivity.class));
        });

        menuPrivacy.setOnClickListener(v -> {
            // The URL comes from SettingsManager, with a built-in fallback when no value is
            // configured.
            String url = SettingsManager.getInstance().getString("privacy_policy_url", "https://streaming.example/privacy");
            Intent intent = new Intent(requireContext(), WebViewActivity.class);
            intent.putExtra("extra_title", "Privacidade");
            intent.putExtra("extra_url", url);
            startActivity(intent);
        });

        menuTerms.setOnClickListener(v -> {
            String url = SettingsManager.getInstance().getString("terms_url", "https://streaming.example/terms");
            Intent intent = new Intent(requireContext(), WebViewActivity.class);
            intent.putExtra("extra_title", "Termos de Uso");
            intent.putExtra("extra_url", url);
            startActivity(intent);
        });

        btnLogout.setOnClickListener(v -> {
            AuthManager authManager = AuthManager.getInstance();
            // All three outcomes navigate to login, so the user leaves the account screen even
            // when the server logout fails.
            LogoutCallback callback = new LogoutCallback() {
                @Override
                public void onSuccess(MessageResponse response) {
                    navigateToLogin();
                }

                @Override
                public void onError(int code, String message) {
                    navigateToLogin();
                }

                @Override
                public void onFailure(Throwable t) {
                    navigateToLogin();
                }
            };

            // Desvincula o dispositivo antes de encerrar a sessão
            try {
                DeviceManager deviceManager = DeviceManager.getInstance();
                // The device unlink is sent only while a token is authenticated, and its result
                // does not block anything. Both catch blocks only log, so the logout request below
                // is still sent.
                if (TokenManager.getInstance().isAuthenticated()) {
                    String deviceId = deviceManager.getDeviceId();
                    DeviceLogoutRequest request = new DeviceLogoutRequest(deviceId);
                    try {
                        ApiClient.enqueue(ApiClient.getService().logoutDevice(request), new Splitter$2(deviceId, 1));
                    } catch (Exception e) {
                        Log.w("DeviceManager", "ApiClient não pronto", e);
                    }
                }
            } catch (IllegalStateException e) {
                Log.w("AuthManager", "DeviceManager não inicializado", e);
            }

            // The logout request is sent whatever happened with the device unlink. The response
            // handler is built from authManager and the callback above.
            ApiClient.enqueue(ApiClient.getService().logout(), new DeviceManager(authManager, callback, 2));
        });
    }

    private void setupPremiumButton() {
        User user = AuthManager.getInstance().getUser();
        // A user counts as subscribed only if the user exists, has a subscription and that
        // subscription is active. Otherwise the premium button is shown and opens PlansActivity.
        boolean hasSub = user != null && user.hasSubscription() && user.activeSubscription.isActive();
        if (hasSub) {
            btnPremium.setVisibility(View.GONE);
        } else {
            btnPremium.setVisibility(View.VISIBLE);
            btnPremium.setOnClickListener(v ->
                    startActivity(new Intent(requireContext(), PlansActivity.class)));
        }
    }

    private void setupSocialButton() {
        // Redes sociais (configuradas via SettingsManager)
        SettingsManager sm = SettingsManager.getInstance();
        // Each social button is shown only when its URL is set and non-empty. A missing URL leaves
        // the button with the visibility the layout gives it.
        String website = sm.getString("social_website_url", null);
        if (website != null && !website.isEmpty()) {
            btnSocialWebSite.setVisibility(View.VISIBLE);
            btnSocialWebSite.setOnClickListener(v -> openUrl(website));
        }

        String telegram = sm.getString("social_telegram_url", null);
        if (telegram != null && !telegram.isEmpty()) {
            btnSocialTelegram.setVisibility(View.VISIBLE);
            btnSocialTelegram.setOnClickListener(v -> openUrl(telegram));
        }

        String whatsapp = sm.getString("social_whatsapp_url", null);
        if (whatsapp != null && !whatsapp.isEmpty()) {
            btnSocialWhatsapp.setVisibility(View.VISIBLE);
            btnSocialWhatsapp.setOnClickListener(v -> openUrl(whatsapp));
        }

        String instagram = sm.getString("social_instagram_url", null);
        if (instagram != null && !instagram.isEmpty()) {
            btnSocialInstagram.setVisibility(View.VISIBLE);
            btnSocialInstagram.setOnClickListener(v -> openUrl(instagram));
        }

        String twitter = sm.getString("social_twitter_url", null);
        if (twitter != null && !twitter.isEmpty()) {
            btnSocialTwitter.setVisibility(View.VISIBLE);
            btnSocialTwitter.setOnClickListener(v -> openUrl(twitter));
        }
    }

    private void setupQrScanButton() {
        // These three icons may be absent from the layout, so each listener is attached only when
        // its view was found.
        if (btnQrScan != null) {
            btnQrScan.setOnClickListener(v ->
                    startActivity(new Intent(requireContext(), QrScannerActivity.class)));
        }
    }

    private void setupRedeemCouponButton() {
        if (btnRedeemCoupon != null) {
            btnRedeemCoupon.setOnClickListener(v -> showRedeemCouponDialog());
        }
    }

    private void setupShopButton() {
        if (btnShop != null) {
            // Opens PlansActivity, while the shop menu row opens ShopActivity.
            btnShop.setOnClickListener(v ->
                    startActivity(new Intent(getContext(), PlansActivity.class)));
        }
    }

    private void checkNewFeedPosts() {
        // Skipped when there is no badge view or when the feed row is hidden, for example by safe
        // mode.
        if (feedNewBadge == null || menuFeed.getVisibility() != View.VISIBLE) return;
        ApiClient.enqueue(ApiClient.getService().getFeedPosts(1),
            new com.belbezo.cinevs.api.ApiCallback<PaginatedResponse<FeedPost>>() {
                @Override
                public void onSuccess(PaginatedResponse<FeedPost> response) {
                    // The response can arrive after the fragment is detached, and in that case the
                    // badge is left alone.
                    if (!isAdded()) return;
                    if (response.data == null || response.data.isEmpty()) return;
                    // Compares the first post on page 1 with the stored id. Example: latest 42 and
                    // stored 40 shows the badge, while stored 42 hides it. With nothing stored,
                    // the default of 0 makes any positive id show it.
                    long latestId = response.data.get(0).id;
                    long lastSeen = getLastSeenFeedPostId();
                    feedNewBadge.setVisibility(latestId > lastSeen ? View.VISIBLE : View.GONE);
                }
                @Override public void onError(int code, String message) {}
                @Override public void onFailure(Throwable t) {}
            });
    }

    final long getLastSeenFeedPostId() {
        // Returns 0 when no id has been saved yet.
        return requireContext()
        .getSharedPreferences(PREFS_FEED, android.content.Context.MODE_PRIVATE)
            .getLong(KEY_LAST_SEEN_POST_ID, 0);
    }

    private void saveLastSeenFeedPostId() {
        ApiClient.enqueue(ApiClient.getService().getFeedPosts(1),
            new com.belbezo.cinevs.api.ApiCallback<PaginatedResponse<FeedPost>>() {
                @Override
                public void onSuccess(PaginatedResponse<FeedPost> response) {
                    // An empty page or null data leaves the stored id unchanged.
                    if (response.data == null || response.data.isEmpty()) return;
                    long latestId = response.data.get(0).id;
                    requireContext()
            .getSharedPreferences(PREFS_FEED, android.content.Context.MODE_PRIVATE)
                            .edit()
                            .putLong(KEY_LAST_SEEN_POST_ID, latestId)
                            .apply();
                }
                @Override public void onError(int code, String message) {}
                @Override public void onFailure(Throwable t) {}
            });
    }

    private void setupExclusiveMenu() {
        User user = AuthManager.getInstance().getUser();
        com.belbezo.cinevs.models.Profile activeProfile = AuthManager.getInstance().getActiveProfile();

        // Both the account flag and the active profile must allow exclusive content. A kids
        // profile never qualifies, even when allowExclusive is set.
        boolean hasAccountAccess = user != null && user.exclusiveContent;
        boolean isProfileEligible = activeProfile != null
                && !activeProfile.isKids
                && activeProfile.allowExclusive;

        // Example: a user with exclusiveContent true on a non-kids profile with allowExclusive
        // true sees the row. Any false value hides the row and its divider.
        if (hasAccountAccess && isProfileEligible) {
            menuExclusive.setVisibility(View.VISIBLE);
            dividerExclusive.setVisibility(View.VISIBLE);
            menuExclusive.setOnClickListener(v ->
                    startActivity(new Intent(requireContext(), ExclusivePlayerActivity.class)));
        } else {
            menuExclusive.setVisibility(View.GONE);
            dividerExclusive.setVisibility(View.GONE);
        }
    }

    private void onProfileClicked(com.belbezo.cinevs.models.Profile profile) {
        com.belbezo.cinevs.models.Profile activeProfile = AuthManager.getInstance().getActiveProfile();

        // Clicou no perfil que já está ativo? Ignora.
        if (activeProfile != null && activeProfile.id == profile.id) {
            return;
        }

        // Segurança, se o perfil estiver bloqueado (Plano faltando), não deixa trocar
        if (profile.locked) {
            // The active profile is checked first, then the lock, then the PIN. A locked profile
            // with a PIN therefore shows this message and never asks for the PIN.
            DurationKt.show(requireContext(), 1, "Este perfil está bloqueado. Atualize seu plano para acessá-lo.");
            return;
        }

        // LÓGICA DO CADEADO
        if (profile.hasPin()) {
            // Se tem PIN, pede senha e NÃO troca o perfil ainda
            showPinVerifyDialog(profile);
        } else {
            // Se não tem PIN, troca direto
            switchToProfile(profile);
        }
    }

    /**
     * ==============================
     * Diálogo de PIN Customizado
     * ==============================
     */
    private void showPinVerifyDialog(com.belbezo.cinevs.models.Profile profile) {
        // Without a context, no dialog is built.
        if (getContext() == null) return;

        // 1. Infla o Layout
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pin_verify, null);

        // 2. Cria o Dialog com fundo transparente
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(view)
                .setCancelable(true)
                .create();

        // The transparent window background lets the layout's own shape show. The soft input mode
        // asks for the keyboard to be visible when the dialog opens.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // 3. Pega as Views
        int accentColor = ThemeManager.getInstance().currentAccent;

        android.widget.ImageView iconLock = view.findViewById(R.id.iconLock);
        iconLock.setImageTintList(android.content.res.ColorStateList.valueOf(accentColor));

        // The four dots map to PIN positions 1 to 4. The confirm handler uses the parent of the
        // first dot as the container to shake.
        View[] dots = {
                view.findViewById(R.id.dot1),
                view.findViewById(R.id.dot2),
                view.findViewById(R.id.dot3),
                view.findViewById(R.id.dot4)
        };

        // This field receives the digits. The dots only reflect how many characters it holds.
        EditText inputHidden = view.findViewById(R.id.editHiddenPin);
        TextView txtError = view.findViewById(R.id.txtPinError);
        TextView btnConfirm = view.findViewById(R.id.btnPinConfirm);
        TextView btnCancel = view.findViewById(R.id.btnPinCancel);
        TextView btnForgot = view.findViewById(R.id.btnForgotPin); // Não mostra ainda

        btnConfirm.setBackgroundTintList(android.content.res.ColorStateList.valueOf(accentColor));

        // Oculta o "Esqueci a senha" aqui
        btnForgot.setVisibility(View.GONE);

        // 4. Lógica de Pontinhos
        inputHidden.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                int len = s.length();
                txtError.setVisibility(View.GONE); // Esconde erro ao digitar

                for (int i = 0; i < 4; i++) {
                    if (i < len) {
                        GradientDrawable bg = new GradientDrawable();
                        bg.setShape(GradientDrawable.OVAL);
                        bg.setColor(accentColor);
                        dots[i].setBackground(bg);
                        // The lambda needs an effectively final copy of the loop index. Since i is
                        // always below 4 here, the value equals i.
                        int dotIndex = Math.min(i, 3);
                        dots[i].animate().scaleX(1.3f).scaleY(1.3f).setDuration(100).withEndAction(() -> {
                            dots[dotIndex].animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        }).start();
                    } else {
                        GradientDrawable bg = new GradientDrawable();
                        bg.setShape(GradientDrawable.OVAL);
                        bg.setColor(Color.TRANSPARENT);
                        // Empty dots get a transparent fill and a 2 dp outline, with the width
                        // converted to pixels and truncated.
                        bg.setStroke((int)(2 * getResources().getDisplayMetrics().density), 0x33FFFFFF);
                        dots[i].setBackground(bg);
                        dots[i].setScaleX(1.0f);
                        dots[i].setScaleY(1.0f);
                    }
                }
            }
        });

        // 5. Botão Confirmar
        btnConfirm.setOnClickListener(v -> $r8$lambda$jLs2nvzYpvVCDAZQvYGtgLLatAo(this, inputHidden, profile, dialog, txtError, dots, v));

        // 6. Botão Cancelar
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // The dialog is shown before focus is requested, so the field belongs to a visible window.
        dialog.show();

        inputHidden.requestFocus();
        // The keyboard request waits 200 ms after show. The context is checked again because the
        // fragment may detach during that wait.
        inputHidden.postDelayed(() -> {
            if (getContext() != null) {
                android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(inputHidden, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    private void switchToProfile(com.belbezo.cinevs.models.Profile profile) {
        // 1. Salva no Manager (AuthManager)
        AuthManager.getInstance().setActiveProfile(profile);

        // 2. Atualiza visualmente a lista (para ele ficar selecionado)
        profileAdapter.setSelectedProfileId(profile.id);

        // 3. Navega para a MainActivity
        Intent intent = new Intent(requireContext(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the old back stack, so back cannot return to
        // screens from the previous profile.
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        // Encerra a activity atual
        if (getActivity() != null) getActivity().finish();
    }

    /**
     * Called from each logout callback branch. Nothing happens when the fragment is no longer
     * attached to an activity.
     */
    final void navigateToLogin() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * ==============================
     * Data loading
     * ==============================
     */

    private void updateRateAppVisibility() {
        // May run from a click callback or from onResume, so the fragment and the two views are
        // checked first.
        if (!isAdded() || menuRateApp == null || dividerRateApp == null) return;
        boolean rated = requireContext().getApplicationContext()
                .getSharedPreferences("cinevs_rate_app", Context.MODE_PRIVATE)
                .getBoolean("has_rated", false);
        menuRateApp.setVisibility(rated ? View.GONE : View.VISIBLE);
        dividerRateApp.setVisibility(rated ? View.GONE : View.VISIBLE);
    }

    private void loadProfiles() {
        com.belbezo.cinevs.models.Profile activeProfile = AuthManager.getInstance().getActiveProfile();
        // The selection is set before the request so the list marks the active profile even before
        // fresh data arrives.
        if (activeProfile != null) {
            profileAdapter.setSelectedProfileId(activeProfile.id);
        }

        ApiClient.enqueue(ApiClient.getService().getProfiles(), new WorkLauncherImpl(this, activeProfile, 14));
    }

    /**
     * ==============================
     * IPTV Logic
     * ==============================
     */
    private void openIptv() {
        // Importante: Checar contexto antes de mostrar toast ou bottomsheet
        if (getContext() == null) return;

        User user = AuthManager.getInstance().getUser();
        // The access check is skipped when there is no user, no subscription or an inactive one;
        // the upsell sheet opens without a network call.
        boolean isTrial = user == null || !user.hasSubscription() || !user.activeSubscription.isActive();

        if (isTrial) {
            showChannelPlansBottomSheet();
            return;
        }

        ApiClient.enqueue(ApiClient.getService().getIptvAccess(ExceptionsKt.d("")),
            new ApiCallback<IptvAccessResponse>() {
                @Override
                public void onSuccess(IptvAccessResponse iptv) {
                    // The response may arrive after detachment, and then nothing is opened.
                    if (!isAdded()) return;
                    String type = null;
                    // Premium takes priority when both flags are true. Example: premium false and
                    // plus true opens LiveActivity with "plus", while both false shows the plans
                    // sheet.
                    if (iptv.hasIptvPremium) type = "premium";
                    else if (iptv.hasIptvPlus) type = "plus";

                    if (type == null) {
                        showChannelPlansBottomSheet();
                    } else {
                        Intent intent = new Intent(requireContext(), LiveActivity.class);
                        intent.putExtra("EXTRA_LIVE_TYPE", type);
                        startActivity(intent);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // Errors show a message only while the fragment is still attached.
                    if (isAdded()) DurationKt.show(requireContext(), 1, "Erro ao verificar acesso");
                }

                @Override
                public void onFailure(Throwable t) {
                    if (isAdded()) DurationKt.show(requireContext(), 1, "Falha de conexão. Tente novamente.");
                }
            });
    }

    /**
     * Abre uma URL externa
     */
    private void openUrl(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void showRedeemCouponDialog() {
        if (getContext() == null) return;

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_redeem_coupon, null);

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(dialogView)
                .setCancelable(true)
                .create();

        // Same window setup as the PIN dialog: a transparent background and the keyboard requested
        // on open.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // Apply accent color
        int accent = ThemeManager.getInstance().currentAccent;
        ((android.widget.ImageView) dialogView.findViewById(R.id.iconGift))
            .setImageTintList(ColorStateList.valueOf(accent));
        com.google.android.material.textfield.TextInputLayout inputLayout =
            dialogView.findViewById(R.id.inputLayoutCoupon);
        // The outlined input layout is tinted only if the layout contains it.
        if (inputLayout != null) {
            inputLayout.setBoxStrokeColor(accent);
            inputLayout.setHintTextColor(ColorStateList.valueOf(accent));
        }

        EditText editCode = dialogView.findViewById(R.id.editCouponCode);
        TextView txtError = dialogView.findViewById(R.id.txtCouponError);
        TextView btnConfirm = dialogView.findViewById(R.id.btnCouponConfirm);
        TextView btnCancel = dialogView.findViewById(R.id.btnCouponCancel);

        btnConfirm.setBackgroundTintList(ColorStateList.valueOf(accent));

        btnConfirm.setOnClickListener(v -> {
            String code = editCode.getText().toString().trim();

            // A code that is empty after trimming shows the inline error and sends nothing.
            if (code.isEmpty()) {
                txtError.setText("Digite o código do cupom");
                txtError.setVisibility(View.VISIBLE);
                return;
            }

            txtError.setVisibility(View.GONE);
            // The button is disabled and relabelled before the request, so extra taps cannot send
            // duplicate redemptions. The button, the error view and the dialog all go to the
            // MetadataRepo callback.
            btnConfirm.setEnabled(false);
            btnConfirm.setText("Resgatando...");

            CouponRedeemRequest request = new CouponRedeemRequest(code);
            ApiClient.enqueue(ApiClient.getService().redeemCoupon(request),
                    new MetadataRepo(this, dialog, btnConfirm, txtError));
        });

        // Cancel button
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        editCode.requestFocus();
        // As in the PIN dialog, the keyboard is requested 200 ms after show, and only if the
        // fragment still has a context.
        editCode.postDelayed(() -> {
            if (getContext() != null) {
                android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(editCode, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    /**
     * Mostra BottomSheet para Upgrade de IPTV.
     */
    final void showChannelPlansBottomSheet() {
        // Called from asynchronous callbacks, so a detached fragment shows nothing.
        if (!isAdded()) return;

        ChannelPlansBottomSheet sheet = ChannelPlansBottomSheet.newInstance();
        sheet.show(getChildFragmentManager(), "ChannelPlansBottomSheet");
    }

    /**
     * PIN dialog's confirm: switches to the profile when the 4 digits match, else shakes the dots.
     */
    public static void $r8$lambda$jLs2nvzYpvVCDAZQvYGtgLLatAo(AccountFragment fragment, EditText inputHidden,
            com.belbezo.cinevs.models.Profile profile, AlertDialog dialog, TextView txtError, View[] dots, View v) {
        String pinDigitado = inputHidden.getText().toString().trim();

        // The trimmed input must be exactly four characters long and equal profile.pin. Example:
        // with PIN "1234", input "123" fails the length test and "1243" fails the comparison.
        if (pinDigitado.length() == 4 && pinDigitado.equals(profile.pin)) {
            // SUCESSO!
            dialog.dismiss();
            // AGORA sim efetivamente troca o perfil
            fragment.switchToProfile(profile);
        } else {
            // ERRO
            inputHidden.setText("");
            txtError.setVisibility(View.VISIBLE);

            // Tremor no container das bolinhas
            View container = (View) ((View)dots[0].getParent()); // Pega o layout das bolinhas
            // The container shifts 10, then -10, then 5, then 0 pixels, 50 ms each, so the shake
            // lasts 200 ms and ends where it began.
            container.animate().translationX(10).setDuration(50).withEndAction(() ->
                    container.animate().translationX(-10).setDuration(50).withEndAction(() ->
                            container.animate().translationX(5).setDuration(50).withEndAction(() ->
                                    container.animate().translationX(0).setDuration(50).start()
                            ).start()
                    ).start()
            ).start();
        }
    }

    public static void $r8$lambda$QCei8yA80ZOV3rbUW0hjrS36e2s(AccountFragment fragment, com.belbezo.cinevs.models.Profile profile) {
        // Forwards a list tap to onProfileClicked.
        fragment.onProfileClicked(profile);
    }

    public static void $r8$lambda$8VhA62dXR4cwV2tPCo_gYp3mVyE(AccountFragment fragment, AccountTutorialManager tutorialManager) {
        // The tutorialManager argument is not used; the method simply runs the tutorial check
        // again.
        fragment.showAccountTutorialIfNeeded();
    }

    public static void onDialogButtonClick(AlertDialog dialog, View view) {
        // Closes the dialog; the clicked view is not used.
        dialog.dismiss();
    }

    public static void onDialogSecondaryClick(AlertDialog dialog, View view) {
        // Closes the dialog, exactly like onDialogButtonClick.
        dialog.dismiss();
    }
}

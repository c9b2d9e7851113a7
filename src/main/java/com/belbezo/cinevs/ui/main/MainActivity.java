/*
 * Main screen with four tab fragments that stay alive in one container and are switched with
 * hide/show, plus a "Canais" tab that has no fragment: it either requests IPTV access or opens a
 * plans sheet. onCreate builds an edge-to-edge window, then creates or restores the fragments and
 * wires the bottom-nav listener, accent tint and safe mode. It also observes accent and
 * active-profile LiveData, counts launches, sets up notifications and device registration, handles
 * the incoming deep link and schedules a one-time home tutorial. Deep links from onCreate and
 * onNewIntent end as a selected nav item, which the listener turns into switchFragment. The
 * "Conta" tab icon alternates between a circular Glide avatar and the default vector, and
 * hasAvatarLoaded tells tint code which one is showing.
 */
package com.belbezo.cinevs.ui.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.DeviceManager;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.navigation.DeepLinkRouter;
import com.belbezo.cinevs.services.CineVsMessagingService;
import com.belbezo.cinevs.ui.account.AccountFragment;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.base.BaseActivity$2;
import com.belbezo.cinevs.ui.catalog.CatalogFragment;
import com.belbezo.cinevs.ui.home.HomeFragment;
import com.belbezo.cinevs.ui.mylist.MyListFragment;
import com.belbezo.cinevs.ui.plans.ChannelPlansBottomSheet;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import com.belbezo.cinevs.utils.ExceptionsKt;

/**
 * Tela principal com navegação inferior.
 *
 * - activity_main.xml: BottomNavigationView
 * - Fragments: Home, Catálogo, Minha Lista, Conta
 * - A aba "Canais" não tem Fragment próprio
 */
public class MainActivity extends BaseActivity {

    /**
     * Bundle key that holds bottomNav's selected menu item id, written in onSaveInstanceState and
     * read in restoreFragments, which falls back to nav_home when it is absent.
     */
    private static final String KEY_SELECTED_TAB = "selected_tab";

    /**
     * Minimum gap between two accepted "Canais" taps. Example: a tap accepted at 10,000 ms makes a
     * tap at 10,500 ms fail, because 500 < 800, while a tap at 10,900 ms passes if no request is
     * in progress.
     */
    private static final long CHANNELS_CLICK_DEBOUNCE_MS = 800L;

    /**
     * Limit on tutorial retries. Attempt 0 plus retries 1 through 8 gives at most nine checks: the
     * first after 800 ms and each later one 350 ms after the previous, so roughly 800 + 8 × 350 =
     * 3,600 ms in total.
     */
    private static final int HOME_TUTORIAL_MAX_ATTEMPTS = 8;

    /**
     * True from an accepted "Canais" tap until releaseChannelsActionLock runs. While it is true,
     * further taps are ignored even after the debounce window has passed.
     */
    private boolean channelsActionInProgress = false;
    /**
     * Wall-clock time of the last accepted "Canais" tap. Its start value of 0 lets the first tap
     * through.
     */
    private long lastChannelsActionAt = 0L;

    public BottomNavigationView bottomNav;

    /**
     * Fragment currently shown. switchFragment hides it before showing the target, and the back
     * handler compares it with homeFragment to decide between going home and asking to exit.
     */
    public Fragment activeFragment;
    public HomeFragment homeFragment;
    private CatalogFragment catalogFragment;
    private MyListFragment myListFragment;
    private AccountFragment accountFragment;

    private AlertDialog exitDialog;
    /**
     * True while the avatar drawable is the "Conta" icon. applyAccentToBottomNav checks it because
     * installing new tint lists would tint the avatar again.
     */
    private boolean hasAvatarLoaded = false;

    /**
     * Makes sure the delayed tutorial checks start the tap-target sequence at most once per
     * activity instance, even if several checks are pending.
     */
    private boolean homeTutorialStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets content draw behind the status and navigation bars. The transparent status bar
        // colour set below depends on this.
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        androidx.core.view.WindowInsetsControllerCompat wic =
                new androidx.core.view.WindowInsetsControllerCompat(
                        getWindow(), getWindow().getDecorView());
        // False asks for light-coloured system bar icons, which suit the dark bar backgrounds.
        wic.setAppearanceLightStatusBars(false);
        wic.setAppearanceLightNavigationBars(false);

        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        getWindow().setNavigationBarColor(getColor(R.color.background_secondary));

        setContentView(R.layout.activity_main);

        bottomNav = findViewById(R.id.bottomNav);

        // On recreation the FragmentManager has already put back the fragments it saved, so they
        // are looked up by tag instead of added again, which would stack a second copy of each
        // tab.
        if (savedInstanceState == null) {
            initFragments();
        } else {
            restoreFragments(savedInstanceState);
        }

        // The listener must be in place before handleDeepLink runs further down, because deep
        // links only call setSelectedItemId and rely on this listener to swap the fragment.
        setupBottomNavigation();
        applyAccentToBottomNav();
        applySafeModeToNav();

        observeAccentChanges();
        observeActiveProfile();

        // Runs again in onResume, so a first launch of an authenticated user fetches the user
        // twice.
        refreshUserData();

        // Rate App: apenas contar lançamentos aqui.
        android.content.SharedPreferences ratePrefs =
                getApplicationContext().getSharedPreferences("cinevs_rate_app", MODE_PRIVATE);
        // Every onCreate adds one, including recreations after a configuration change. Example: a
        // stored 4 becomes 5.
        int launchCount = ratePrefs.getInt("launch_count", 0);
        ratePrefs.edit().putInt("launch_count", launchCount + 1).apply();

        // Posting defers the work until after bottomNav has been laid out, when the menu item
        // views these helpers walk through exist.
        bottomNav.post(() -> {
            adjustBottomNavSpacing();
            setupItemAnimations();
        });

        requestNotificationPermissionIfNeeded();
        registerFcmToken();

        // ✅ Registra o dispositivo atual
        try {
            // getInstance or registration may throw IllegalStateException. It is caught and logged
            // so the main screen still opens.
            DeviceManager deviceManager = DeviceManager.getInstance();
            deviceManager.registerCurrentDevice();
        } catch (IllegalStateException e) {
            Log.w("MainActivity", "DeviceManager não inicializado", e);
        }

        // Called after setupBottomNavigation and the fragment setup, so a tab selected by the link
        // triggers a working listener and finds every fragment reference set.
        handleDeepLink(getIntent());
        setupBackPressHandler();

        // ✅ Tutorial da Home: roda uma vez por instalação.
        showHomeTutorialIfNeeded();
    }

    /**
     * Mostra o tutorial da tela principal uma única vez (primeira instalação).
     * Só inicia depois que a tela principal está realmente visível.
     */
    private void showHomeTutorialIfNeeded() {
        // Returns at once when the "home_tutorial_shown" flag in tutorial_prefs is true. This
        // method only reads the flag and never writes it.
        HomeTutorialManager tutorialManager = new HomeTutorialManager(this);
        android.content.SharedPreferences prefs =
                getSharedPreferences("tutorial_prefs", MODE_PRIVATE);
        if (prefs.getBoolean("home_tutorial_shown", false)) return; // já viu nesta instalação

        // The fragment container is used only to post the delayed tutorial checks. Posting through
        // a view ties them to that view's message queue.
        android.view.View container = this.findViewById(R.id.fragmentContainer);
        scheduleHomeTutorial(tutorialManager, container, 0);
    }

    private void scheduleHomeTutorial(HomeTutorialManager tutorialManager,
                                      android.view.View container,
                                      int attempt) {
        // Each check stops early if the activity is finishing or destroyed, or if the tutorial
        // already started from an earlier check. The first check waits 800 ms and retries wait 350
        // ms.
        container.postDelayed(() -> {
            if (isFinishing() || isDestroyed() || homeTutorialStarted) return;

            View homeRoot = homeFragment != null ? homeFragment.getView() : null;

            // The home fragment must have a view and be the visible tab. Otherwise a deep link or
            // saved tab that opened another tab keeps the tutorial waiting until the retries run
            // out.
            if (homeRoot == null || activeFragment != homeFragment) {
                retryHomeTutorial(tutorialManager, container, attempt);
                return;
            }

            android.view.View searchBar = homeRoot.findViewById(R.id.searchBar);
            android.view.View notificationButton = homeRoot.findViewById(R.id.btnNotifications);

            // Targets need real on-screen positions, so the search bar and bottom nav must be
            // shown, and the nav must have a measured width.
            if (searchBar == null || !searchBar.isShown() || bottomNav == null || !bottomNav.isShown()
                    || bottomNav.getWidth() <= 0) {
                retryHomeTutorial(tutorialManager, container, attempt);
                return;
            }

            // Set before the targets are built so that any check still pending exits at its first
            // guard.
            homeTutorialStarted = true;

            int accent = ThemeManager.getInstance().currentAccent;
            MainActivity activity = tutorialManager.activity;
            Typeface titleFont = ResourcesCompat.getFont(activity, R.font.poppins_semibold);
            Typeface descriptionFont = ResourcesCompat.getFont(activity, R.font.poppins_regular);

            // Targets are collected in this order: search, notifications, catalog, my list,
            // account. "Canais" is never a target, and any view not found or not shown is skipped.
            ArrayList<TapTarget> targets = new ArrayList<>();
            // searchBar.isShown() was already required above within the same callback, so the
            // search target is always added and is always first.
            if (searchBar.isShown()) {
                targets.add(HomeTutorialManager.createTarget(searchBar, "Pesquisar",
                        "Encontre filmes, séries e muito mais", accent, titleFont, descriptionFont));
            }
            if (notificationButton != null && notificationButton.isShown()) {
                targets.add(HomeTutorialManager.createTarget(notificationButton, "Notificações",
                        "Fique por dentro das novidades e lançamentos", accent, titleFont, descriptionFont));
            }
            View catalogItem = bottomNav.findViewById(R.id.nav_catalog);
            if (catalogItem != null) {
                targets.add(HomeTutorialManager.createTarget(catalogItem, "Catálogo",
                        "Explore todo o catálogo por categorias e gêneros", accent, titleFont, descriptionFont));
            }
            View myListItem = bottomNav.findViewById(R.id.nav_my_list);
            if (myListItem != null) {
                targets.add(HomeTutorialManager.createTarget(myListItem, "Minha Lista",
                        "Acesse seus filmes e séries favoritos salvos", accent, titleFont, descriptionFont));
            }
            View accountItem = bottomNav.findViewById(R.id.nav_account);
            if (accountItem != null) {
                targets.add(HomeTutorialManager.createTarget(accountItem, "Conta",
                        "Gerencie seu perfil, configurações e assinatura", accent, titleFont, descriptionFont));
            }
            if (targets.isEmpty()) return;

            // continueOnCancel(true) makes a cancelled target move on to the next one instead of
            // ending the whole sequence.
            new TapTargetSequence(activity)
                    .targets(targets)
                    .continueOnCancel(true)
                    .listener(new HomeTutorialSequenceListener(tutorialManager))
                    .start();
        }, attempt == 0 ? 800L : 350L);
    }

    private void retryHomeTutorial(HomeTutorialManager tutorialManager,
                                   android.view.View container,
                                   int attempt) {
        // Example: when the check with attempt 8 fails, no more checks are scheduled, so nine
        // checks in total are the most that run.
        if (attempt >= HOME_TUTORIAL_MAX_ATTEMPTS) return;
        scheduleHomeTutorial(tutorialManager, container, attempt + 1);
    }

    private void handleDeepLink(Intent intent) {
        // Sources are tried in priority order: the custom-scheme URI, then a "tab_index" extra,
        // then URL extras, then a pending link stored in DeepLinkRouter. Only the first source
        // that has a link is used.
        if (intent == null) return;

        // 1) Esquema próprio: cinevs://deeplink?url=<URI codificada>&type=<tipo>
        android.net.Uri data = intent.getData();
        // Only scheme "cinevs" with authority "deeplink" is handled here. A missing or empty "url"
        // parameter falls through to the extras below.
        if (data != null && "cinevs".equals(data.getScheme())
                && "deeplink".equals(data.getAuthority())) {
            String url = data.getQueryParameter("url");
            String type = data.getQueryParameter("type");
            if (url != null && !url.isEmpty()) {
                // Clearing the data keeps the same link from firing again when this intent is
                // handled a second time, for example after setIntent in onNewIntent.
                intent.setData(null);
                // resolveTabIndex gives -1 when the link is not a main tab. Any other value goes
                // through mapTabIndexToMenuId, and an index that maps to -1 is silently dropped.
                int newTabIndex = DeepLinkRouter.resolveTabIndex(type, url);
                // Se o destino é uma das abas principais, alterna para ela;
                // senão delega ao DeepLinkRouter.
                if (newTabIndex != -1) {
                    int menuId = mapTabIndexToMenuId(newTabIndex);
                    if (menuId != -1) bottomNav.setSelectedItemId(menuId);
                } else {
                    DeepLinkRouter.route(this, type, url);
                }
                return;
            }
        }

        // 2) Aba explícita via extra na Intent
        if (intent.hasExtra("tab_index")) {
            int tabIndex = intent.getIntExtra("tab_index", -1);
            int menuId = mapTabIndexToMenuId(tabIndex);
            if (menuId != -1) {
                // Deixa o listener do bottom navigation trocar o fragmento.
                bottomNav.setSelectedItemId(menuId);
            }
            intent.removeExtra("tab_index");
            return;
        }

        // Extras da Intent ou deep link pendente do DeepLinkRouter
        String url = intent.getStringExtra("deep_link_url");
        // The type always comes from the same pair as the URL. The action_url/link_type pair
        // replaces both only when deep_link_url is missing or empty.
        String type = intent.getStringExtra("deep_link_type");
        if (url == null || url.isEmpty()) {
            url = intent.getStringExtra("action_url");
            type = intent.getStringExtra("link_type");
        }
        // The pending link is cleared before routing, so a static link is used at most once, even
        // if routing then throws.
        if ((url == null || url.isEmpty())
                && DeepLinkRouter.pendingDeepLinkUrl != null
                && !DeepLinkRouter.pendingDeepLinkUrl.isEmpty()) {
            url = DeepLinkRouter.pendingDeepLinkUrl;
            type = DeepLinkRouter.pendingDeepLinkType;
            DeepLinkRouter.pendingDeepLinkUrl = null;
            DeepLinkRouter.pendingDeepLinkType = null;
        }
        if (url == null || url.isEmpty()) return;

        int newTabIndex = DeepLinkRouter.resolveTabIndex(type, url);
        if (newTabIndex != -1) {
            int menuId = mapTabIndexToMenuId(newTabIndex);
            if (menuId != -1) bottomNav.setSelectedItemId(menuId);
        } else {
            DeepLinkRouter.route(this, type, url);
        }

        // Deep link consumido: remove os extras para evitar reabertura acidental.
        intent.removeExtra("deep_link_url");
        intent.removeExtra("deep_link_type");
        intent.removeExtra("action_url");
        intent.removeExtra("link_type");
    }

    /**
     * Tab indexes count only the four fragment tabs, which differs from getMenuItemIndex where
     * "Canais" occupies position 2. Example: tab index 2 maps to nav_my_list, which sits at view
     * position 3.
     */
    private int mapTabIndexToMenuId(int tabIndex) {
        switch (tabIndex) {
            case 0: return R.id.nav_home;
            case 1: return R.id.nav_catalog;
            case 2: return R.id.nav_my_list;
            case 3: return R.id.nav_account;
            default: return -1;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, and handleDeepLink then
        // strips the extras it consumed from that same object.
        setIntent(intent);
        handleDeepLink(intent);
    }

    private void setupBackPressHandler() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back from any non-home tab goes to home through the nav listener. Only back on
                // home asks to exit, so the activity is never closed directly by back.
                if (activeFragment != homeFragment) {
                    bottomNav.setSelectedItemId(R.id.nav_home);
                } else {
                    showExitConfirmDialog();
                }
            }
        });
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // The added 0.5 rounds to the nearest pixel. Example: 30 dp at density 2.625 gives 78.75 +
        // 0.5 = 79.25, which becomes 79 px.
        return (int) (dp * density + 0.5f);
    }

    public final void showExitConfirmDialog() {
        // Prevents a second dialog from stacking on top of one already showing when back is
        // pressed repeatedly.
        if (exitDialog != null && exitDialog.isShowing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,
                R.style.Theme_Transparent_Dialog);

        builder.setView(R.layout.dialog_exit_confirm);
        builder.setCancelable(true);

        exitDialog = builder.create();

        if (exitDialog.getWindow() != null) {
            exitDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }

        // The dialog's views come from the layout set with setView and are only inflated once the
        // dialog is shown. For that reason the findViewById calls below come after show.
        exitDialog.show();

        int accentColor = ThemeManager.getInstance().currentAccent;

        ImageView icon = exitDialog.findViewById(R.id.iconExit);
        if (icon != null) icon.setColorFilter(accentColor);

        View btnConfirm = exitDialog.findViewById(R.id.btnConfirmExit);
        if (btnConfirm != null) {
            GradientDrawable drawable = new GradientDrawable();
            // A 30 dp corner radius on a button-height shape gives a pill-shaped button filled
            // with the current accent.
            drawable.setCornerRadius(dpToPx(30));
            drawable.setColor(accentColor);
            btnConfirm.setBackground(drawable);
            btnConfirm.setOnClickListener(v -> {
                exitDialog.dismiss();
                // finishAffinity closes this activity and the activities below it in the same
                // task, not just this screen.
                finishAffinity();
            });
        }

        View btnCancel = exitDialog.findViewById(R.id.btnCancel);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(v -> exitDialog.dismiss());
        }
    }

    // ════════════════════════════════════════════════════
    // INICIALIZAÇÃO DOS FRAGMENTS
    // ════════════════════════════════════════════════════

    private void initFragments() {
        // The four fragments are created once and kept. All are added to the same container, and
        // three are hidden, so switching tabs keeps each tab's state.
        homeFragment = HomeFragment.newInstance();
        catalogFragment = CatalogFragment.newInstance();
        myListFragment = MyListFragment.newInstance();
        accountFragment = AccountFragment.newInstance();

        // Home is added last and left visible. commitNow finishes the transaction synchronously,
        // so the fragments are attached before activeFragment is set and before any deep link
        // switches tabs.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentContainer, accountFragment, "account").hide(accountFragment)
                .add(R.id.fragmentContainer, myListFragment, "mylist").hide(myListFragment)
                .add(R.id.fragmentContainer, catalogFragment, "catalog").hide(catalogFragment)
                .add(R.id.fragmentContainer, homeFragment, "home")
                .commitNow();

        activeFragment = homeFragment;
    }

    private void restoreFragments(Bundle savedInstanceState) {
        // The tags looked up here must match the ones used in initFragments and getTagForFragment.
        // A fragment that is not found gets a new instance, which switchFragment adds the first
        // time its tab is opened.
        homeFragment = (HomeFragment) getSupportFragmentManager()
                .findFragmentByTag("home");
        catalogFragment = (CatalogFragment) getSupportFragmentManager()
                .findFragmentByTag("catalog");
        myListFragment = (MyListFragment) getSupportFragmentManager()
                .findFragmentByTag("mylist");
        accountFragment = (AccountFragment) getSupportFragmentManager()
                .findFragmentByTag("account");

        if (homeFragment == null) homeFragment = HomeFragment.newInstance();
        if (catalogFragment == null) catalogFragment = CatalogFragment.newInstance();
        if (myListFragment == null) myListFragment = MyListFragment.newInstance();
        if (accountFragment == null) accountFragment = AccountFragment.newInstance();

        int selectedTabId = savedInstanceState.getInt(KEY_SELECTED_TAB, R.id.nav_home);
        // The saved id picks the visible fragment. An unknown id, or none, resolves to home
        // through getFragmentForId.
        activeFragment = getFragmentForId(selectedTabId);
    }

    private Fragment getFragmentForId(int itemId) {
        if (itemId == R.id.nav_catalog) return catalogFragment;
        if (itemId == R.id.nav_my_list) return myListFragment;
        if (itemId == R.id.nav_account) return accountFragment;
        // Every id other than catalog, my list and account returns home, including nav_channels.
        // The nav listener handles nav_channels before this method is called.
        return homeFragment;
    }

    /**
     * The tags must stay equal to the ones passed in initFragments, or restoreFragments will not
     * find fragments added through switchFragment after a recreation.
     */
    private String getTagForFragment(Fragment f) {
        if (f instanceof CatalogFragment) return "catalog";
        if (f instanceof MyListFragment) return "mylist";
        if (f instanceof AccountFragment) return "account";
        return "home";
    }

    // ════════════════════════════════════════════════════
    // ✅ SAFE MODE
    // ════════════════════════════════════════════════════

    /**
     * Esconde o item "Canais" (nav_channels) da bottom navigation quando o
     * Safe Mode está ativo e o mostra quando está desativado.
     */
    private void applySafeModeToNav() {
        // Safe mode is read only in onCreate, so a change to the setting shows up in the nav the
        // next time this activity is created.
        boolean isSafeMode = SettingsManager.getInstance().isSafeMode();
        MenuItem channelsItem = bottomNav.getMenu().findItem(R.id.nav_channels);
        if (channelsItem != null) {
            channelsItem.setVisible(!isSafeMode);
        }
    }

    // ════════════════════════════════════════════════════
    // CLIQUE NA ABA "CANAIS" - Sem Fragment
    // ════════════════════════════════════════════════════

    private void handleChannelsClick() {
        long now = System.currentTimeMillis();

        // Both conditions must pass: no request in flight, and at least 800 ms since the last
        // accepted tap.
        if (channelsActionInProgress || (now - lastChannelsActionAt) < CHANNELS_CLICK_DEBOUNCE_MS) {
            return;
        }

        // The timestamp is stored only for accepted taps, so ignored taps do not extend the
        // debounce window.
        channelsActionInProgress = true;
        lastChannelsActionAt = now;

        User user = AuthManager.getInstance().getUser();

        // hasSubscription is checked before activeSubscription is used, so a user without a
        // subscription never reaches the isActive call.
        if (user != null && user.hasSubscription() && user.activeSubscription.isActive()) {
            // O lock é liberado pelo callback da requisição.
            ApiClient.enqueue(ApiClient.getService().getIptvAccess(ExceptionsKt.d("")),
                    new GlideBuilder$2(this, 26));
        } else {
            showChannelPlansBottomSheet();
            // There is no request to wait for, so the lock is released at once. The 800 ms
            // debounce still applies from the timestamp set above.
            releaseChannelsActionLock();
        }
    }

    @Override
    public android.view.Menu getBottomNavigation() {
        // Returns null until onCreate has assigned bottomNav.
        return bottomNav != null ? bottomNav.getMenu() : null;
    }

    public final void releaseChannelsActionLock() {
        channelsActionInProgress = false;
    }

    public final void showChannelPlansBottomSheet() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag("ChannelPlansBottomSheet");
        // A sheet already registered under this tag means one is open or being added, so rapid
        // taps do not open a second sheet.
        if (existing != null) return;

        ChannelPlansBottomSheet.newInstance().show(fm, "ChannelPlansBottomSheet");
    }

    // ════════════════════════════════════════════════════
    // TROCA DE FRAGMENTS
    // ════════════════════════════════════════════════════

    private void switchFragment(Fragment target) {
        // Reselecting the current tab does nothing.
        if (target == activeFragment) return;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        // Only fragments recreated by restoreFragments and not yet in the FragmentManager get
        // added here, under the tag that getTagForFragment gives them.
        if (!target.isAdded()) {
            tx.add(R.id.fragmentContainer, target, getTagForFragment(target));
        }

        // Fade in and fade out apply to this show/hide. The pop animations are 0 because the
        // transaction is never put on the back stack.
        tx.setCustomAnimations(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out,
                        0,
                        0
                )
                .hide(activeFragment)
                .show(target)
                .commit();

        // commit runs later, but activeFragment is updated now so the next tab switch or back
        // press already compares against the new target.
        activeFragment = target;
    }

    // ════════════════════════════════════════════════════
    // BOTTOM NAVIGATION — ANIMAÇÕES
    // ════════════════════════════════════════════════════

    private void adjustBottomNavSpacing() {
        try {
            // This relies on the first child of BottomNavigationView being the menu container of
            // item views. Any cast or layout-params failure is swallowed, which leaves the default
            // spacing.
            ViewGroup menuContainer = (ViewGroup) bottomNav.getChildAt(0);
            if (menuContainer != null) {
                // ✅ Garante que os ícones scalados não sejam cortados
                menuContainer.setClipChildren(false);
                menuContainer.setClipToPadding(false);

                int childCount = menuContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View item = menuContainer.getChildAt(i);

                    if (item instanceof ViewGroup) {
                        ((ViewGroup) item).setClipChildren(false);
                        ((ViewGroup) item).setClipToPadding(false);
                    }

                    ImageView icon = item.findViewById(R.id.navigation_bar_item_icon_view);
                    if (icon != null) {
                        ViewGroup.MarginLayoutParams iconParams =
                                (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                        // The margin is truncated, not rounded: at density 2.625, 4 dp becomes
                        // 10.5 and is stored as 10 px.
                        iconParams.bottomMargin = (int) (4 * getResources().getDisplayMetrics().density);
                        icon.setLayoutParams(iconParams);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void setupItemAnimations() {
        try {
            ViewGroup menuContainer = (ViewGroup) bottomNav.getChildAt(0);
            if (menuContainer == null) return;

            int itemCount = menuContainer.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View item = menuContainer.getChildAt(i);

                // Returning false lets the item's own click handling, and so item selection, still
                // run. The listener only adds a shrink on press and an overshoot back to full size
                // on release or cancel.
                item.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.animate()
                                    .scaleX(0.85f).scaleY(0.85f)
                                    .setDuration(100)
                                    .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                                    .start();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.animate()
                                    .scaleX(1f).scaleY(1f)
                                    .setDuration(250)
                                    .setInterpolator(new android.view.animation.OvershootInterpolator(2f))
                                    .start();
                            break;
                    }
                    return false;
                });
            }
        } catch (Exception ignored) {
        }
    }

    private void animateSelectedItem(int itemId) {
        try {
            ViewGroup menuContainer = (ViewGroup) bottomNav.getChildAt(0);
            if (menuContainer == null) return;

            // The index from getMenuItemIndex must match the order of child views in the menu
            // container. The bounds check stops a missing or out-of-range item from throwing.
            int itemIndex = getMenuItemIndex(itemId);
            if (itemIndex < 0 || itemIndex >= menuContainer.getChildCount()) return;

            View item = menuContainer.getChildAt(itemIndex);
            ImageView icon = item.findViewById(R.id.navigation_bar_item_icon_view);
            if (icon == null) return;

            icon.animate()
                    .scaleX(1.25f).scaleY(1.25f)
                    .setDuration(150)
                    .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                    .withEndAction(() -> resetIconScale(icon))
                    .start();
        } catch (Exception ignored) {
        }
    }

    private static void resetIconScale(ImageView icon) {
        icon.animate()
                .scaleX(1f).scaleY(1f)
                .setDuration(200)
                .setInterpolator(new android.view.animation.OvershootInterpolator(3f))
                .start();
    }

    /**
     * These are view positions in the bar, including "Canais" at 2, so they differ from the
     * four-tab indexes used by mapTabIndexToMenuId.
     */
    private int getMenuItemIndex(int itemId) {
        if (itemId == R.id.nav_home) return 0;
        if (itemId == R.id.nav_catalog) return 1;
        if (itemId == R.id.nav_channels) return 2;
        if (itemId == R.id.nav_my_list) return 3;
        if (itemId == R.id.nav_account) return 4;
        return -1;
    }

    // ════════════════════════════════════════════════════
    // BOTTOM NAVIGATION
    // ════════════════════════════════════════════════════

    private void setupBottomNavigation() {
        bottomNav.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();

            // Returning false rejects the selection, so the highlight stays on the current tab and
            // nav_channels is never the selected id that onSaveInstanceState stores.
            if (itemId == R.id.nav_channels) {
                handleChannelsClick();
                return false;
            }

            switchFragment(getFragmentForId(itemId));
            animateSelectedItem(itemId);
            return true;
        });
    }

    /**
     * Aplica a cor accent atual ao tint dos ícones e textos da bottom nav.
     */
    private void applyAccentToBottomNav() {
        int accent = ThemeManager.getInstance().currentAccent;
        int inactive = getColor(R.color.text_tertiary);

        // ColorStateList takes the first state set that matches. The empty set matches every
        // state, so it must come last, or checked items would also get the inactive colour.
        int[][] states = {
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors = new int[]{
                accent,
                inactive
        };

        // Icons and text share the same state-to-colour mapping: the accent for the checked item,
        // text_tertiary for all others.
        ColorStateList iconTint = new ColorStateList(states, colors);
        ColorStateList textTint = new ColorStateList(states, colors);

        bottomNav.setItemIconTintList(iconTint);
        bottomNav.setItemTextColor(textTint);

        // Com o avatar carregado, o ícone da aba "Conta" fica sem tint.
        if (hasAvatarLoaded) {
            clearAccountIconTint();
        }
    }

    // ════════════════════════════════════════════════════
    // ✅ AVATAR NA TAB "CONTA" DA BOTTOM NAV
    // ════════════════════════════════════════════════════

    /**
     * Observa o perfil ativo no AuthManager e substitui o ícone da tab "Conta"
     * pelo avatar do perfil.
     */
    private void observeActiveProfile() {
        ((MutableLiveData<Profile>) AuthManager.getInstance().activeProfile).observe(this, profile -> {
            if (profile != null) {
                String avatar = profile.getDisplayAvatar();
                if (avatar != null && !avatar.isEmpty()) {
                    loadAvatarIntoTab(avatar);
                } else {
                    resetAccountIcon();
                }
            } else {
                // Sem perfil ativo → mantém ícone padrão
                resetAccountIcon();
            }
        });

        // Carregar avatar do perfil já ativo (caso já haja dados em cache)
        Profile currentProfile = AuthManager.getInstance().getActiveProfile();
        if (currentProfile != null) {
            String avatar = currentProfile.getDisplayAvatar();
            if (avatar != null && !avatar.isEmpty()) {
                loadAvatarIntoTab(avatar);
            }
        }
    }

    /**
     * Carrega a imagem do avatar na tab "Conta" da bottom nav.
     * Sem avatar (null/vazio) → volta ao ícone padrão.
     */
    private void loadAvatarIntoTab(String avatarUrl) {
        if (avatarUrl == null || avatarUrl.isEmpty()) {
            resetAccountIcon();
            return;
        }

        // Tamanho do ícone na bottom nav
        int iconSize = getResources().getDimensionPixelSize(R.dimen.avatar_size_bottom_nav);

        // DiskCacheStrategy.DATA keeps the fetched source data on disk, and circleCrop is applied
        // again on each load.
        Glide.with(this)
                .asDrawable()
                .load(avatarUrl)
                .circleCrop()
                .override(iconSize, iconSize)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                .into(new CustomTarget<Drawable>(iconSize, iconSize) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                @Nullable Transition<? super Drawable> transition) {
                        // The menu item is looked up when the image arrives, not when the load
                        // starts. If it cannot be found, nothing changes.
                        MenuItem accountItem = bottomNav.getMenu().findItem(R.id.nav_account);
                        if (accountItem == null) return;

                        // Redesenha o ícone do item quando o drawable se invalida.
                        resource.setCallback(new MainActivity$4$1(accountItem));
                        accountItem.setIcon(resource);
                        // The flag is set before clearing the tint, so a later accent change
                        // clears it again instead of tinting the avatar.
                        hasAvatarLoaded = true;
                        clearAccountIconTint();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Any load failure returns the tab to the default vector and restores its
                        // tint.
                        resetAccountIcon();
                    }
                });
    }

    /**
     * Remove o tint do ícone da tab "Conta" para o avatar aparecer com as cores originais.
     */
    public final void clearAccountIconTint() {
        // Posted so it runs after the nav has laid out its item views. Index 4 assumes the fifth
        // view is "Conta", so fewer than five item views make it do nothing.
        bottomNav.post(() -> {
            try {
                ViewGroup menuContainer = (ViewGroup) bottomNav.getChildAt(0);
                if (menuContainer == null || menuContainer.getChildCount() <= 4) return;

                View item = menuContainer.getChildAt(4); // índice 4 = "Conta"
                ImageView icon = item.findViewById(R.id.navigation_bar_item_icon_view);
                if (icon != null) {
                    icon.setImageTintList(null);
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Restaura a cor padrão do ícone da tab "Conta".
     * Necessário porque o avatar usa setImageTintList(null) para não ser
     * afetado pelo tint da bottom nav.
     */
    private void restoreAccountIconTint() {
        // This uses the same fixed index 4 as clearAccountIconTint. The tint comes from the
        // bottom_nav_item_color resource, not from the accent list built in
        // applyAccentToBottomNav.
        bottomNav.post(() -> {
            try {
                // Os itens não têm IDs próprios. É preciso navegar:
                // bottomNav -> menuContainer (getChildAt(0))
                //   -> item "Conta" (por índice) -> ImageView interna (navigation_bar_item_icon_view)
                ViewGroup menuContainer = (ViewGroup) bottomNav.getChildAt(0);
                if (menuContainer == null || menuContainer.getChildCount() <= 4) return;

                View item = menuContainer.getChildAt(4); // índice 4 = "Conta"
                ImageView icon = item.findViewById(R.id.navigation_bar_item_icon_view);
                if (icon != null) {
                    icon.setImageTintList(
                            getResources().getColorStateList(R.color.bottom_nav_item_color, getTheme())
                    );
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Reseta a tab "Conta" de volta ao ícone padrão (vector drawable).
     * Usado quando não há perfil ativo ou o perfil não tem avatar.
     */
    public final void resetAccountIcon() {
        // The flag is cleared first, so an accent change after a reset no longer strips the tint
        // from the default icon.
        hasAvatarLoaded = false;
        MenuItem accountItem = bottomNav.getMenu().findItem(R.id.nav_account);
        if (accountItem != null) {
            accountItem.setIcon(R.drawable.ic_tab_account);
        }
        restoreAccountIconTint();
    }

    private void observeAccentChanges() {
        ((MutableLiveData<Integer>) ThemeManager.getInstance()
                .accentColor).observe(this, accentColor -> {
            // Each non-null accent rebuilds both tint lists. While an avatar is loaded, it also
            // clears the "Conta" tint again.
            if (accentColor != null) applyAccentToBottomNav();
        });
    }

    // ════════════════════════════════════════════════════
    // ATUALIZA DADOS DO USUÁRIO
    // ════════════════════════════════════════════════════

    private void refreshUserData() {
        // Unauthenticated users skip the fetch. The BaseActivity$2 callback decides what happens
        // to the result.
        if (!AuthManager.getInstance().isAuthenticated()) return;

        AuthManager.getInstance().fetchCurrentUser(new BaseActivity$2(this, 26));
    }

    // ════════════════════════════════════════════════════
    // LIFECYCLE
    // ════════════════════════════════════════════════════

    @Override
    public void onResume() {
        super.onResume();
        refreshUserData();
        // NÃO re-aplica accent aqui - o observeAccentChanges() já cuida disso
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selected menu id for restoreFragments. Because "Canais" selections are
        // rejected, this is always one of the four fragment tabs.
        outState.putInt(KEY_SELECTED_TAB, bottomNav.getSelectedItemId());
    }

    // ════════════════════════════════════════════════════
    // PERMISSÃO DE NOTIFICAÇÕES
    // ════════════════════════════════════════════════════

    private final ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    granted -> {
                    }
            );

    private void requestNotificationPermissionIfNeeded() {
        // The runtime request only applies on Android 13 (TIRAMISU) and later, and only while the
        // permission is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS")
                    != PackageManager.PERMISSION_GRANTED) {
                notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }
        }
    }

    private void registerFcmToken() {
        // Runs on every onCreate. Each run subscribes to the "all" topic again and sends the
        // current FCM token to the backend.
        FirebaseMessaging.getInstance().subscribeToTopic("all")
                .addOnSuccessListener(unused ->
                        Log.d("MainActivity", "Inscrito no tópico FCM 'all'"))
                .addOnFailureListener(e ->
                        Log.w("MainActivity", "Erro ao inscrever no tópico 'all'", e));

        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> {
                    Log.d("MainActivity", "FCM token obtido");
                    CineVsMessagingService.sendTokenToBackend(token);
                })
                .addOnFailureListener(e ->
                        Log.w("MainActivity", "Erro ao obter FCM token", e));
    }

    // Entradas estáticas usadas pelos listeners compartilhados (CineVsApp$$ExternalSyntheticLambda7,
    // FeedAdapter$1)

    public static void $r8$lambda$JXHpDrHizQ0VlGf52EAJ356vd1o(Boolean granted) {
    }

    /**
     * Same logging as the topic-subscription success listener in registerFcmToken.
     */
    public static void $r8$lambda$NpWx2M2HfSGPgjdpK0RrPMbh2F4(Void unused) {
        Log.d("MainActivity", "Inscrito no tópico FCM 'all'");
    }

    /**
     * Same warning as the topic-subscription failure listener in registerFcmToken.
     */
    public static void $r8$lambda$HFU9TRy8Ffy8iQOwZToaqBQU49E(Exception e) {
        Log.w("MainActivity", "Erro ao inscrever no tópico 'all'", e);
    }

    /**
     * Same steps as the token success listener: log, then pass the token to
     * CineVsMessagingService.sendTokenToBackend.
     */
    public static void $r8$lambda$lilk_ems3X_QQYRECtlACqK9zvs(String token) {
        Log.d("MainActivity", "FCM token obtido");
        CineVsMessagingService.sendTokenToBackend(token);
    }

    /**
     * Same warning as the token failure listener in registerFcmToken.
     */
    public static void $r8$lambda$9oAryIy6CYyfITcWMU2sZq37GgA(Exception e) {
        Log.w("MainActivity", "Erro ao obter FCM token", e);
    }

    /**
     * Only sets hasAvatarLoaded to true. It does not change the icon or clear its tint.
     */
    public static void _$$Nest$fputhasAvatarLoaded(MainActivity activity) {
        activity.hasAvatarLoaded = true;
    }
}

package com.belbezo.cinevs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.ui.account.AccountFragment;
import com.belbezo.cinevs.ui.catalog.CatalogFragment;
import com.belbezo.cinevs.ui.home.HomeFragment;
import com.belbezo.cinevs.ui.mylist.MyListFragment;
import com.belbezo.cinevs.ui.search.SearchActivity;
import com.belbezo.cinevs.ui.splash.SplashActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class MainTest extends AppTest {

    private MainActivity mainScreen() {
        signedInBeforeStart(1, 1);
        return launch(new Intent(boot(), MainActivity.class));
    }

    private void subscriber() {
        Store.byId(backend.store.arr("users"), 1).add("active_subscription",
                JsonParser.parseString("{\"id\":7,\"status\":\"active\",\"plan_id\":2}"));
    }

    @Test
    public void eachTabOpensItsScreenAndTabIndexPicksOne() {
        MainActivity screen = mainScreen();
        assertTrue(screen.activeFragment instanceof HomeFragment);

        screen.bottomNav.setSelectedItemId(R.id.nav_catalog);
        assertTrue(screen.activeFragment instanceof CatalogFragment);
        screen.bottomNav.setSelectedItemId(R.id.nav_my_list);
        assertTrue(screen.activeFragment instanceof MyListFragment);
        screen.bottomNav.setSelectedItemId(R.id.nav_account);
        assertTrue(screen.activeFragment instanceof AccountFragment);
        waitFor(() -> screen.activeFragment.getView().isShown());

        MainActivity atAccount = launch(new Intent(boot(), MainActivity.class).putExtra("tab_index", 3));
        assertTrue(atAccount.activeFragment instanceof AccountFragment);
    }

    @Test
    public void channelsOffersThePlansWithoutASubscriptionAndChecksAccessWithOne() throws Exception {
        MainActivity screen = mainScreen();
        screen.bottomNav.setSelectedItemId(R.id.nav_channels);
        assertTrue(waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ChannelPlansBottomSheet") != null));
        assertTrue(screen.activeFragment instanceof HomeFragment);

        subscriber();
        screen.getSupportFragmentManager().beginTransaction()
                .remove(screen.getSupportFragmentManager().findFragmentByTag("ChannelPlansBottomSheet")).commitNow();
        AuthManager.getInstance().fetchCurrentUser(new com.belbezo.cinevs.api.ApiCallback<com.belbezo.cinevs.models.User>() {
            @Override public void onSuccess(com.belbezo.cinevs.models.User u) { }
            @Override public void onError(int code, String message) { }
            @Override public void onFailure(Throwable t) { }
        });
        waitFor(() -> AuthManager.getInstance().getUser().hasSubscription());
        Thread.sleep(850); // the tab ignores a second tap within 800 ms
        screen.bottomNav.setSelectedItemId(R.id.nav_channels);
        // The IPTV access address is one of the strings the code keeps hidden: its error path.
        waitFor(() -> "Erro ao verificar acesso".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Erro ao verificar acesso", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesHomeFirstThenAsksBeforeLeaving() {
        MainActivity screen = mainScreen();
        screen.bottomNav.setSelectedItemId(R.id.nav_my_list);

        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.activeFragment instanceof HomeFragment);
        screen.getOnBackPressedDispatcher().onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btnCancel).performClick();
        assertFalse(screen.isFinishing());
        screen.getOnBackPressedDispatcher().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmExit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onResumeTheUserIsRefreshedAndTheProfileAvatarShowsOnTheAccountTab() {
        signedInBeforeStart(1, 1);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(boot(), MainActivity.class)).setup();
        MainActivity screen = c.get();
        waitFor(() -> screen.bottomNav.getMenu().findItem(R.id.nav_account).getIcon() instanceof BitmapDrawable);

        Store.byId(backend.store.arr("users"), 1).addProperty("name", "Ana Maria");
        c.pause().resume();
        assertTrue(waitFor(() -> "Ana Maria".equals(AuthManager.getInstance().getUser().name)));
    }

    @Test
    public void safeModeHidesTheRestrictedFeatures() {
        setting("safe_mode", "true");
        signedInBeforeStart(1, 1);
        launch(new Intent(boot(), SplashActivity.class));
        MainActivity screen = launch(nextScreen());

        assertFalse(screen.bottomNav.getMenu().findItem(R.id.nav_channels).isVisible());
        screen.bottomNav.setSelectedItemId(R.id.nav_account);
        View account = screen.activeFragment.requireView();
        for (int id : new int[]{R.id.menuIptv, R.id.menuDownloads, R.id.menuSupport, R.id.menuFeed, R.id.menuShop,
                R.id.btnPremium, R.id.btnEditProfiles}) {
            assertEquals(View.GONE, account.findViewById(id).getVisibility());
        }
        account.findViewById(R.id.menuAccount).performClick();
        com.belbezo.cinevs.ui.account.AccountInfoActivity info = launch(nextScreen());
        assertEquals(View.GONE, info.findViewById(R.id.cardSubscription).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.btnCheckin).getVisibility());
    }

    @Test
    public void aDeepLinkOrPushExtrasOpenTheirPlace() {
        signedInBeforeStart(1, 1);
        shadowOf(boot()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        MainActivity screen = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("cinevs://deeplink?url=%2Fsearch&type=internal")).setClass(boot(), MainActivity.class));
        assertEquals(SearchActivity.class.getName(), nextScreen().getComponent().getClassName());

        screen.onNewIntent(new Intent(screen, MainActivity.class).putExtra("action_url", "/conta").putExtra("link_type", "internal"));
        assertTrue(screen.activeFragment instanceof AccountFragment);

        // A notification opened through the splash: the link waits for the main screen.
        shadowOf(boot()).clearNextStartedActivities();
        launch(new Intent(boot(), SplashActivity.class).putExtra("deep_link_url", "/movie/3"));
        Intent next = nextScreen();
        assertEquals("com.belbezo.cinevs.ui.profile.ProfileSelectionActivity", next.getComponent().getClassName());
        launch(new Intent(boot(), MainActivity.class));
        Intent movie = nextScreen();
        assertEquals("com.belbezo.cinevs.ui.detail.DetailMovieActivity", movie.getComponent().getClassName());
        assertEquals(3L, movie.getLongExtra("extra_content_id", 0));
    }

    @Test
    public void eachInternalPathReachesItsScreen() {
        MainActivity screen = mainScreen();
        String[][] routes = {
                {"/search", "ui.search.SearchActivity"}, {"/notificacoes", "ui.notifications.NotificationsActivity"},
                {"/profiles", "ui.profile.ProfileSelectionActivity"}, {"/planos", "ui.plans.PlansActivity"},
                {"/roleta", "ui.roulette.RouletteActivity"}, {"/support", "ui.support.SupportActivity"},
                {"/support/ticket/1", "ui.support.TicketDetailActivity"}, {"/feed", "ui.feed.FeedActivity"},
                {"/movie/1", "ui.detail.DetailMovieActivity"}, {"/series/27", "ui.detail.DetailSeriesActivity"},
                {"/anime/35", "ui.detail.DetailSeriesActivity"},
        };
        for (String[] route : routes) {
            screen.onNewIntent(new Intent(screen, MainActivity.class).putExtra("deep_link_url", route[0])
                    .putExtra("deep_link_type", "internal"));
            Intent next = nextScreen();
            assertEquals(route[0], "com.belbezo.cinevs." + route[1], next.getComponent().getClassName());
            assertNotNull(route[0], launch(next));
        }
        screen.onNewIntent(new Intent(screen, MainActivity.class).putExtra("deep_link_url", "/short/2"));
        assertEquals("Player de shorts em breve!", ShadowToast.getTextOfLatestToast());
        screen.onNewIntent(new Intent(screen, MainActivity.class).putExtra("deep_link_url", "/catalogo/"));
        assertTrue(screen.activeFragment instanceof CatalogFragment);
    }
}

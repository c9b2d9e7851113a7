package com.belbezo.cinevs.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.TokenManager;
import com.belbezo.cinevs.ui.login.LoginActivity;
import com.belbezo.cinevs.ui.main.MainActivity;

import org.junit.Test;

import backend.Store;

public class SessionTest extends AppTest {

    @Test
    public void anExpiredAccessTokenIsRenewedWithTheRefreshToken() {
        signedInBeforeStart(1, 1);
        boot();
        String old = TokenManager.getInstance().getAccessToken();
        backend.store.expireAccessTokens(1);
        Store.byId(backend.store.arr("users"), 1).addProperty("points", 555);

        launch(new Intent(boot(), MainActivity.class));

        assertTrue(waitFor(() -> AuthManager.getInstance().getUser().points == 555));
        assertNotEquals(old, TokenManager.getInstance().getAccessToken());
        assertTrue(AuthManager.getInstance().isAuthenticated());
    }

    @Test
    public void whenTheRefreshIsRefusedTheAppSignsOutAndOpensTheLoginOnce() {
        signedInBeforeStart(1, 1);
        backend.store.revokeAll(1);

        MainActivity main = launch(new Intent(boot(), MainActivity.class));

        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        assertFalse(TokenManager.getInstance().isAuthenticated());
        launch(login);
        apphost.AppHost.waitFor(() -> false, 2000);
        for (Intent next; (next = shadowOf(boot()).getNextStartedActivity()) != null; ) {
            assertNotEquals(login.getComponent(), next.getComponent());
        }
    }
}

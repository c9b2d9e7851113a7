package com.belbezo.cinevs.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.DeviceManager;
import com.belbezo.cinevs.managers.TokenManager;
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity;
import com.belbezo.cinevs.ui.splash.SplashActivity;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppHost;
import backend.Store;

public class LoginTest extends AppTest {

    @After
    public void noAccountOnTheDevice() {
        System.clearProperty("signin.account");
    }

    private LoginActivity loginFromStart() {
        launch(new Intent(boot(), SplashActivity.class));
        return launch(nextScreen());
    }

    private static String error(LoginActivity screen) {
        TextView error = screen.findViewById(R.id.textError);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    private static Dialog tokenDialog(LoginActivity screen, String code) {
        screen.findViewById(R.id.btnLoginWithToken).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTokenCode)).setText(code);
        dialog.findViewById(R.id.btnConfirmToken).performClick();
        return dialog;
    }

    @Test
    public void googleSignInStoresTheTokensRegistersTheDeviceAndOpensProfiles() {
        System.setProperty("signin.account", "ana@cinevs.test|Ana");
        LoginActivity screen = loginFromStart();

        screen.findViewById(R.id.btnGoogleSignIn).performClick();

        assertEquals(ProfileSelectionActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(TokenManager.getInstance().isAuthenticated());
        assertEquals("Ana Souza", AuthManager.getInstance().getUser().name);
        String deviceId = DeviceManager.getInstance().getDeviceId();
        JsonArray devices = Store.arr(Store.byId(backend.store.arr("users"), 1), "devices");
        assertTrue(waitFor(() -> Store.find(devices, "device_id", deviceId) != null));
        assertEquals("mobile", Store.find(devices, "device_id", deviceId).get("device_type").getAsString());
    }

    @Test
    public void aNewGoogleAccountGetsAnAccountWithOneProfile() {
        System.setProperty("signin.account", "nova@cinevs.test|Nova Pessoa");
        LoginActivity screen = loginFromStart();

        screen.findViewById(R.id.btnGoogleSignIn).performClick();

        nextScreen();
        assertEquals("Nova", AuthManager.getInstance().getActiveProfile().name);
    }

    @Test
    public void aCancelledSignInShowsNothingAndNoAccountShowsTheError() {
        System.setProperty("signin.account", "cancel");
        LoginActivity screen = loginFromStart();
        screen.findViewById(R.id.btnGoogleSignIn).performClick();
        AppHost.idle(500);
        assertEquals("", error(screen));

        System.clearProperty("signin.account");
        screen.findViewById(R.id.btnGoogleSignIn).performClick();
        waitFor(() -> !error(screen).isEmpty());
        assertTrue(error(screen).startsWith("Não foi possível acessar uma conta Google"));
        assertTrue(!TokenManager.getInstance().isAuthenticated());
    }

    @Test
    public void theAccessCodeSignsInAndOpensProfiles() {
        LoginActivity screen = loginFromStart();

        tokenDialog(screen, "ana12345");

        assertEquals(ProfileSelectionActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(Long.valueOf(1), AuthManager.getInstance().getActiveProfileId());
        assertNotNull(TokenManager.getInstance().getAccessToken());
    }

    @Test
    public void aWrongOrDisabledOrEmptyCodeShowsTheError() {
        LoginActivity screen = loginFromStart();

        tokenDialog(screen, "WRONG123");
        waitFor(() -> !error(screen).isEmpty());
        assertEquals("Código de acesso inválido ou desativado.", error(screen));

        tokenDialog(screen, "CARLOS22");
        waitFor(() -> screen.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);
        assertEquals("Código de acesso inválido ou desativado.", error(screen));

        Dialog empty = tokenDialog(screen, "");
        assertEquals("Informe o token", ((EditText) empty.findViewById(R.id.editTokenCode)).getError().toString());
        assertTrue(empty.isShowing());

        tokenDialog(screen, "   ");
        assertEquals("Informe um token válido.", error(screen));
    }
}

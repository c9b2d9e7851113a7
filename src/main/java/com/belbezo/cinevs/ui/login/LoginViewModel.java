/*
 * Holds the login screen's observable state and starts a Google sign-in. loginWithGoogle raises
 * the loading flag, clears any earlier error, and enqueues the request through ApiClient with a
 * DeviceManager callback. That callback wraps the shared AuthManager instance and a BaseActivity$2
 * built around this view model.
 */
package com.belbezo.cinevs.ui.login;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.DeviceManager;
import com.belbezo.cinevs.models.requests.GoogleAuthRequest;
import com.belbezo.cinevs.ui.base.BaseActivity$2;

public class LoginViewModel extends ViewModel {

    /**
     * Starts at FALSE so observers get a defined value before any request is made, while error and
     * loginSuccess start with no value.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(Boolean.FALSE);
    public final MutableLiveData<String> error = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loginSuccess = new MutableLiveData<>();

    public final void loginWithGoogle(String idToken) {
        loading.setValue(true);
        // Cleared before each attempt so a message from an earlier failure does not stay on screen
        // while the new request runs.
        error.setValue(null);
        AuthManager authManager = AuthManager.getInstance();
        BaseActivity$2 callback = new BaseActivity$2(this, 23);
        // Only the Google ID token is sent, and the second request field is left null.
        GoogleAuthRequest request = new GoogleAuthRequest(idToken, null);
        ApiClient.enqueue(ApiClient.getService().loginWithGoogle(request), new DeviceManager(authManager, callback, 1));
    }
}

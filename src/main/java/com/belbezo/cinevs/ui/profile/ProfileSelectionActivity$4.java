package com.belbezo.cinevs.ui.profile;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.ui.shop.ShopRunnable;

/**
 * Result of the Google check behind "Esqueci o PIN". It arrives on the main executor; both
 * outcomes still go through runOnUiThread.
 */
public final class ProfileSelectionActivity$4
        implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {

    public final ProfileSelectionActivity this$0;
    public final Profile profile;

    public ProfileSelectionActivity$4(ProfileSelectionActivity activity, Profile profile) {
        this.this$0 = activity;
        this.profile = profile;
    }

    @Override
    public void onResult(GetCredentialResponse result) {
        this$0.runOnUiThread(() -> {
            ProfileSelectionActivity._$$Nest$mshowLoading(this$0);
            this$0.openEditProfile(profile.id);
        });
    }

    @Override
    public void onError(GetCredentialException e) {
        this$0.runOnUiThread(new ShopRunnable(this, e, 10));
    }
}

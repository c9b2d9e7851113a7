package com.belbezo.cinevs.ui.profile;

/**
 * Listener of the profile editor's pickers, as the picker rows read it: {@code f$0} is the editor
 * that receives the choice. ProfileEditListener is this listener.
 */
public abstract class ProfileEditActivity$$ExternalSyntheticLambda6 {

    public final ProfileEditActivity f$0;

    protected ProfileEditActivity$$ExternalSyntheticLambda6(ProfileEditActivity activity) {
        this.f$0 = activity;
    }
}

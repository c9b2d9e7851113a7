package com.belbezo.cinevs.ui.profile;

/**
 * The username field's watcher of the profile editor: {@code this$0} is the editor whose server
 * check runs once typing pauses.
 */
public final class ProfileEditActivity$2 {

    public final ProfileEditActivity this$0;

    public ProfileEditActivity$2(ProfileEditActivity activity) {
        this.this$0 = activity;
    }
}

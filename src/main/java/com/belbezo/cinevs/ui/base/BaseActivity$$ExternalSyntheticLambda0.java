package com.belbezo.cinevs.ui.base;

import android.content.Intent;
import android.view.View;

import com.belbezo.cinevs.adapters.ProfileAdapter;
import com.belbezo.cinevs.ui.profile.ProfileEditActivity;
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity;

/**
 * Click listener selected by {@code kind}: 5 is the "add profile" tile of the profile picker,
 * which opens the profile editor with no profile id (a new profile).
 */
public final class BaseActivity$$ExternalSyntheticLambda0 implements View.OnClickListener {

    public final Object f$0;
    public final int kind;

    public BaseActivity$$ExternalSyntheticLambda0(Object owner, int kind) {
        this.f$0 = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ProfileAdapter adapter = (ProfileAdapter) f$0;
        if (adapter.listener == null) return;
        ProfileSelectionActivity activity = (ProfileSelectionActivity) adapter.listener.zza;
        activity.startActivity(new Intent(activity, ProfileEditActivity.class));
    }
}

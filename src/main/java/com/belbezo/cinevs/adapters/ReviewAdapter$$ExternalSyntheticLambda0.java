/*
 * Click listener that opens the public profile screen for a fixed profile id, using the clicked
 * view's context. The id and a selector value are set once in the constructor, and both branches
 * of onClick start the same screen.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;

import com.belbezo.cinevs.ui.profile.PublicProfileActivity;

public final class ReviewAdapter$$ExternalSyntheticLambda0 implements View.OnClickListener
{
    public final int classId;
    public final long profileId;

    public ReviewAdapter$$ExternalSyntheticLambda0(long j, int i) {
        this.classId = i;
        this.profileId = j;
    }

    @Override
    public final void onClick(View v) {
        switch (this.classId) {
            case 0:
                PublicProfileActivity.start(v.getContext(), this.profileId);
                return;
            default:
                PublicProfileActivity.start(v.getContext(), this.profileId);
                return;
        }
    }
}

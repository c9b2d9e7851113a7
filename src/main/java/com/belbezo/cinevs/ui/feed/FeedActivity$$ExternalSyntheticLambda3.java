/*
 * Routes a click to one of three static FeedActivity handlers chosen by $r8$classId, passing the
 * stored activity and the clicked view.
 */
package com.belbezo.cinevs.ui.feed;

import android.view.View;

public final /* synthetic */ class FeedActivity$$ExternalSyntheticLambda3 implements View.OnClickListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ FeedActivity f$0;

    public /* synthetic */ FeedActivity$$ExternalSyntheticLambda3(FeedActivity feedActivity, int classId) {
        this.$r8$classId = classId;
        this.f$0 = feedActivity;
    }

    @Override
    public final void onClick(View view) {
        // 0 finishes the activity, 1 resets paging and reloads page 1, and any other value reloads
        // page 1 without resetting paging.
        switch (this.$r8$classId) {
            case 0:
                FeedActivity.$r8$lambda$rbzzXJjb79sFFlKaqVe2rDKeI4M(this.f$0, view);
                return;
            case 1:
                FeedActivity.$r8$lambda$_ZuNoOR7rt50nIf1NuYrrZPM3kg(this.f$0, view);
                return;
            default:
                FeedActivity.$r8$lambda$5yPMhlycgMS_xAAwWQMCO39x670(this.f$0, view);
                return;
        }
    }
}

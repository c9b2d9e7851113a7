package com.belbezo.cinevs.ui.live;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;

public final class LiveActivityContinuation implements RestrictedCategoryDialog.OnPasswordCorrectListener, RestrictedCategoryDialog.OnCancelListener, Continuation {
    public final Runnable runnable;

    public LiveActivityContinuation(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public Object then(Task task) {
        return CrashlyticsWorker.$r8$lambda$QmZlDkBlDR5w6hZfr1BjiCUvNrE(this.runnable, task);
    }
}

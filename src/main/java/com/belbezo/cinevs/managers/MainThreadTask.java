package com.belbezo.cinevs.managers;

import android.os.Build;
import android.util.Log;

import androidx.compose.ui.platform.AndroidComposeView;

import com.bumptech.glide.load.Option$1;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;

import kotlin.UnsignedKt;

public final class MainThreadTask implements Runnable {

    private final int kind;

    public MainThreadTask(int kind) { this.kind = kind; }
    @Override
    public void run() {
        if (kind != 0) {
            if (kind == 1) {
                synchronized (AndroidComposeView.composeViews) {
                    if (Build.VERSION.SDK_INT < 30) {
                        Object[] objects = AndroidComposeView.composeViews.content;
                        int n = AndroidComposeView.composeViews._size;
                        for (int i = 0; i < n; ++i) {
                            final AndroidComposeView androidComposeView = (AndroidComposeView) objects[i];
                            final boolean showLayoutBounds = androidComposeView.getShowLayoutBounds();
                            androidComposeView.setShowLayoutBounds(UnsignedKt.getIsShowingLayoutBounds());
                            if (showLayoutBounds != androidComposeView.getShowLayoutBounds()) {
                                AndroidComposeView.invalidateLayers(androidComposeView.getRoot());
                            }
                        }
                    } else {
                        Object[] objects = AndroidComposeView.composeViews.content;
                        int n2 = AndroidComposeView.composeViews._size;
                        for (int i = 0; i < n2; ++i) {
                            AndroidComposeView.invalidateLayers(((AndroidComposeView) objects[i]).getRoot());
                        }
                    }
                }
            } else if (kind == 2) {
                AlarmManagerSchedulerBroadcastReceiver.$r8$lambda$a3lqwlC30QrIt23aPM9gZcB4sXs();
            } else {
                CrashlyticsWorker.$r8$lambda$IFlxX_TihlCPBIEvuJUuWueKhQ4();
            }
        } else {
            Log.d("BaseActivity", "Interstitial Unity fechado");
        }
    }

    public MainThreadTask(Option$1 callback) {
        kind = 0;
    }
}

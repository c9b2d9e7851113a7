package com.alrezo.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alrezo.lib.BannerAdController;

/**
 * Releases a BannerAdController when the activity it covers is destroyed; other activities and
 * other events are ignored.
 */
public final class LifecycleObserver implements Application.ActivityLifecycleCallbacks {

    public final BannerAdController controller;

    public LifecycleObserver(BannerAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == controller.activity) controller.release();
    }

    @Override public void onActivityCreated(Activity a, Bundle s) {}
    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityResumed(Activity a) {}
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle o) {}
}

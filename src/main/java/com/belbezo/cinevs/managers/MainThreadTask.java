/*
 * Runnable posted to the UI thread after a Unity interstitial closes; running it only writes a
 * debug log.
 */
package com.belbezo.cinevs.managers;

import android.util.Log;

import com.belbezo.cinevs.utils.Option$1;

public final class MainThreadTask implements Runnable {

    @Override
    public void run() {
        Log.d("BaseActivity", "Interstitial Unity fechado");
    }

    public MainThreadTask(Option$1 callback) {
    }
}

package com.iab.omid.library.unity3d.walking.async;

import android.os.AsyncTask;

import com.google.android.gms.tasks.zzac;

import kotlin.text.MatcherMatchResult;

public abstract class b extends AsyncTask {
    public final MatcherMatchResult b;
    public zzac a;

    public b(MatcherMatchResult result) {
        this.b = result;
    }

    /**
     * Runs once the background work ends. Does nothing when a is null; otherwise clears zzc before
     * calling a$1.
     */
    public void a(String result) {
        zzac task = this.a;
        if (task != null) {
            task.zzc = null;
            task.a$1();
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        a((String) obj);
    }
}

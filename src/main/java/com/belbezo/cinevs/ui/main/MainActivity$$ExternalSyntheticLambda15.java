/*
 * Runs one upload pass for an Uploader, a transport context and an attempt number, then always
 * runs a completion callback. A first critical section on the event store runs before anything
 * else. The Android connectivity service then decides the path: with a connected active network,
 * the uploader logs and updates state for this attempt; otherwise a second critical section is
 * queued with the same uploader, context and attempt. A SynchronizationException from either step
 * reschedules the work for the next attempt.
 */
package com.belbezo.cinevs.ui.main;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.ui.feed.FeedActivity$$ExternalSyntheticLambda2;
import com.google.android.datatransport.runtime.AutoValue_TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

public final class MainActivity$$ExternalSyntheticLambda15 implements Runnable {
    public final int classId;
    public final Object uploader;
    public final Object transportContext;
    public final Object runnable;
    public final int attempt;

    public MainActivity$$ExternalSyntheticLambda15(Uploader uploader, AutoValue_TransportContext transportContext,
            int attempt, Runnable runnable) {
        this.classId = 1;
        this.uploader = uploader;
        this.transportContext = transportContext;
        this.attempt = attempt;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        Uploader uploader = (Uploader) this.uploader;
        AutoValue_TransportContext transportContext = (AutoValue_TransportContext) this.transportContext;
        int i = this.attempt;
        Runnable runnable = (Runnable) this.runnable;
        // The guard is cast to SQLiteEventStore for both critical sections, so a guard of any
        // other type ends in a ClassCastException that this catch does not handle.
        SynchronizationGuard synchronizationGuard = uploader.guard;
        try {
            EventStore eventStore = uploader.eventStore;
            Objects.requireNonNull(eventStore);
            ((SQLiteEventStore) synchronizationGuard).runCriticalSection(new AccessTokenActivity$$ExternalSyntheticLambda6(eventStore, 22));
            // "connectivity" is the name of the connectivity system service. getActiveNetworkInfo
            // returns null when there is no active network, so the null check sends that case to
            // the offline branch.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) uploader.context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                uploader.logAndUpdateState(transportContext, i);
            } else {
                ((SQLiteEventStore) synchronizationGuard).runCriticalSection(new FeedActivity$$ExternalSyntheticLambda2(uploader, transportContext, i, 4));
            }
        } catch (SynchronizationException unused) {
            // The retry uses the next attempt number: a failure on attempt 2 schedules attempt 3
            // with false as the last argument.
            uploader.workScheduler.schedule(transportContext, i + 1, false);
        } finally {
            // Because it is in the finally block, the callback runs after success, after
            // rescheduling and even when logAndUpdateState throws an unchecked exception.
            runnable.run();
        }
    }
}

package com.belbezo.cinevs.ui.player;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.node.NodeChain;
import androidx.concurrent.futures.CallbackToFutureAdapter$Completer;
import androidx.concurrent.futures.CallbackToFutureAdapter$Resolver;
import androidx.core.os.CancellationSignal$OnCancelListener;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController;
import androidx.credentials.playservices.controllers.identityauth.createpassword.CredentialProviderCreatePasswordController;
import androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController;
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController;
import androidx.credentials.playservices.controllers.identitycredentials.signalcredentialstate.SignalCredentialStateController;
import androidx.fragment.app.DefaultSpecialEffectsController$7;
import androidx.media3.cast.MediaRouteButtonViewProvider;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.drm.KeyRequestInfo;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.transition.Transition;
import androidx.work.DirectExecutor;
import androidx.work.WorkerKt$$ExternalSyntheticLambda1;
import androidx.work.WorkerKt$$ExternalSyntheticLambda2;

import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.shop.ShopPaymentBottomSheet$OnPurchaseCompleteListener;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.AutoValue_TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped$Reason;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.AutoValue_EventStoreConfig;
import com.google.android.datatransport.runtime.scheduling.persistence.AutoValue_PersistedEvent;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore$Function;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore$Metadata;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard$CriticalSection;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One class serves many unrelated callback interfaces. $r8$classId, set in the constructor, picks
 * which behavior an instance performs, and f$0 and f$1 hold the two values it was built with. The
 * casts in each branch hold only for instances created with the matching tag.
 */
public final /* synthetic */ class ShortPlayerActivity$$ExternalSyntheticLambda0 implements OnFailureListener, OnSuccessListener, ListenerSet.Event, ListenerSet.IterationFinishedEvent, CancellationSignal$OnCancelListener, CallbackToFutureAdapter$Resolver, OnApplyWindowInsetsListener, ShopPaymentBottomSheet$OnPurchaseCompleteListener, SynchronizationGuard$CriticalSection, SQLiteEventStore$Function, com.google.android.exoplayer2.util.ListenerSet.Event {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;

    public /* synthetic */ ShortPlayerActivity$$ExternalSyntheticLambda0(Object f$0, Object f$1, int i) {
        this.$r8$classId = i;
        this.f$0 = f$0;
        this.f$1 = f$1;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Tags 7 to 18, except 10, forward the stored event time and payload to the
        // androidx.media3 analytics collector. Tag 28 and every other tag go to the
        // com.google.android.exoplayer2 collector, so an unlisted tag lands in the default
        // PlaybackParameters branch.
        switch (this.$r8$classId) {
            case 7:
                DefaultAnalyticsCollector.$r8$lambda$UsOrpmdv_joUNNXbSfcXWRVVcLA((AnalyticsListener.EventTime) this.f$0, (PlaybackParameters) this.f$1, (AnalyticsListener) obj);
                break;
            case 8:
                DefaultAnalyticsCollector.$r8$lambda$0UGfiRTPX5BzU__qpDTpJUG65MI((AnalyticsListener.EventTime) this.f$0, (TrackSelectionParameters) this.f$1, (AnalyticsListener) obj);
                break;
            case 9:
                DefaultAnalyticsCollector.$r8$lambda$lkObtjZ1XQlZPiT3AD_j36q7eec((AnalyticsListener.EventTime) this.f$0, (Player.Commands) this.f$1, (AnalyticsListener) obj);
                break;
            case 11:
                DefaultAnalyticsCollector.$r8$lambda$4qT9YXi_U1WsyrWmg6L6byZ_ndc((AnalyticsListener.EventTime) this.f$0, (AudioAttributes) this.f$1, (AnalyticsListener) obj);
                break;
            case 12:
                DefaultAnalyticsCollector.$r8$lambda$S4lQQxj2nAf0u1bXhMcCSywBUSw((AnalyticsListener.EventTime) this.f$0, (Metadata) this.f$1, (AnalyticsListener) obj);
                break;
            case 13:
                DefaultAnalyticsCollector.$r8$lambda$ImxjYQDJtateDyy2INIcsxUZo_A((AnalyticsListener.EventTime) this.f$0, (Tracks) this.f$1, (AnalyticsListener) obj);
                break;
            case 14:
                DefaultAnalyticsCollector.$r8$lambda$mm_upI5jtD0HZiwo6ViZUy3Dty4((AnalyticsListener.EventTime) this.f$0, (KeyRequestInfo) this.f$1, (AnalyticsListener) obj);
                break;
            case 15:
                DefaultAnalyticsCollector.$r8$lambda$Y8DQqUgI7UBECd_3BYAapcRHq9c((AnalyticsListener.EventTime) this.f$0, (List) this.f$1, (AnalyticsListener) obj);
                break;
            case 16:
                DefaultAnalyticsCollector.$r8$lambda$KHXoVfoBSibjJ5jRYG_4xZxqhJE((AnalyticsListener.EventTime) this.f$0, (DeviceInfo) this.f$1, (AnalyticsListener) obj);
                break;
            case 17:
                DefaultAnalyticsCollector.$r8$lambda$DAA5Nzi95KHet6dyVQ9nY4fi9YE((AnalyticsListener.EventTime) this.f$0, (VideoSize) this.f$1, (AnalyticsListener) obj);
                break;
            case 18:
                DefaultAnalyticsCollector.$r8$lambda$qMgIV_GOEUUGlBWSFGqcq12dUPU((AnalyticsListener.EventTime) this.f$0, (CueGroup) this.f$1, (AnalyticsListener) obj);
                break;
            case 28:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.$r8$lambda$LCXNoV0ik2TwsnQypVheNDwziko((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.f$0, (com.google.android.exoplayer2.audio.AudioAttributes) this.f$1, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                break;
            default:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.$r8$lambda$eNpBgcxO_yIpSb11QYu3KnPF5BE((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.f$0, (com.google.android.exoplayer2.PlaybackParameters) this.f$1, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                break;
        }
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        // Tags 1 to 4 pass the controller, its CancellationSignal and the exception. The default
        // branch uses a different argument order: exception first, then executor and callback.
        switch (this.$r8$classId) {
            case 1:
                CredentialProviderBeginSignInController.$r8$lambda$X7C_ZlfIYxWiFWlSmjScArT1Nl0((CredentialProviderBeginSignInController) this.f$0, (CancellationSignal) this.f$1, exc);
                break;
            case 2:
                CredentialProviderCreatePasswordController.$r8$lambda$vX38OjcvKiKpzBghdSGLbxaDUvI((CredentialProviderCreatePasswordController) this.f$0, (CancellationSignal) this.f$1, exc);
                break;
            case 3:
                CredentialProviderCreatePublicKeyCredentialController.$r8$lambda$todgVpRpq5O2Vis5Z7Mgc5ediXo((CredentialProviderCreatePublicKeyCredentialController) this.f$0, (CancellationSignal) this.f$1, exc);
                break;
            case 4:
                CredentialProviderGetSignInIntentController.$r8$lambda$a0GrM5QukP6bmXo0cH2qcS_PXsk((CredentialProviderGetSignInIntentController) this.f$0, (CancellationSignal) this.f$1, exc);
                break;
            default:
                SignalCredentialStateController.$r8$lambda$tFkdh6pwndChndQeiErFyM9E6N8(exc, (Executor) this.f$0, (CredentialManagerCallback) this.f$1);
                break;
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // Ignores the tag: every instance reached through this method forwards the completer and
        // the MediaRouteButton.
        MediaRouteButtonViewProvider.$r8$lambda$SzOp7z4Cv5fi63j1OtC_ELWWMKU((CallbackToFutureAdapter$Completer) this.f$0, (MediaRouteButton) this.f$1, (Void) obj);
    }

    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public final void invoke(Object obj, FlagSet flagSet) {
        // Also ignores the tag; the flag set is passed on unchanged.
        DefaultAnalyticsCollector.$r8$lambda$LXOmNydPlhpILbjaOPDhuCxzHrU((DefaultAnalyticsCollector) this.f$0, (Player) this.f$1, (AnalyticsListener) obj, flagSet);
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        switch (this.$r8$classId) {
            case 24:
                SQLiteEventStore eventStore = (SQLiteEventStore) ((Uploader) this.f$0).eventStore;
                eventStore.getClass();
                Iterable iterable = (Iterable) this.f$1;
                // An empty id collection skips the DELETE entirely rather than running it with an
                // empty list.
                if (iterable.iterator().hasNext()) {
                    eventStore.getDb().compileStatement("DELETE FROM events WHERE _id in " + SQLiteEventStore.toIdList(iterable)).execute();
                }
                return null;
            default:
                Uploader uploader = (Uploader) this.f$0;
                uploader.getClass();
                // Each entry maps a key string to a count of dropped events, recorded with reason
                // INVALID_PAYLOD.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.f$1).entrySet()) {
                    ((SQLiteEventStore) uploader.clientHealthMetricsStore).recordLogEventDropped(((Integer) entry.getValue()).intValue(), LogEventDropped$Reason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    /**
     * Tag 21 goes to the movie detail screen and every other tag to the series detail screen. Both
     * get the activity, its Toolbar and the insets.
     */
    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        switch (this.$r8$classId) {
            case 21:
                return DetailMovieActivity.$r8$lambda$r6oEIPZUjVrNkrpU8sAyws_sIqc((DetailMovieActivity) this.f$0, (Toolbar) this.f$1, view, windowInsetsCompat);
            default:
                return DetailSeriesActivity.$r8$lambda$sdzjbn5zLPbKKt_8qctF6VKHnhY((DetailSeriesActivity) this.f$0, (Toolbar) this.f$1, view, windowInsetsCompat);
        }
    }

    /**
     * Cancels the transition first, then runs f$1.
     */
    @Override // androidx.core.os.CancellationSignal.OnCancelListener
    public final void onCancel() {
        ((Transition) this.f$0).cancel();
        ((DefaultSpecialEffectsController$7) this.f$1).run();
    }

    @Override // com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore.Function
    public final Object apply(Object obj) {
        switch (this.$r8$classId) {
            case 26:
                SQLiteDatabase database = (SQLiteDatabase) obj;
                SQLiteEventStore store = (SQLiteEventStore) this.f$0;
                store.getClass();
                // f$1 is the SQL statement run first; the clean-up below follows it in the same
                // call.
                database.compileStatement((String) this.f$1).execute();
                // Counts must be taken before the DELETE below, or the dropped events would be
                // removed without being recorded. The threshold 16 appears in both statements and
                // must stay the same in each.
                Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null);
                try {
                    while (cursor.moveToNext()) {
                        store.recordLogEventDropped(cursor.getInt(0), LogEventDropped$Reason.MAX_RETRIES_REACHED, cursor.getString(1));
                    }
                } finally {
                    // Closed in finally so the cursor is released even if recording throws.
                    cursor.close();
                }
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
            default:
                SQLiteDatabase db = (SQLiteDatabase) obj;
                SQLiteEventStore eventStore = (SQLiteEventStore) this.f$0;
                AutoValue_EventStoreConfig config = eventStore.config;
                int loadBatchSize = config.loadBatchSize;
                AutoValue_TransportContext transportContext = (AutoValue_TransportContext) this.f$1;
                ArrayList events = eventStore.loadEvents(db, transportContext, loadBatchSize);
                // Events of the context's own priority load first, and other priorities only fill
                // the space left. For example, a batch size of 200 with 150 own-priority events
                // asks the next priority for at most 50, and the loop stops once nothing remains.
                for (Priority priority : Priority.values()) {
                    if (priority != transportContext.priority) {
                        int size = events.size();
                        int remaining = config.loadBatchSize - size;
                        if (remaining <= 0) {
                            break;
                        }
                        events.addAll(eventStore.loadEvents(db, transportContext.withPriority(priority), remaining));
                    }
                }
                HashMap metadataById = new HashMap();
                // Builds a filter such as "event_id IN (1,2,3)": a comma follows every id except
                // the last.
                StringBuilder sb = new StringBuilder("event_id IN (");
                for (int index = 0; index < events.size(); index++) {
                    sb.append(((AutoValue_PersistedEvent) events.get(index)).id);
                    if (index < events.size() - 1) {
                        sb.append(',');
                    }
                }
                sb.append(')');
                Cursor metadataCursor = db.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
                try {
                    while (metadataCursor.moveToNext()) {
                        long eventId = metadataCursor.getLong(0);
                        // Metadata rows are grouped into one set per event id, and each set is
                        // created the first time its id appears.
                        Set set = (Set) metadataById.get(Long.valueOf(eventId));
                        if (set == null) {
                            set = new HashSet();
                            metadataById.put(Long.valueOf(eventId), set);
                        }
                        set.add(new SQLiteEventStore$Metadata(metadataCursor.getString(1), metadataCursor.getString(2)));
                    }
                } finally {
                    metadataCursor.close();
                }
                // listIterator.set replaces each event in place, so the order and size of the list
                // stay as loaded. Events without metadata are kept unchanged.
                ListIterator listIterator = events.listIterator();
                while (listIterator.hasNext()) {
                    AutoValue_PersistedEvent event = (AutoValue_PersistedEvent) listIterator.next();
                    if (metadataById.containsKey(Long.valueOf(event.id))) {
                        NodeChain builder = event.event.toBuilder();
                        long id = event.id;
                        Set<SQLiteEventStore$Metadata> metadataSet = (Set) metadataById.get(Long.valueOf(id));
                        for (SQLiteEventStore$Metadata metadata : metadataSet) {
                            builder.addMetadata(metadata.key, metadata.value);
                        }
                        listIterator.set(new AutoValue_PersistedEvent(id, event.transportContext, builder.build()));
                    }
                }
                return events;
        }
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter$Completer completer) {
        // One flag is given to both the cancellation listener and the task, so both see the same
        // cancellation state.
        AtomicBoolean cancelled = new AtomicBoolean(false);
        WorkerKt$$ExternalSyntheticLambda1 cancelListener = new WorkerKt$$ExternalSyntheticLambda1(cancelled, 0);
        DirectExecutor executor = DirectExecutor.INSTANCE;
        ListenableFuture cancellationFuture = completer.cancellationFuture;
        // The cancellation future may be absent, so the listener is registered only when it
        // exists. DirectExecutor runs it on the thread that completes the future.
        if (cancellationFuture != null) {
            cancellationFuture.addListener(cancelListener, executor);
        }
        ((Executor) this.f$0).execute(new WorkerKt$$ExternalSyntheticLambda2(cancelled, completer, (Function0) this.f$1, 0));
        // The returned object only serves as a label for the future.
        return Unit.INSTANCE;
    }
}

package com.belbezo.cinevs.ui.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.emoji2.text.MetadataRepo;
import androidx.lifecycle.Observer;
import androidx.sqlite.SQLite;
import androidx.work.ListenableFutureKt$$ExternalSyntheticLambda0;

import com.belbezo.cinevs.adapters.ContentCardAdapter$OnContentClickListener;
import com.belbezo.cinevs.adapters.SearchResultAdapter$OnContentClickListener;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.ui.base.BaseFragment;
import com.belbezo.cinevs.ui.detail.DownloadEpisodeListBottomSheet;
import com.belbezo.cinevs.ui.detail.DownloadEpisodeListBottomSheet$EpisodeDownloadAdapter;
import com.belbezo.cinevs.ui.detail.VideoSelectionBottomSheet;
import com.belbezo.cinevs.ui.feed.FeedCommentsBottomSheet$OnCommentCountChangedListener;
import com.belbezo.cinevs.ui.feed.FeedPostBottomSheet;
import com.belbezo.cinevs.ui.plans.PaymentBottomSheet$OnPaymentCompleteListener;
import com.belbezo.cinevs.ui.plans.VipAddonBottomSheet$OnVipPurchaseCompleteListener;
import com.belbezo.cinevs.ui.platform.PlatformContentsActivity;
import com.belbezo.cinevs.ui.profile.PublicProfileActivity;
import com.belbezo.cinevs.ui.support.NewTicketActivity;
import com.belbezo.cinevs.ui.support.TicketDetailActivity;
import com.google.android.datatransport.cct.CctTransportBackend;
import com.google.android.datatransport.cct.CctTransportBackend$HttpResponse;
import com.google.android.datatransport.cct.internal.AutoValue_BatchedLogRequest;
import com.google.android.datatransport.cct.internal.AutoValue_LogResponse;
import com.google.android.datatransport.runtime.AutoValue_TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped$Reason;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard$CriticalSection;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.gms.tasks.zzac;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.internal.StaticLayoutBuilderConfigurer;
import com.google.android.material.tabs.TabLayout$Tab;
import com.google.android.material.tabs.TabLayoutMediator$TabConfigurationStrategy;
import com.google.firebase.encoders.EncodingException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Shared callback object; classId selects which target callback runs.
public final class AccessTokenActivity$$ExternalSyntheticLambda6 implements Observer,
        VipAddonBottomSheet$OnVipPurchaseCompleteListener, FeedCommentsBottomSheet$OnCommentCountChangedListener,
        PaymentBottomSheet$OnPaymentCompleteListener, TabLayoutMediator$TabConfigurationStrategy,
        SearchResultAdapter$OnContentClickListener, ContentCardAdapter$OnContentClickListener, ActivityResultCallback,
        SynchronizationGuard$CriticalSection, BinarySearchSeeker.SeekTimestampConverter,
        TrackSelectionUtil.AdaptiveTrackSelectionFactory, VideoFrameReleaseHelper.DisplayHelper.Listener,
        AccessibilityViewCommand, StaticLayoutBuilderConfigurer {
    /**
     * Picks the branch in methods that switch on it. Any id not listed falls into that method's
     * last branch, which casts target to its type. A mismatched target then throws
     * ClassCastException.
     */
    public final int classId;
    /**
     * Methods without a switch cast target unconditionally, so the object must be built with a
     * target of the matching type.
     */
    public final Object target;

    public AccessTokenActivity$$ExternalSyntheticLambda6(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    /**
     * Sends one gzip-compressed JSON batch by POST. It returns status, an optional redirect URL
     * and the wait time before the next request.
     */
    public CctTransportBackend$HttpResponse apply(zzac request) throws IOException {
        CctTransportBackend backend = (CctTransportBackend) target;
        String tag = SQLite.getTag("CctTransportBackend");
        // Level 4 is Log.INFO. The URL is only logged when that level is enabled for the tag.
        boolean loggable = Log.isLoggable(tag, 4);
        URL url = (URL) request.zza_3;
        if (loggable) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 30-second connect timeout. The read timeout comes from the backend.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed here. They are returned to the caller with the Location URL.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.zzc;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }

        // Write the request body gzip-compressed
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream stream = new GZIPOutputStream(outputStream)) {
            // Closing the gzip stream at the end of this block writes the gzip trailer. It must
            // finish before getResponseCode, or the body is incomplete.
            backend.dataEncoder.encode((AutoValue_BatchedLogRequest) request.zzb,
                    new BufferedWriter(new OutputStreamWriter(stream)));
        } catch (ConnectException | UnknownHostException e) {
            SQLite.e("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new CctTransportBackend$HttpResponse(500, null, 0L);
        } catch (EncodingException | IOException e) {
            SQLite.e("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new CctTransportBackend$HttpResponse(400, null, 0L);
        }

        int responseCode = connection.getResponseCode();
        String statusTag = SQLite.getTag("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        SQLite.d("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        SQLite.d("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));

        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                // Any other non-redirect status returns with no URL and a wait time of 0.
                return new CctTransportBackend$HttpResponse(responseCode, null, 0L);
            }
            try (InputStream inputStream = connection.getInputStream();
                 InputStream body = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream) : inputStream) {
                long nextRequestWaitMillis = AutoValue_LogResponse.fromJson(
                        new BufferedReader(new InputStreamReader(body))).nextRequestWaitMillis;
                return new CctTransportBackend$HttpResponse(responseCode, null, nextRequestWaitMillis);
            }
        }

        // Redirect: hand the new location back to the caller
        String location = connection.getHeaderField("Location");
        return new CctTransportBackend$HttpResponse(responseCode, new URL(location), 0L);
    }

    @Override
    public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        return RandomTrackSelection.Factory.$r8$lambda$AA0bsDRAAzRUSRLsznf663_e8L8((RandomTrackSelection.Factory) target,
                definition);
    }

    @Override
    public Object execute() {
        switch (classId) {
            case 20: {
                // Clears the dropped-event records and stamps the upload time in one transaction,
                // so both happen or neither does.
                SQLiteEventStore store = (SQLiteEventStore) ((Uploader) target).clientHealthMetricsStore;
                SQLiteDatabase db = store.getDb();
                db.beginTransaction();
                try {
                    db.compileStatement("DELETE FROM log_event_dropped").execute();
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms="
                            + store.wallClock.getTime()).execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return null;
            }
            case 21: {
                SQLiteEventStore store = (SQLiteEventStore) (ClientHealthMetricsStore) target;
                MetadataRepo repo = new MetadataRepo();
                repo.mMetadataList = null;
                repo.mEmojiCharArray = new ArrayList<>();
                repo.mRootNode = null;
                repo.mTypeface = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase db = store.getDb();
                db.beginTransaction();
                ClientMetrics metrics;
                try {
                    // The read runs inside a transaction so all rows come from one consistent
                    // state. The cursor is handed to tryWithCursor.
                    metrics = (ClientMetrics) SQLiteEventStore.tryWithCursor(
                            db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                                    new String[0]),
                            new ListenableFutureKt$$ExternalSyntheticLambda0(store, map, repo, 8));
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return metrics;
            }
            case 22: {
                SQLiteEventStore store = (SQLiteEventStore) (EventStore) target;
                // Example: now 10,000,000 ms and clean-up age 3,600,000 ms give a cutoff of
                // 6,400,000. Only events strictly older than that count.
                long cutoff = store.wallClock.getTime() - store.config.eventCleanUpAge;
                SQLiteDatabase db = store.getDb();
                db.beginTransaction();
                int deleted;
                try {
                    String[] selectionArgs = {String.valueOf(cutoff)};
                    Cursor cursor = db.rawQuery(
                            "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            selectionArgs);
                    try {
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String transportName = cursor.getString(1);
                            // Each transport's stale events are recorded as dropped
                            // (MESSAGE_TOO_OLD) before deletion.
                            store.recordLogEventDropped(count, LogEventDropped$Reason.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        cursor.close();
                    }
                    // Uses the same cutoff and runs in the same transaction as the count, so the
                    // recorded drops match the deleted rows. Returns the number deleted.
                    deleted = db.delete("events", "timestamp_ms < ?", selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return deleted;
            }
            default: {
                WorkInitializer initializer = (WorkInitializer) target;
                SQLiteDatabase db = ((SQLiteEventStore) initializer.store).getDb();
                db.beginTransaction();
                ArrayList<Object> contexts;
                try {
                    // Only contexts that still have at least one event are selected. The join
                    // would otherwise repeat a context once per event, which distinct prevents.
                    Cursor cursor = db.rawQuery(
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            new String[0]);
                    try {
                        contexts = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            zzac builder = AutoValue_TransportContext.builder();
                            builder.setBackendName(cursor.getString(1));
                            builder.zzc = PriorityMapping.valueOf(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            // Extras are stored as Base64 with the default flags. A null column
                            // stays null rather than an empty array.
                            builder.zzb = extras == null ? null : Base64.decode(extras, 0);
                            contexts.add(builder.build());
                        }
                    } finally {
                        cursor.close();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Scheduling runs after the transaction has ended, so the database is not held
                // while jobs are scheduled.
                int size = contexts.size();
                int index = 0;
                while (index < size) {
                    Object item = contexts.get(index);
                    index++;
                    AutoValue_TransportContext context = (AutoValue_TransportContext) item;
                    initializer.scheduler.schedule(context, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public void onActivityResult(Object result) {
        switch (classId) {
            case 17:
                NewTicketActivity.$r8$lambda$QukzMZC9rAZdGJw5BYUIEe5J_pU((NewTicketActivity) target, (ActivityResult) result);
                return;
            default:
                TicketDetailActivity.$r8$lambda$bRH5ehc4HvHT0jt9cqeBNRwmqNU((TicketDetailActivity) target,
                        (ActivityResult) result);
                return;
        }
    }

    @Override
    public void onChanged(Object value) {
        switch (classId) {
            case 2:
                BaseFragment.$r8$lambda$NnElS2__NGjGECVW0WDTfQj5GzA((BaseFragment) target, (Integer) value);
                return;
            default:
                DownloadEpisodeListBottomSheet.$r8$lambda$dZhIXhZR8qe0yZz2TSqvYttr7bU(
                        (DownloadEpisodeListBottomSheet$EpisodeDownloadAdapter) target, (List) value);
                return;
        }
    }

    @Override
    public void onCommentCountChanged(int count) {
        FeedPostBottomSheet.$r8$lambda$uMvhEnTE26LdCECp1BxuWJO2DSQ((FeedPostBottomSheet) target, count);
    }

    @Override
    public void onConfigureTab(TabLayout$Tab tab, int position) {
        PlatformContentsActivity.$r8$lambda$0SBxQ4C3zVl8F5a_mKZhAHUVnHk((List) target, tab, position);
    }

    @Override
    public void onContentClick(Content content, int position) {
        switch (classId) {
            case 11:
                PlatformContentsActivity.ContentListFragment.$r8$lambda$5WBaie_3oZLMNAtkUdEXjesF5qw(
                        (PlatformContentsActivity.ContentListFragment) target, content, position);
                return;
            default:
                PublicProfileActivity.$r8$lambda$Nz5veomx8pSgPw_hpVpo_rMHW8g((PublicProfileActivity) target, content,
                        position);
                return;
        }
    }

    @Override
    public void onDefaultDisplayChanged(Display display) {
        VideoFrameReleaseHelper.$r8$lambda$z4bsodAne_bK_xSHBPWxla4gMIg((VideoFrameReleaseHelper) target, display);
    }

    @Override
    public void onVipPurchaseComplete() {
        VideoSelectionBottomSheet.$r8$lambda$dXR2To3X8F6tkmdUWiGAldhhbmI((VideoSelectionBottomSheet) target);
    }

    @Override
    public boolean perform(View view) {
        return ((BottomSheetDragHandleView) target).expandOrCollapseBottomSheetIfPossible();
    }

    @Override
    public long timeUsToTargetTime(long timeUs) {
        return ((FlacStreamMetadata) target).getSampleNumber(timeUs);
    }
}

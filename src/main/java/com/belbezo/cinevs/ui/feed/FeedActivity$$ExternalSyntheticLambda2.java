/*
 * Carries two objects and an int into whichever callback interface the receiver asks for, casting
 * the stored objects to the types that interface needs. attachCompleter, execute and
 * onCommentCountChanged ignore $r8$classId, while invoke uses it to choose among three player and
 * analytics forwards. onCommentCountChanged hands the activity, the post and the stored int to a
 * static FeedActivity method, together with the new count. The second constructor fixes
 * $r8$classId at 2, the position-change form of invoke.
 */
package com.belbezo.cinevs.ui.feed;

import android.content.Context;
import android.view.Menu;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.media3.cast.MediaRouteButtonFactory;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import com.belbezo.cinevs.models.FeedPost;
import com.google.android.datatransport.runtime.AutoValue_TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final /* synthetic */ class FeedActivity$$ExternalSyntheticLambda2 implements CallbackToFutureAdapter.Resolver, ListenerSet.Event, FeedCommentsBottomSheet.OnCommentCountChangedListener, SynchronizationGuard.CriticalSection, com.google.android.exoplayer2.util.ListenerSet.Event {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;
    /**
     * The int passed to each forwarded call; execute reads it as the previous attempt number.
     */
    public final /* synthetic */ int f$2;

    public /* synthetic */ FeedActivity$$ExternalSyntheticLambda2(Object first, Object second, int value, int classId) {
        this.$r8$classId = classId;
        this.f$0 = first;
        this.f$1 = second;
        this.f$2 = value;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        int i = this.f$2;
        return MediaRouteButtonFactory.$r8$lambda$coWKGXKc1lr_gcisVKZE3ImpaKY((Context) this.f$0, (Menu) this.f$1, i, completer);
    }

    @Override
    public final Object execute() {
        // Reschedules through the Uploader's workScheduler with an attempt number one higher than
        // f$2, so f$2 = 2 schedules attempt 3; the method always returns null.
        int attempt = this.f$2 + 1;
        ((Uploader) this.f$0).workScheduler.schedule((AutoValue_TransportContext) this.f$1, attempt, false);
        return null;
    }

    @Override
    public final void invoke(Object obj) {
        // Case 2 forwards two PositionInfo values, case 3 the media3 analytics event, and every
        // other value the com.google.android.exoplayer2 analytics event; in each case the received
        // object is the listener.
        switch (this.$r8$classId) {
            case 2:
                SimpleBasePlayer.$r8$lambda$Q85kyCOwGsRCG_Sd0bYXxLeeGeQ(this.f$2, (Player.PositionInfo) this.f$0, (Player.PositionInfo) this.f$1, (Player.Listener) obj);
                return;
            case 3:
                DefaultAnalyticsCollector.$r8$lambda$u3fKm9hQibRvOBSb4nFm35RzLt0((AnalyticsListener.EventTime) this.f$0, (MediaItem) this.f$1, this.f$2, (AnalyticsListener) obj);
                return;
            default:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.$r8$lambda$TyZWqUUMWsGOrPg7iKY7tusaQNA((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.f$0, (com.google.android.exoplayer2.MediaItem) this.f$1, this.f$2, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                return;
        }
    }

    public /* synthetic */ FeedActivity$$ExternalSyntheticLambda2(Player.PositionInfo positionInfo, Player.PositionInfo newPositionInfo, int value) {
        this.$r8$classId = 2;
        this.f$2 = value;
        this.f$0 = positionInfo;
        this.f$1 = newPositionInfo;
    }

    /**
     * The count is passed after f$2, so the FeedActivity method receives the activity, the post,
     * the stored int and the count, in that order.
     */
    @Override
    public final void onCommentCountChanged(int i) {
        FeedPost feedPost = (FeedPost) this.f$1;
        FeedActivity.$r8$lambda$8PSD9iwBJ7lr0DvWL6451gLH_9w((FeedActivity) this.f$0, feedPost, this.f$2, i);
    }
}

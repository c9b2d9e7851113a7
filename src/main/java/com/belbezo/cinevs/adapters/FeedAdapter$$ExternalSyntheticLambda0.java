/*
 * Handles taps on feed media, and $r8$classId, fixed by the constructor used, decides what a tap
 * does. The first constructor sets id 0 and keeps the adapter, the media URL and whether
 * FeedAdapter judged that URL a playable video. The second sets id 1 and keeps a
 * FeedPostBottomSheet with the same URL and flag. With id 0 a tap opens an image viewer, a YouTube
 * handler or the in-app video player; with id 1 the whole tap is passed to the bottom sheet.
 */
package com.belbezo.cinevs.adapters;

import android.content.Intent;
import android.view.View;

import com.belbezo.cinevs.models.FeedPost;
import com.belbezo.cinevs.ui.feed.FeedListener;
import com.belbezo.cinevs.ui.feed.FeedActivity;
import com.belbezo.cinevs.ui.feed.FeedPostBottomSheet;
import com.belbezo.cinevs.ui.feed.FeedVideoPlayerActivity;
import com.belbezo.cinevs.ui.feed.ImageViewerActivity;

import com.belbezo.cinevs.utils.RangesKt;

public final class FeedAdapter$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final int $r8$classId;
    /**
     * Holds either a FeedAdapter or a FeedPostBottomSheet, so the cast in onClick must match the
     * id the constructor set.
     */
    public final Object f$0;
    public final String f$2;
    public final boolean f$3;

    public FeedAdapter$$ExternalSyntheticLambda0(FeedAdapter adapter, FeedPost post, String url, boolean isPlayableVideo) {
        this.$r8$classId = 0;
        this.f$0 = adapter;
        this.f$2 = url;
        this.f$3 = isPlayableVideo;
    }

    public FeedAdapter$$ExternalSyntheticLambda0(FeedPostBottomSheet sheet, String url, boolean isPlayableVideo) {
        this.$r8$classId = 1;
        this.f$0 = sheet;
        this.f$2 = url;
        this.f$3 = isPlayableVideo;
    }

    @Override
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                // Nothing opens while the adapter's listener is null.
                FeedListener listener = ((FeedAdapter) this.f$0).listener;
                if (listener != null) {
                    // The view's context must be an Activity, or this cast throws
                    // ClassCastException.
                    android.app.Activity activity = (android.app.Activity) view.getContext();
                    String url = this.f$2;
                    // Anything FeedAdapter did not judge a playable video opens full screen in
                    // ImageViewerActivity under the "image_url" extra.
                    if (!this.f$3) {
                        Intent imageIntent = new Intent(activity, ImageViewerActivity.class);
                        imageIntent.putExtra("image_url", url);
                        activity.startActivity(imageIntent);
                        return;
                    } else {
                        // A video URL with an extractable YouTube id goes to RangesKt.openYouTube;
                        // any other playable URL falls through to FeedVideoPlayerActivity under
                        // the "video_url" extra.
                        if (RangesKt.extractYouTubeVideoId(url) != null) {
                            RangesKt.openYouTube(activity, url);
                            return;
                        }
                        Intent videoIntent = new Intent(activity, FeedVideoPlayerActivity.class);
                        videoIntent.putExtra("video_url", url);
                        activity.startActivity(videoIntent);
                        return;
                    }
                }
                return;
            // Every id other than 0 lands here, and the sheet's static handler gets the URL, the
            // flag and the tapped view.
            default:
                FeedPostBottomSheet.$r8$lambda$sqktUq8C_hSifvNR6_vb8S_yKvI((FeedPostBottomSheet) this.f$0, this.f$2, this.f$3, view);
                return;
        }
    }
}

/*
 * Starts loading the next page when a list is scrolled close to its end, for four different
 * screens. this$0 holds the screen and val$lm its layout manager, and $r8$classId picks the types
 * both are cast to and the threshold that applies. Each branch asks for more only while that
 * screen is not already loading and still has pages left.
 */
package com.belbezo.cinevs.ui.feed;

import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.ui.notifications.NotificationsActivity;
import com.belbezo.cinevs.ui.search.SearchActivity;
import com.belbezo.cinevs.ui.suggestions.SuggestionsBottomSheet;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public final class FeedActivity$2 extends RecyclerView.OnScrollListener {
    /**
     * 0 is the feed, 1 notifications, 2 the search grid and 3 suggestions; any other value makes
     * scrolling do nothing.
     */
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object this$0;
    public final /* synthetic */ Object val$lm;

    public /* synthetic */ FeedActivity$2(Object owner, Object lm, int classId) {
        this.$r8$classId = classId;
        this.this$0 = owner;
        this.val$lm = lm;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int position;
        Object lm = this.val$lm;
        Object owner = this.this$0;
        switch (this.$r8$classId) {
            // Fires when the last visible row is within three of the end: with 20 items, a last
            // visible position of 17 or more loads currentPage + 1 in append mode through the
            // _$$Nest$mloadFeed bridge.
            case 0: {
                FeedActivity feedActivity = (FeedActivity) owner;
                if (!feedActivity.isLoading && feedActivity.hasNextPage) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;
                    int itemCount = linearLayoutManager.getItemCount();
                    if (linearLayoutManager.findLastVisibleItemPosition() >= itemCount - 3) {
                        // loadFeed sets isLoading to true before it returns, so later scroll
                        // events skip this branch until a response clears the flag.
                        FeedActivity._$$Nest$mloadFeed(feedActivity, feedActivity.currentPage + 1);
                        return;
                    }
                    return;
                }
                return;
            }
            // Same rule with a margin of four: with 20 items, a last visible position of 16 or
            // more requests the next page.
            case 1: {
                NotificationsActivity notificationsActivity = (NotificationsActivity) owner;
                if (!notificationsActivity.isLoading && notificationsActivity.hasMore) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;
                    int itemCount = linearLayoutManager.getItemCount();
                    if (linearLayoutManager.findLastVisibleItemPosition() >= itemCount - 4) {
                        notificationsActivity.loadNotifications(notificationsActivity.currentPage + 1);
                        return;
                    }
                    return;
                }
                return;
            }
            case 2: {
                // Only downward scrolls (positive dy) count here, so scrolling up near the end
                // never loads.
                if (dy > 0) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
                    int childCount = gridLayoutManager.getChildCount();
                    int itemCount = gridLayoutManager.getItemCount();
                    int findFirstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    SearchActivity searchActivity = (SearchActivity) owner;
                    // Stops once currentPage reaches lastPage, instead of checking a next-page
                    // flag.
                    if (!searchActivity.isLoadingMore && searchActivity.currentPage < searchActivity.lastPage) {
                        // First visible position plus visible child count is one past the last
                        // visible item: with 30 items, a first position of 20 and 6 children gives
                        // 26 >= 24, so more results are loaded.
                        if (childCount + findFirstVisibleItemPosition >= itemCount - 6) {
                            searchActivity.loadMoreResults();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 3: {
                SuggestionsBottomSheet suggestionsBottomSheet = (SuggestionsBottomSheet) owner;
                if (!suggestionsBottomSheet.isLoading && suggestionsBottomSheet.hasNextPage) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;
                    int childCount = linearLayoutManager.getChildCount();
                    int itemCount = linearLayoutManager.getItemCount();
                    // Margin of two: with 10 items, a first visible position of 5 and 3 children
                    // gives 8 >= 8, which requests the next page.
                    if (linearLayoutManager.findFirstVisibleItemPosition() + childCount >= itemCount - 2) {
                        suggestionsBottomSheet.loadSuggestions(suggestionsBottomSheet.currentPage + 1);
                        return;
                    }
                    return;
                }
                return;
            }
            default:
                return;
        }
    }
}

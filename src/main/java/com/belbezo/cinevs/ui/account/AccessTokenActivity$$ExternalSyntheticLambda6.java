/*
 * One object adapts a single stored target to several listener interfaces (LiveData Observer,
 * activity-result callback, tab configuration, content-click, comment-count and VIP-purchase
 * listeners) and forwards each call to a static method on the receiving class, with target cast to
 * that class's type. The constructor fixes target and classId. Methods with more than one possible
 * recipient switch on classId, and single-recipient methods ignore it. Because the cast happens at
 * call time, a target of the wrong type fails with ClassCastException only when that callback
 * fires.
 */
package com.belbezo.cinevs.ui.account;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.belbezo.cinevs.adapters.ContentCardAdapter;
import com.belbezo.cinevs.adapters.SearchResultAdapter$OnContentClickListener;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.ui.base.BaseFragment;
import com.belbezo.cinevs.ui.detail.DownloadEpisodeListBottomSheet;
import com.belbezo.cinevs.ui.detail.VideoSelectionBottomSheet;
import com.belbezo.cinevs.ui.feed.FeedCommentsBottomSheet;
import com.belbezo.cinevs.ui.feed.FeedPostBottomSheet;
import com.belbezo.cinevs.ui.plans.VipAddonBottomSheet$OnVipPurchaseCompleteListener;
import com.belbezo.cinevs.ui.platform.PlatformContentsActivity;
import com.belbezo.cinevs.ui.profile.PublicProfileActivity;
import com.belbezo.cinevs.ui.support.NewTicketActivity;
import com.belbezo.cinevs.ui.support.TicketDetailActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

// Shared callback object; classId selects which target callback runs.
public final class AccessTokenActivity$$ExternalSyntheticLambda6 implements Observer,
        VipAddonBottomSheet$OnVipPurchaseCompleteListener, FeedCommentsBottomSheet.OnCommentCountChangedListener,
        TabLayoutMediator.TabConfigurationStrategy,
        SearchResultAdapter$OnContentClickListener, ContentCardAdapter.OnContentClickListener, ActivityResultCallback {
    /**
     * Routing key read by the switch statements. Any value a method does not test for falls to its
     * default branch: for example, any classId except 17 in onActivityResult goes to
     * TicketDetailActivity.
     */
    public final int classId;
    /**
     * Receiver of every forwarded call. Each method casts it to the type it expects, and tab
     * configuration casts it to a List.
     */
    public final Object target;
    /** The same owner, as the adapters that hold this listener read it. */
    public final Object f$0;

    /**
     * target and f$0 get the same reference, so either field may be read.
     */
    public AccessTokenActivity$$ExternalSyntheticLambda6(Object target, int classId) {
        this.classId = classId;
        this.target = target;
        this.f$0 = target;
    }

    @Override
    public void onActivityResult(Object result) {
        // Only classId 17 reaches NewTicketActivity; every other value, 0 included, is handled as
        // a TicketDetailActivity result.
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
        // classId 2 means target is a BaseFragment receiving an Integer; any other id treats
        // target as an episode download adapter receiving a List.
        switch (classId) {
            case 2:
                BaseFragment.$r8$lambda$NnElS2__NGjGECVW0WDTfQj5GzA((BaseFragment) target, (Integer) value);
                return;
            default:
                DownloadEpisodeListBottomSheet.$r8$lambda$dZhIXhZR8qe0yZz2TSqvYttr7bU(
                        (DownloadEpisodeListBottomSheet.EpisodeDownloadAdapter) target, (List) value);
                return;
        }
    }

    @Override
    public void onCommentCountChanged(int count) {
        // No classId check here, so target must be a FeedPostBottomSheet whenever this object is
        // registered for comment counts.
        FeedPostBottomSheet.$r8$lambda$uMvhEnTE26LdCECp1BxuWJO2DSQ((FeedPostBottomSheet) target, count);
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // Here target is the list itself, and tab and position pass through unchanged so the
        // callee can set up the tab at that index.
        PlatformContentsActivity.$r8$lambda$0SBxQ4C3zVl8F5a_mKZhAHUVnHk((List) target, tab, position);
    }

    @Override
    public void onContentClick(Content content, int position) {
        // classId 11 routes clicks to a platform content list fragment and every other id to the
        // public profile screen; content and position pass through unchanged.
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
    public void onVipPurchaseComplete() {
        // Like the comment-count callback, this ignores classId and always casts target to
        // VideoSelectionBottomSheet.
        VideoSelectionBottomSheet.$r8$lambda$dXR2To3X8F6tkmdUWiGAldhhbmI((VideoSelectionBottomSheet) target);
    }

}

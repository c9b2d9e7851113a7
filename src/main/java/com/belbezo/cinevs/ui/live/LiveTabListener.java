/*
 * Handles tab selection for several screens through one listener, with classId picking the owner.
 * Case 0 switches the live channel list by category and puts restricted categories behind a
 * password. Case 1 shows the comment input only on the first tab, and case 2 loads a league tab.
 * Case 3 pages a ViewPager and any other value pages a ViewPager2. Only onTabSelected does work;
 * unselect and reselect are ignored.
 */
package com.belbezo.cinevs.ui.live;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.belbezo.cinevs.models.IptvCategory;
import com.belbezo.cinevs.ui.detail.CommentsBottomSheet;
import com.belbezo.cinevs.ui.football.LeagueDetailActivity;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda2;
import com.google.android.material.tabs.TabLayout;

import com.belbezo.cinevs.utils.ExceptionsKt;

/** Shared tab listener; classId selects the owning screen. */
public final class LiveTabListener implements TabLayout.OnTabSelectedListener {
    /**
     * Must match the runtime type of target, since each branch casts it without checking.
     */
    public final int classId;
    public final Object target;

    public LiveTabListener(Object obj, int classId) {
        this.classId = classId;
        this.target = obj;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        switch (this.classId) {
            case 0:
                int position = tab.getPosition();
                LiveActivity liveActivity = (LiveActivity) this.target;
                // Set while a password dialog is pending, and tab events that arrive then are
                // ignored until LiveActivityTabRunnable clears the flag.
                if (!liveActivity.isSelectingRestrictedCategory) {
                    // Each category switch clears the search text and resets the adapter's playing
                    // position to -1 before the new list is shown.
                    liveActivity.editSearch.setText("");
                    liveActivity.channelAdapter.setPlayingPosition(-1);
                    // Tab 0 shows all channels, so categories are offset by one, and tab 3 shows
                    // categories.get(2).
                    if (position == 0) {
                        liveActivity.lastValidTabPosition = 0;
                        liveActivity.showChannels(liveActivity.allChannels);
                        return;
                    }
                    IptvCategory iptvCategory = liveActivity.categories.get(position - 1);
                    String name = iptvCategory.name;
                    // A null name is treated as an empty string so the checks below cannot throw.
                    String lowerCase = name != null ? name.toLowerCase() : "";
                    // The category counts as restricted if its lowercased name contains any of the
                    // three strings from ExceptionsKt.d; the match is by substring, not by whole
                    // name.
                    if (lowerCase.contains(ExceptionsKt.d("")) || lowerCase.contains(ExceptionsKt.d("")) || lowerCase.contains(ExceptionsKt.d(""))) {
                        // A single flag covers every restricted category, so once it is granted
                        // the other restricted categories open without a prompt.
                        if (liveActivity.restrictedAccessGranted) {
                            liveActivity.lastValidTabPosition = position;
                            liveActivity.showChannels(iptvCategory.channels);
                            return;
                        }
                        // Revert to the last allowed tab until the password is entered
                        liveActivity.isSelectingRestrictedCategory = true;
                        TabLayout tabLayout = liveActivity.tabCategories;
                        LiveTabListener liveTabListener = this;
                        // The listener is detached around selectTab so the revert does not
                        // re-enter this method.
                        tabLayout.removeOnTabSelectedListener(liveTabListener);
                        TabLayout.Tab tabAt = liveActivity.tabCategories.getTabAt(liveActivity.lastValidTabPosition);
                        TabLayout tabLayout2 = liveActivity.tabCategories;
                        tabLayout2.selectTab(tabAt, true);
                        liveActivity.tabCategories.addOnTabSelectedListener(liveTabListener);
                        // The first argument completes the selection when the dialog succeeds; the
                        // second is given to the dialog as its other callback.
                        liveActivity.showRestrictedCategoryPasswordDialog(new LiveActivityTabRunnable(this, position, liveTabListener, tab, iptvCategory, 0), new HomeFragment$$ExternalSyntheticLambda2(this, 13));
                        return;
                    }
                    // An unrestricted category becomes the fallback tab for a later refused
                    // restricted tap.
                    liveActivity.lastValidTabPosition = position;
                    liveActivity.showChannels(iptvCategory.channels);
                    return;
                }
                return;
            case 1:
                CommentsBottomSheet commentsBottomSheet = (CommentsBottomSheet) this.target;
                commentsBottomSheet.inputContainer.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                return;
            case 2:
                LeagueDetailActivity leagueDetailActivity = (LeagueDetailActivity) this.target;
                // The selected position is kept on the activity and then loaded.
                leagueDetailActivity.currentTab = tab.getPosition();
                leagueDetailActivity.loadTab(leagueDetailActivity.currentTab);
                return;
            case 3:
                int position2 = tab.getPosition();
                ((ViewPager) this.target).setCurrentItem(position2);
                return;
            default:
                ((ViewPager2) this.target).setCurrentItem(tab.getPosition(), true);
                return;
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}

/*
 * Finishes a restricted tab selection once the password dialog succeeds. It marks access as
 * granted, records the tab as the last valid one, reselects it and shows its channels.
 * LiveTabListener builds it with itself as both receiver and data, the tapped tab as handle and
 * the IptvCategory as item.
 */
package com.belbezo.cinevs.ui.live;


import com.belbezo.cinevs.models.IptvCategory;
import com.google.android.material.tabs.TabLayout;

public final class LiveActivityTabRunnable implements Runnable {
    /**
     * Only 0 has a branch; any other value makes run() do nothing.
     */
    public final int classId;
    public final Object receiver;
    /**
     * The tapped tab's position in the TabLayout, which becomes the fallback position for later
     * refused taps.
     */
    public final int index;
    public final Object data;
    public final Object handle;
    public final Object item;

    public LiveActivityTabRunnable(Object receiver, int index, Object data, Object handle, Object item, int classId) {
        this.classId = classId;
        this.receiver = receiver;
        this.index = index;
        this.data = data;
        this.handle = handle;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                // Restricted category unlocked: select the tab again without re-triggering the listener
                LiveActivity liveActivity = (LiveActivity) ((LiveTabListener) this.receiver).target;
                liveActivity.restrictedAccessGranted = true;
                int i = this.index;
                liveActivity.lastValidTabPosition = i;
                // Clearing this flag lets LiveTabListener handle taps again; it was set when the
                // tap was first reverted.
                liveActivity.isSelectingRestrictedCategory = false;
                TabLayout.Tab tab = (TabLayout.Tab) this.handle;
                LiveTabListener liveTabListener = (LiveTabListener) this.data;
                TabLayout tabLayout = liveActivity.tabCategories;
                tabLayout.removeOnTabSelectedListener(liveTabListener);
                liveActivity.tabCategories.selectTab(tab, true);
                liveActivity.tabCategories.addOnTabSelectedListener(liveTabListener);
                // The channels are shown here directly because the listener was detached during
                // selectTab and did not show them itself.
                liveActivity.showChannels(((IptvCategory) this.item).channels);
                return;
        }
    }
}

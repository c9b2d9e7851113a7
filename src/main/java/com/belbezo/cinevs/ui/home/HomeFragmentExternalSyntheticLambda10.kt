/*
 * Adapts HomeFragment's static handlers to four callback interfaces. Content clicks, free-channel
 * clicks and swipe-to-refresh go to fixed handlers whatever [kind] is, while a LiveData change is
 * routed by [kind] to the handler for that value's type.
 */
package com.belbezo.cinevs.ui.home

import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belbezo.cinevs.adapters.ContentCardAdapter
import com.belbezo.cinevs.adapters.FreeChannelCardAdapter
import com.belbezo.cinevs.events.ContinueWatchingChangeEvent
import com.belbezo.cinevs.models.Content
import com.belbezo.cinevs.models.ContinueWatchingItem
import com.belbezo.cinevs.models.FreeChannel

// Observer and listener bridge to HomeFragment; [kind] selects the observer handler.
class HomeFragmentExternalSyntheticLambda10(
    @JvmField val fragment: HomeFragment,
    @JvmField val kind: Int
) : ContentCardAdapter.OnContentClickListener, SwipeRefreshLayout.OnRefreshListener, Observer<Any?>,
    FreeChannelCardAdapter.OnFreeChannelClickListener {

    override fun onContentClick(content: Content, position: Int) {
        HomeFragment.onContentClicked(fragment, content, position)
    }

    override fun onFreeChannelClick(freeChannel: FreeChannel, position: Int) {
        HomeFragment.onFreeChannelClicked(fragment, freeChannel, position)
    }

    /**
     * [kind] must match the LiveData being observed, since each branch casts the value unchecked;
     * a wrong pairing throws on the first emission.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            8 -> HomeFragment.onItemsChanged(fragment, value as List<*>)
            9 -> HomeFragment.onLoadingChanged(fragment, value as Boolean)
            10 -> HomeFragment.onMessageChanged(fragment, value as String)
            11 -> HomeFragment.onContinueWatchingItemChanged(fragment, value as ContinueWatchingItem)
            12 -> HomeFragment.onContinueWatchingEvent(fragment, value as ContinueWatchingChangeEvent.Event)
            else -> {
                // Every kind other than 8–12 lands here and needs an Int value; a null value also
                // throws on this cast.
                val intValue = value as Int
                HomeFragment.onCountChanged(fragment, intValue)
            }
        }
    }

    override fun onRefresh() {
        HomeFragment.onRefreshRequested(fragment)
    }
}

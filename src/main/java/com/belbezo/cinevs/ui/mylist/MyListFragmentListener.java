/*
 * Forwards adapter card clicks and swipe-to-refresh to a MyListFragment through the fragment's
 * static bridge methods, because the handlers themselves are private. One class implements both
 * interfaces, but the fragment creates a separate instance for each use.
 */
package com.belbezo.cinevs.ui.mylist;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbezo.cinevs.adapters.ContentCardAdapter;
import com.belbezo.cinevs.models.Content;

final class MyListFragmentListener implements ContentCardAdapter.OnContentClickListener, SwipeRefreshLayout.OnRefreshListener {
    final MyListFragment fragment;

    MyListFragmentListener(MyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContentClick(Content content, int position) {
        MyListFragment.handleContentClick(fragment, content, position);
    }

    @Override
    public void onRefresh() {
        MyListFragment.handleRefresh(fragment);
    }
}

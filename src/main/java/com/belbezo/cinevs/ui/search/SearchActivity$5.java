/*
 * Handles the result of one paged search request started by SearchActivity.performSearch and
 * applies it to that activity's shared paging state and views. Each callback first checks whether
 * its own call was cancelled. That happens whenever a newer search or autocomplete request
 * replaces it, so stale responses are dropped. Every outcome that is handled clears isLoadingMore,
 * so the next page can be requested.
 */
package com.belbezo.cinevs.ui.search;

import android.util.Log;

import com.belbezo.cinevs.adapters.SearchResultAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.responses.SearchResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public final
class SearchActivity$5
implements ApiCallback {
    public final SearchActivity activity;
    public final Call call;
    public final String query;

    public SearchActivity$5(SearchActivity searchActivity, Call call, String str) {
        this.activity = searchActivity;
        this.call = call;
        this.query = str;
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onError(int code, String str) {
        if (!this.call.isCanceled()) {
            SearchActivity searchActivity = this.activity;
            searchActivity.isLoadingMore = false;
            Log.e("SearchActivity", "Search error: " + code + " \u2014 " + str);
            // Errors switch to the empty state only on the first page. When a later page fails,
            // the results already shown stay on screen.
            if (searchActivity.currentPage == 1) {
                searchActivity.showEmpty(this.query);
            }
        }
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onFailure(Throwable t) {
        if (!this.call.isCanceled()) {
            SearchActivity searchActivity = this.activity;
            searchActivity.isLoadingMore = false;
            Log.e("SearchActivity", "Search failure", t);
            if (searchActivity.currentPage == 1) {
                searchActivity.showEmpty(this.query);
            }
        }
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onSuccess(Object body) {
        SearchResponse searchResponse = (SearchResponse) body;
        // A cancelled call means a newer request took over, so this response must not touch the
        // adapter.
        if (this.call.isCanceled()) return;
        SearchActivity searchActivity = this.activity;
        searchActivity.isLoadingMore = false;
        String str = this.query;
        if (searchResponse != null && searchResponse.data != null && !searchResponse.data.isEmpty()) {
            SearchResultAdapter resultsAdapter = searchActivity.resultsAdapter;
            // Page 1 replaces the adapter list outright, and later pages append at the end. For
            // example, with 20 items shown and 20 new ones, an insertion of 20 is notified
            // starting at index 20.
            if (searchActivity.currentPage == 1) {
                List<Content> list = searchResponse.data;
                if (list == null) {
                    list = new ArrayList<>();
                }
                resultsAdapter.items = list;
                resultsAdapter.notifyDataSetChanged();
            } else {
                List<Content> list2 = searchResponse.data;
                int size = resultsAdapter.items.size();
                if (list2 != null && !list2.isEmpty()) {
                    resultsAdapter.items.addAll(list2);
                    resultsAdapter.notifyItemRangeInserted(size, list2.size());
                }
            }
            // The header count prefers meta.total. Without meta it falls back to the size of this
            // page alone, and lastPage keeps its previous value.
            if (searchResponse.meta != null) {
                searchActivity.lastPage = searchResponse.meta.lastPage;
                searchActivity.showResults(searchResponse.meta.total, str);
            } else {
                searchActivity.showResults(searchResponse.data.size(), str);
            }
            // Type badges show only when no type filter is active, since a filtered list holds a
            // single type.
            searchActivity.resultsAdapter.showTypeBadge = searchActivity.currentTypeFilter == null;
            return;
        }
        if (searchActivity.currentPage == 1) {
            searchActivity.showEmpty(str);
        }
    }
}

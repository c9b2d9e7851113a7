/*
 * Search screen that shows trending titles on open, suggestions while typing, and a paged result
 * grid filtered by type; the show methods switch between these panels. The keyboard search action,
 * the filter chips and paging all lead into loadAutocomplete or performSearch. Both cancel first,
 * so only one request is tracked in currentCall at a time. Search responses come back through
 * SearchActivity$5, which fills resultsAdapter, reads currentPage and sets lastPage and
 * isLoadingMore, the state that loadMoreResults relies on. onCreate must bind the views and create
 * the adapters before any search runs, because the search path writes into resultsAdapter.
 */
package com.belbezo.cinevs.ui.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.belbezo.cinevs.utils.AtomicFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.AutocompleteAdapter;
import com.belbezo.cinevs.adapters.BackdropTitledAdapter;
import com.belbezo.cinevs.adapters.SearchResultAdapter;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.feed.FeedActivity$2;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda2;
import com.belbezo.cinevs.ui.live.LiveActivity$3;
import com.belbezo.cinevs.utils.UnlockHelper$$ExternalSyntheticLambda4;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.belbezo.cinevs.utils.zzs;

import java.util.ArrayList;

import com.belbezo.cinevs.utils.DurationKt;


import retrofit2.Call;

public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";
    private static final int DEBOUNCE_DELAY = 300;
    /**
     * Queries shorter than two characters never start a search. On the keyboard path the text is
     * trimmed before this check.
     */
    private static final int MIN_SEARCH_LENGTH = 2;
    /**
     * Page size sent with every search request. The lastPage value from the response decides how
     * far paging goes.
     */
    private static final int PER_PAGE = 20;
    /**
     * Main-thread handler whose queued autocompleteRunnable and searchRunnable are removed by
     * cancelPendingRequests.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last query passed to performSearch. It is reused for paging and for rerunning a search when
     * the filter chip changes. showTrending empties it, so chip taps and paging do nothing while
     * trending is shown.
     */
    private String currentQuery = "";
    @Nullable
    String currentTypeFilter = null;
    /**
     * currentPage is the page last requested and lastPage comes from the response meta.
     * isLoadingMore blocks overlapping next-page requests until the search callback clears it.
     */
    public int currentPage = 1;
    public int lastPage = 1;
    public boolean isLoadingMore = false;
    /**
     * The single request in flight, either autocomplete or search. Starting either kind cancels
     * whatever is stored here.
     */
    @Nullable
    private Call<?> currentCall;
    public Runnable autocompleteRunnable;
    public Runnable searchRunnable;
    public BackdropTitledAdapter trendingAdapter;
    public AutocompleteAdapter autocompleteAdapter;
    SearchResultAdapter resultsAdapter;
    private ImageView btnBack;
    private EditText editSearch;
    public ImageView btnClear;
    private HorizontalScrollView chipScrollView;
    private TextView chipAll;
    private TextView chipMovies;
    private TextView chipSeries;
    private TextView chipAnimes;
    private LinearLayout trendingContainer;
    private RecyclerView recyclerTrending;
    private RecyclerView recyclerAutocomplete;
    private LinearLayout resultsContainer;
    private TextView textResultInfo;
    private RecyclerView recyclerResults;
    private ShimmerFrameLayout shimmerResults;
    private LinearLayout emptyContainer;
    private TextView textEmpty;
    /**
     * Cancels only when a call exists and is still live. The reference is kept afterwards, and its
     * isCanceled flag tells its callback to ignore the response.
     */
    private void cancelCurrentCall() {
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
    }

    /**
     * Null-safe comparison used to tell whether a chip tap really changed the filter. Two nulls
     * count as equal.
     */
    private boolean equalStrings(@Nullable String a, @Nullable String b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        return a.equals(b);
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        editSearch = findViewById(R.id.editSearch);
        btnClear = findViewById(R.id.btnClear);
        chipScrollView = findViewById(R.id.chipScrollView);
        chipAll = findViewById(R.id.chipAll);
        chipMovies = findViewById(R.id.chipMovies);
        chipSeries = findViewById(R.id.chipSeries);
        chipAnimes = findViewById(R.id.chipAnimes);
        trendingContainer = findViewById(R.id.trendingContainer);
        recyclerTrending = findViewById(R.id.recyclerTrending);
        recyclerAutocomplete = findViewById(R.id.recyclerAutocomplete);
        resultsContainer = findViewById(R.id.resultsContainer);
        textResultInfo = findViewById(R.id.textResultInfo);
        recyclerResults = findViewById(R.id.recyclerResults);
        shimmerResults = findViewById(R.id.shimmerResults);
        emptyContainer = findViewById(R.id.emptyContainer);
        textEmpty = findViewById(R.id.textEmpty);
        btnBack.setOnClickListener(v -> finish());
        // Focus returns to the field after clearing, so the user can type again straight away.
        btnClear.setOnClickListener(v -> {
            editSearch.setText("");
            editSearch.requestFocus();
        });
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onContentPicked(Content item) {
        hideKeyboard();
        navigateToDetail(item, 0);
    }

    /**
     * Handles the keyboard search action. The trimmed text, where "  ab " becomes "ab", starts a
     * page-1 search when it has at least two characters. The action is reported as handled even
     * when the text is too short; any other action returns false.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = editSearch.getText().toString().trim();
            if (query.length() >= MIN_SEARCH_LENGTH) {
                hideKeyboard();
                performSearch(query, true);
            }
            return true;
        }
        return false;
    }

    /**
     * Fetches suggestions using the active profile's kids flag and replaces any request in flight.
     * The callback is built with this activity, the call and the query.
     */
    final void loadAutocomplete(String query) {
        cancelCurrentCall();
        Profile activeProfile = AuthManager.getInstance().getActiveProfile();
        Call call = ApiClient.getService().searchAutocomplete(query, activeProfile.isKids);
        currentCall = call;
        ApiClient.enqueue(call, new AtomicFile(this, call, query, 29, false));
    }

    /**
     * Fetches the next page. It returns early while a page is loading or once the last page is
     * reached. For example, currentPage 2 with lastPage 3 requests page 3, and at 3 of 3 nothing
     * happens.
     */
    public final void loadMoreResults() {
        if (isLoadingMore || currentPage >= lastPage) return;
        isLoadingMore = true;
        // The page number is raised before the request so performSearch sends it. Reset false
        // keeps the existing items for appending.
        currentPage++;
        performSearch(currentQuery, false);
    }

    /**
     * Trending titles respect the kids flag of the active profile.
     */
    private void loadTrending() {
        Profile activeProfile = AuthManager.getInstance().getActiveProfile();
        ApiClient.enqueue(ApiClient.getService().searchTrending(activeProfile.isKids), new zzs(this, 8));
    }

    /**
     * Shorts open no screen and only show a message. Series and animes open the series detail with
     * id and type, and everything else opens the movie detail with the id alone.
     */
    private void navigateToDetail(@Nullable Content item, int position) {
        if (item == null) return;

        if (item.isShort()) {
            DurationKt.show(this, 1, "Player de shorts em breve!");
            return;
        }

        Intent intent;
        if (item.isSeries() || item.isAnime()) {
            intent = new Intent(this, DetailSeriesActivity.class);
            intent.putExtra("extra_content_id", item.id);
            intent.putExtra("extra_content_type", item.type);
        } else {
            intent = new Intent(this, DetailMovieActivity.class);
            intent.putExtra("extra_content_id", item.id);
        }
        startActivity(intent);
    }

    /**
     * Requests page currentPage for the query. Queued runnables and the request in flight are
     * cancelled first, so a late response to an older query or page cannot overwrite this one.
     * With reset true the list is emptied and the shimmer is shown before the page-1 request. With
     * reset false the items stay and the callback appends to them.
     */
    final void performSearch(String query, boolean reset) {
        if (query.length() < MIN_SEARCH_LENGTH) return;

        cancelPendingRequests();
        currentQuery = query;

        if (reset) {
            currentPage = 1;
            resultsAdapter.items.clear();
            resultsAdapter.notifyDataSetChanged();
            showLoading();
        }

        Profile activeProfile = AuthManager.getInstance().getActiveProfile();
        // Sort is fixed to "relevance", while the type filter, page and kids flag come from the
        // current state.
        Call call = ApiClient.getService().search(
                query, currentTypeFilter, null, null, null, "relevance",
                PER_PAGE, currentPage, activeProfile.isKids);
        currentCall = call;
        ApiClient.enqueue(call, new SearchActivity$5(this, call, query));
    }

    /**
     * Selected chips get a rounded background in the current accent colour, with a 20 dp radius
     * converted to pixels; density 2.0 gives 40 px. Unselected chips go back to the static chip
     * drawable.
     */
    private void setChipSelected(TextView chip, boolean selected) {
        if (selected) {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(20 * getResources().getDisplayMetrics().density);
            gd.setColor(ThemeManager.getInstance().currentAccent);
            chip.setBackground(gd);
        } else {
            chip.setBackgroundResource(R.drawable.bg_chip_filter);
        }
        chip.setTextColor(getResources().getColor(selected ? R.color.text_primary : R.color.text_secondary, null));
    }

    private void setupChips() {
        // One listener serves all four chips and tells them apart by view id.
        View.OnClickListener chipClickListener = v -> {
            String oldFilter = currentTypeFilter;

            if (v.getId() == R.id.chipAll) {
                currentTypeFilter = null;
            } else if (v.getId() == R.id.chipMovies) {
                currentTypeFilter = "movie";
            } else if (v.getId() == R.id.chipSeries) {
                currentTypeFilter = "series";
            } else if (v.getId() == R.id.chipAnimes) {
                currentTypeFilter = "anime";
            }

            updateChipStates();

            // A new search runs only when the filter really changed and the stored query has at
            // least two characters. Tapping the active chip again just restyles the chips.
            if (!equalStrings(oldFilter, currentTypeFilter) && currentQuery.length() >= MIN_SEARCH_LENGTH) {
                performSearch(currentQuery, true);
            }
        };

        chipAll.setOnClickListener(chipClickListener);
        chipMovies.setOnClickListener(chipClickListener);
        chipSeries.setOnClickListener(chipClickListener);
        chipAnimes.setOnClickListener(chipClickListener);
    }

    private void setupRecyclerViews() {
        BackdropTitledAdapter backdropAdapter = new BackdropTitledAdapter();
        backdropAdapter.items = new ArrayList<>();
        backdropAdapter.listener = (item, position) -> navigateToDetail(item, position);
        trendingAdapter = backdropAdapter;
        // Trending uses a two-column grid and results a three-column grid. Item animators are
        // turned off on both.
        recyclerTrending.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerTrending.setAdapter(trendingAdapter);
        recyclerTrending.setItemAnimator(null);

        AutocompleteAdapter suggestionsAdapter = new AutocompleteAdapter();
        suggestionsAdapter.items = new ArrayList<>();
        suggestionsAdapter.listener = this::onContentPicked;
        autocompleteAdapter = suggestionsAdapter;
        recyclerAutocomplete.setLayoutManager(new LinearLayoutManager(recyclerAutocomplete.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerAutocomplete.setAdapter(autocompleteAdapter);

        resultsAdapter = new SearchResultAdapter((item, position) -> navigateToDetail(item, position));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerResults.setLayoutManager(gridLayoutManager);
        recyclerResults.setAdapter(resultsAdapter);
        recyclerResults.setItemAnimator(null);

        recyclerResults.addOnScrollListener(new FeedActivity$2(this, gridLayoutManager, 2));
    }

    private void setupSearch() {
        editSearch.addTextChangedListener(new LiveActivity$3(this, 4));

        editSearch.setOnEditorActionListener(new UnlockHelper$$ExternalSyntheticLambda4(this,2));
    }

    /**
     * Each show method sets the visibility of the same six views, so exactly one of trending,
     * suggestions, results, shimmer or empty state is visible afterwards. The suggestion view also
     * hides the filter chips.
     */
    public final void showAutocomplete() {
        trendingContainer.setVisibility(View.GONE);
        recyclerAutocomplete.setVisibility(View.VISIBLE);
        resultsContainer.setVisibility(View.GONE);
        shimmerResults.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        chipScrollView.setVisibility(View.GONE);
    }

    /**
     * Stops the shimmer before hiding it, and keeps the chips visible so the user can switch type
     * after an empty result.
     */
    final void showEmpty(String query) {
        shimmerResults.stopShimmer();
        shimmerResults.setVisibility(View.GONE);
        trendingContainer.setVisibility(View.GONE);
        recyclerAutocomplete.setVisibility(View.GONE);
        resultsContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        chipScrollView.setVisibility(View.VISIBLE);
        textEmpty.setText("Nenhum resultado para \"" + query + "\"");
    }

    /**
     * Chips stay visible during loading, so a filter change can restart the search.
     */
    private void showLoading() {
        trendingContainer.setVisibility(View.GONE);
        recyclerAutocomplete.setVisibility(View.GONE);
        resultsContainer.setVisibility(View.GONE);
        shimmerResults.setVisibility(View.VISIBLE);
        shimmerResults.startShimmer();
        emptyContainer.setVisibility(View.GONE);
        chipScrollView.setVisibility(View.VISIBLE);
    }

    final void showResults(int total, String query) {
        shimmerResults.stopShimmer();
        shimmerResults.setVisibility(View.GONE);
        trendingContainer.setVisibility(View.GONE);
        recyclerAutocomplete.setVisibility(View.GONE);
        resultsContainer.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        chipScrollView.setVisibility(View.VISIBLE);
        // Pluralises by count: 1 gives "1 resultado" and 5 gives "5 resultados"; 0 also takes the
        // plural.
        textResultInfo.setText(total + " resultado" + (total != 1 ? "s" : "") + " para \"" + query + "\"");
    }

    public final void showTrending() {
        trendingContainer.setVisibility(View.VISIBLE);
        recyclerAutocomplete.setVisibility(View.GONE);
        resultsContainer.setVisibility(View.GONE);
        shimmerResults.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        chipScrollView.setVisibility(View.GONE);
        // With the query emptied, chip changes and paging cannot reuse the old query, since
        // performSearch rejects anything shorter than two characters.
        currentQuery = "";
    }

    private void updateChipStates() {
        // Exactly one chip is marked as selected, the one matching currentTypeFilter; null selects
        // the all chip.
        setChipSelected(chipAll, currentTypeFilter == null);
        setChipSelected(chipMovies, "movie".equals(currentTypeFilter));
        setChipSelected(chipSeries, "series".equals(currentTypeFilter));
        setChipSelected(chipAnimes, "anime".equals(currentTypeFilter));
    }

    @Override
    public void onAccentColorChanged(int color) {
        super.onAccentColorChanged(color);
        // updateChipStates dereferences the chips, so restyling happens only once initViews has
        // bound them.
        if (chipAll != null) {
            updateChipStates();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Order matters: views are bound first, and setupRecyclerViews creates resultsAdapter,
        // which performSearch clears on reset.
        initViews();
        setupSearch();
        setupChips();
        setupRecyclerViews();
        loadTrending();
        editSearch.requestFocus();

        editSearch.postDelayed(new HomeFragment$$ExternalSyntheticLambda2(this, 27), 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued runnables and cancels the request in flight. The search callback checks
        // isCanceled, so it does not touch the destroyed views.
        cancelPendingRequests();
    }

    /**
     * Removes both queued runnables before cancelling the network call. The null checks cover the
     * time before either runnable is assigned.
     */
    public final void cancelPendingRequests() {
        if (this.autocompleteRunnable != null) {
            handler.removeCallbacks(this.autocompleteRunnable);
        }
        if (this.searchRunnable != null) {
            handler.removeCallbacks(this.searchRunnable);
        }
        cancelCurrentCall();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the field's window token, hence the null check on editSearch.
        if (imm != null && editSearch != null) {
            imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
        }
    }

    // Chamadas vindas dos listeners compartilhados (busca pelo teclado, abertura da tela).

    public static boolean $r8$lambda$aYazmnWnjwhdX5U_JAHQhTHYEds(SearchActivity activity, TextView v, int actionId, KeyEvent event) {
        // Passes on the handler's result unchanged, so the action counts as handled exactly when
        // onEditorAction says so.
        return activity.onEditorAction(v, actionId, event);
    }

    public static void $r8$lambda$0f4VAwffMXFekSniG1zE6ePH7jo(SearchActivity activity) {
        activity.showKeyboard();
    }
}

/*
 * Shows a paged, three-column grid of catalog content that can be narrowed by category badges and
 * by a filter sheet. Each load goes through loadPage, which checks for an active profile, picks
 * the shorts endpoint or the content endpoint, and appends each successful page to loadedItems
 * before pushing a copy to the adapter. Category clicks, swipe-to-refresh, applied filters and a
 * profile arriving late all go through resetAndLoad, which clears the list and paging state and
 * starts again at page 1. Only one request is tracked at a time in activeCall, and it is cancelled
 * before a new one starts or when the view is destroyed.
 */
package com.belbezo.cinevs.ui.catalog;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.ContentCardAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.ShortContent;
import com.belbezo.cinevs.models.responses.PaginatedResponse;
import com.belbezo.cinevs.ui.base.BaseFragment;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.player.ShortPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CatalogFragment extends BaseFragment {

    /**
     * Parallel arrays indexed by the CAT_ constants: the category index is the badge tag, the
     * value of selectedCategory and the position in both arrays, so an entry added to one needs a
     * matching entry in the other.
     */
    private static final String[] CAT_LABELS = {"Todos", "Filmes", "Séries", "Animes", "Shorts"};
    private static final String[] CAT_API_TYPES = {"all", "movies", "series", "animes", "shorts"};

    private static final int CAT_ALL    = 0;
    private static final int CAT_MOVIES = 1;
    private static final int CAT_SERIES = 2;
    private static final int CAT_ANIMES = 3;
    private static final int CAT_SHORTS = 4;

    private LinearLayout   containerCategory;
    RecyclerView    recyclerCatalog;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar     progressLoading;
    View       layoutEmpty;
    private ImageButton btnFilter;

    ContentCardAdapter adapter;
    final List<Content>  loadedItems       = new ArrayList<>();
    private int          selectedCategory  = CAT_ALL;
    private Long         selectedGenreId   = null;
    private Integer      filterYear        = null;
    private Long         filterPlatformId  = null;
    private Long         filterAgeRatingId = null;
    private String       filterAudioType   = null;
    private String       filterSort        = null;

    /**
     * Last page that loaded successfully; the scroll listener asks for currentPage + 1.
     */
    public int     currentPage = 1;
    /**
     * Guards loadPage so only one request runs at a time; it is cleared on success, on error and
     * in resetAndLoad.
     */
    public boolean isLoading   = false;
    public boolean hasMore     = true;
    /**
     * Set when a load was skipped for lack of an active profile, so the profile observer knows to
     * retry.
     */
    private boolean waitingForProfileLoad = false;
    private Call<?> activeCall;

    private int accentColor;
    private int surfaceColor;
    private int textSecondary;

    public static CatalogFragment newInstance() {
        return new CatalogFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inf, @Nullable ViewGroup c,
                             @Nullable Bundle s) {
        return inf.inflate(R.layout.fragment_catalog, c, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle s) {
        super.onViewCreated(v, s);
        // Views must be bound and colors resolved before the badge, list and swipe setup, because
        // those steps read the fields set here.
        bindViews(v);
        resolveColors();
        setupCategoryBadges();
        setupRecyclerView();
        setupSwipeRefresh();
        setupFilterButton();
        observeActiveProfile();
        applyFilterButtonColor();
        // Carga o catálogo completo (Todos)
        loadPage(1);
    }

    @Override
    public void onAccentColorChanged(int newAccent) {
        accentColor = newAccent;
        // Badge drawables are rebuilt from the new accentColor, so existing badges change color
        // without being recreated.
        refreshBadgeColors(containerCategory);
        if (swipeRefresh != null) swipeRefresh.setColorSchemeColors(accentColor);
        applyFilterButtonColor();
    }

    private void applyFilterButtonColor() {
        if (btnFilter != null) btnFilter.setImageTintList(ColorStateList.valueOf(accentColor));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the in-flight request so its callback does not touch views that are being torn
        // down.
        cancelActiveCall();
    }

    private void bindViews(View v) {
        containerCategory  = v.findViewById(R.id.containerCategory);
        recyclerCatalog    = v.findViewById(R.id.recyclerCatalog);
        swipeRefresh       = v.findViewById(R.id.swipeRefresh);
        progressLoading    = v.findViewById(R.id.progressLoading);
        layoutEmpty        = v.findViewById(R.id.layoutEmpty);
        btnFilter          = v.findViewById(R.id.btnFilter);
    }

    private void setupFilterButton() {
        if (btnFilter != null) {
            btnFilter.setOnClickListener(view -> showFilterBottomSheet());
        }
    }

    private void resolveColors() {
        accentColor   = ThemeManager.getInstance().currentAccent;
        // surfaceColor and textSecondary are read once here; only accentColor is updated later,
        // through onAccentColorChanged.
        surfaceColor  = requireContext().getColor(R.color.surface_variant);
        textSecondary = requireContext().getColor(R.color.text_secondary);
    }

    private void setupCategoryBadges() {
        containerCategory.removeAllViews();
        for (int i = 0; i < CAT_LABELS.length; i++) {
            final TextView badge = createBadge(CAT_LABELS[i], i);
            badge.setSelected(i == selectedCategory);
            applyBadgeStyle(badge);
            containerCategory.addView(badge);
            // A click on the badge that is already selected is ignored. Switching category drops
            // the genre filter but keeps the other filters, then reloads from page 1.
            badge.setOnClickListener(view -> {
                int catId = ((Number) badge.getTag()).intValue();
                if (catId == selectedCategory) return;
                selectedCategory = catId;
                selectedGenreId  = null;
                updateBadgeSelection(containerCategory, catId);
                resetAndLoad();
            });
        }
    }

    private TextView createBadge(String label, long tag) {
        TextView tv = new TextView(requireContext());
        tv.setText(label);
        // The int index is passed as a long, so the tag is a boxed Long; readers cast it to Number
        // and call intValue. For example, the "Séries" badge carries tag 2L, which reads back as
        // CAT_SERIES.
        tv.setTag(tag);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        try {
            // A failure to load the custom font is ignored, and the badge keeps the default
            // typeface.
            tv.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.poppins_medium));
        } catch (Exception ignored) {}
        int padH = dp(16); int padV = dp(8);
        tv.setPadding(padH, padV, padH, padV);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd(dp(8));
        tv.setLayoutParams(lp);
        return tv;
    }

    private int dp(int value) {
        // Converts dp to pixels by truncation, so at density 2.75, dp(16) is 44 px and dp(1) is 2
        // px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void updateBadgeSelection(LinearLayout container, int selectedCat) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                int badgeCat = ((Number) child.getTag()).intValue();
                child.setSelected(badgeCat == selectedCat);
                applyBadgeStyle((TextView) child);
            }
        }
    }

    private void applyBadgeStyle(TextView badge) {
        boolean sel = badge.isSelected();
        // A new drawable is built on every call so the fill and stroke always match the current
        // selection state and accent color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(20));
        if (sel) {
            drawable.setColor(accentColor);
            // A zero-width stroke removes the divider outline that unselected badges have.
            drawable.setStroke(0, 0);
            badge.setTextColor(Color.WHITE);
        } else {
            drawable.setColor(surfaceColor);
            drawable.setStroke(dp(1), requireContext().getColor(R.color.divider));
            badge.setTextColor(textSecondary);
        }
        badge.setBackground(drawable);
    }

    private void refreshBadgeColors(LinearLayout container) {
        if (container == null) return;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) applyBadgeStyle((TextView) child);
        }
    }

    private void setupRecyclerView() {
        adapter = new ContentCardAdapter((content, position) -> onContentClick(content, position));
        GridLayoutManager grid = new GridLayoutManager(requireContext(), 3);
        recyclerCatalog.setLayoutManager(grid);
        recyclerCatalog.setAdapter(adapter);
        // Infinite scroll: loads the next page when nearing the end of the list
        recyclerCatalog.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Ignores upward scrolls and zero-delta callbacks, and skips the check while a
                // page is loading or when the server has reported no next page.
                if (dy <= 0 || isLoading || !hasMore) return;
                GridLayoutManager lm = (GridLayoutManager) rv.getLayoutManager();
                // Prefetch threshold: with 21 items loaded, the next page is requested once the
                // last visible position reaches 15, which is about two rows before the end of the
                // grid.
                if (lm != null && lm.findLastVisibleItemPosition() >= loadedItems.size() - 6) {
                    loadPage(currentPage + 1);
                }
            }
        });
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeColors(accentColor);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.surface);
        swipeRefresh.setOnRefreshListener(() -> resetAndLoad());
    }

    private void onContentClick(Content content, int position) {
        if (content == null || getContext() == null) return;
        // Shorts open the player directly. Series and animes share one detail screen that also
        // receives the content type, and everything else falls through to the movie screen.
        if (content.isShort()) { ShortPlayerActivity.start(getContext(), content.id); return; }
        if (content.isSeries() || content.isAnime()) {
            Intent intent = new Intent(getContext(), DetailSeriesActivity.class);
            intent.putExtra("extra_content_id", content.id);
            intent.putExtra("extra_content_type", content.type);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(getContext(), DetailMovieActivity.class);
        intent.putExtra("extra_content_id", content.id);
        startActivity(intent);
    }

    private void showFilterBottomSheet() {
        // selectedCategory indexes the API type array, so the sheet is opened for the current
        // category, for example "animes" when index 3 is selected.
        String contentType = CAT_API_TYPES[selectedCategory];
        CatalogFilterBottomSheet sheet = CatalogFilterBottomSheet.newInstance(contentType);
        // Seeds the sheet with the current filters so it opens showing what is already applied.
        sheet.setCurrentFilterState(selectedGenreId, filterYear, filterPlatformId, filterAgeRatingId, filterAudioType, filterSort);
        // Applying replaces all six filter values at once, null included, and then restarts
        // paging.
        sheet.setOnFiltersAppliedListener((genreId, year, platformId, ageRatingId, audioType, sortBy) -> {
            selectedGenreId = genreId;
            filterYear = year;
            filterPlatformId = platformId;
            filterAgeRatingId = ageRatingId;
            filterAudioType = audioType;
            filterSort = sortBy;
            resetAndLoad();
        });
        sheet.show(getChildFragmentManager(), "CatalogFilterBottomSheet");
    }

    private void observeActiveProfile() {
        ((LiveData<Profile>) AuthManager.getInstance().activeProfile).observe(getViewLifecycleOwner(), profile -> {
            // Reloads only if a load was deferred for lack of a profile; other profile emissions
            // are ignored. Observing through the view lifecycle stops updates once the view is
            // destroyed.
            if (profile != null && waitingForProfileLoad) { waitingForProfileLoad = false; resetAndLoad(); }
        });
    }

    private void resetAndLoad() {
        // The in-flight call is cancelled and isLoading is cleared first. Without this, the guard
        // in loadPage would drop the new page-1 request while an older request was still pending.
        cancelActiveCall(); isLoading = false;
        loadedItems.clear();
        // Empties the grid at once instead of leaving the previous results visible until the
        // response arrives.
        adapter.setItems(new ArrayList<>());
        hasMore = true; currentPage = 1;
        loadPage(1);
    }

    public final void loadPage(final int page) {
        // When no profile is available, ensureActiveProfileAvailable records the wait, and the
        // load is retried from the profile observer.
        if (isLoading || !ensureActiveProfileAvailable()) return;
        isLoading = true; cancelActiveCall();
        // The full-screen spinner is shown only for a first load into an empty list; later pages
        // and refreshes of a filled list do not show it.
        if (page == 1 && loadedItems.isEmpty()) { progressLoading.setVisibility(View.VISIBLE); layoutEmpty.setVisibility(View.GONE); }
        // Both paths request 21 items, which is seven full rows of the three-column grid.
        if (selectedCategory == CAT_SHORTS) { loadShorts(page, 21); return; }
        loadContent(page, 21);
    }

    private void loadContent(final int page, int limit) {
        Profile ap = AuthManager.getInstance().getActiveProfile();
        // The profile can disappear between the check in loadPage and this point;
        // handleMissingActiveProfile resets isLoading so a later retry is not blocked.
        if (ap == null) { handleMissingActiveProfile(); return; }

        Call<PaginatedResponse<Content>> call;
        switch (selectedCategory) {
            case CAT_MOVIES:
                call = ApiClient.getService().getCatalogMovies(
                    selectedGenreId, filterYear, filterPlatformId,
                    filterAgeRatingId, filterAudioType, null,
                    filterSort, limit, page, ap.isKids);
                break;
            case CAT_SERIES:
                call = ApiClient.getService().getCatalogSeries(
                    selectedGenreId, filterYear, filterPlatformId,
                    filterAgeRatingId, filterAudioType, null,
                    filterSort, limit, page, ap.isKids);
                break;
            case CAT_ANIMES:
                call = ApiClient.getService().getCatalogAnimes(
                    selectedGenreId, filterYear, filterPlatformId,
                    filterAgeRatingId, filterAudioType, null,
                    filterSort, limit, page, ap.isKids);
                break;
            default: // CAT_ALL
                call = ApiClient.getService().getCatalogAll(
                    selectedGenreId, filterYear, filterPlatformId,
                    filterAgeRatingId, filterAudioType, null,
                    filterSort, limit, page, ap.isKids);
                break;
        }

        // Type badges on the cards are only useful when movies, series and animes are mixed, so
        // they are shown only in the "all" category.
        adapter.showTypeBadge = selectedCategory == CAT_ALL;
        activeCall = call;
        ApiClient.enqueue(call, new ApiCallback<PaginatedResponse<Content>>() {
            @Override public void onSuccess(@NonNull PaginatedResponse<Content> resp) {
                isLoading = false; progressLoading.setVisibility(View.GONE); swipeRefresh.setRefreshing(false);
                // On page 1, items from an earlier load are dropped, so a refresh replaces the
                // list instead of appending to it.
                if (page == 1) loadedItems.clear();
                // An empty first page shows the empty state. An empty later page only stops
                // paging, and currentPage stays at the last page that had data.
                if (resp.data == null || resp.data.isEmpty()) { if (page == 1) showEmpty(); else hasMore = false; return; }
                currentPage = page; loadedItems.addAll(resp.data);
                // The adapter gets a copy, so later changes to loadedItems do not reach it until
                // the next setItems call.
                adapter.setItems(new ArrayList<>(loadedItems));
                recyclerCatalog.setVisibility(View.VISIBLE); layoutEmpty.setVisibility(View.GONE);
                hasMore = resp.hasNextPage();
            }
            @Override public void onError(int c, String m) { handleLoadError(m); }
            // Cancellation from resetAndLoad or onDestroyView arrives here, and it is silenced so
            // it does not show a connection error.
            @Override public void onFailure(@NonNull Throwable t) { if (call.isCanceled()) return; handleLoadError("Falha na conexão"); }
        });
    }

    private void loadShorts(final int page, int limit) {
        Profile ap = AuthManager.getInstance().getActiveProfile();
        if (ap == null) { handleMissingActiveProfile(); return; }
        // The shorts endpoint takes only genre, year and sort; the platform, age rating and audio
        // filters are not sent for this category.
        Call<PaginatedResponse<ShortContent>> call = ApiClient.getService().getCatalogShorts(selectedGenreId, filterYear, null, filterSort, limit, page, ap.isKids);
        activeCall = call;
        ApiClient.enqueue(call, new ApiCallback<PaginatedResponse<ShortContent>>() {
            @Override public void onSuccess(@NonNull PaginatedResponse<ShortContent> resp) {
                isLoading = false; progressLoading.setVisibility(View.GONE); swipeRefresh.setRefreshing(false);
                if (page == 1) loadedItems.clear();
                if (resp.data == null || resp.data.isEmpty()) { if (page == 1) showEmpty(); else hasMore = false; return; }
                currentPage = page;
                for (ShortContent s : resp.data) {
                    // Each short becomes a Content with only id, title, poster and type "short"
                    // set, so it can share the grid adapter with the other categories.
                    Content c = new Content(); c.id = s.id; c.title = s.title; c.poster = s.poster; c.type = "short"; loadedItems.add(c);
                }
                adapter.setItems(new ArrayList<>(loadedItems));
                recyclerCatalog.setVisibility(View.VISIBLE); layoutEmpty.setVisibility(View.GONE);
                hasMore = resp.hasNextPage();
            }
            @Override public void onError(int c, String m) { handleLoadError(m); }
            @Override public void onFailure(@NonNull Throwable t) { if (call.isCanceled()) return; handleLoadError("Falha na conexão"); }
        });
    }

    private boolean ensureActiveProfileAvailable() {
        if (AuthManager.getInstance().getActiveProfile() != null) return true;
        waitingForProfileLoad = true;
        // The spinner replaces the grid only when nothing has been shown yet; an existing list
        // stays visible while waiting.
        if (loadedItems.isEmpty()) { progressLoading.setVisibility(View.VISIBLE); layoutEmpty.setVisibility(View.GONE); recyclerCatalog.setVisibility(View.GONE); }
        swipeRefresh.setRefreshing(false);
        return false;
    }

    private void handleMissingActiveProfile() { isLoading = false; ensureActiveProfileAvailable(); }

    /**
     * activeCall is nulled only when a cancel actually happens.
     */
    private void cancelActiveCall() { if (activeCall != null && !activeCall.isCanceled()) { activeCall.cancel(); activeCall = null; } }

    final void handleLoadError(@Nullable String msg) {
        isLoading = false; progressLoading.setVisibility(View.GONE); swipeRefresh.setRefreshing(false);
        // The context is checked because the callback can arrive after the fragment has detached;
        // a null message falls back to a generic text.
        if (getContext() != null) Toast.makeText(getContext(), msg != null ? msg : "Erro ao carregar", Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the grid and shows the placeholder. It is used only when page 1 comes back empty.
     */
    final void showEmpty() { recyclerCatalog.setVisibility(View.GONE); layoutEmpty.setVisibility(View.VISIBLE); }
}

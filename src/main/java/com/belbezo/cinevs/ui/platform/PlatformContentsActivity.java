/*
 * Shows one platform's catalogue split into Filmes, Séries and Animes tabs, each tab a paged
 * three-column grid. The activity reads the platform id and name from its intent. It builds a
 * ViewPager2 whose FragmentStateAdapter creates one ContentListFragment per TabInfo, and
 * TabLayoutMediator ties the tab titles to those pages. Each fragment requests pages from
 * ApiClient, keeps its own item list and page counters, and appends further pages as the user
 * scrolls near the end. A tap on a grid item is passed back to the activity, which opens the movie
 * or series detail screen, while the current accent color tints the tabs, back button and spinner.
 */
package com.belbezo.cinevs.ui.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.SearchResultAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.responses.PlatformContentsResponse;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * Tela de conteúdos de uma plataforma.
 * Layout próprio (activity_platform_contents.xml) com tabs (Filmes/Séries/Animes),
 * um ViewPager2 interno com RecyclerView em grid de 3 colunas e botão de voltar.
 */
public class PlatformContentsActivity extends BaseActivity {

    /**
     * Intent keys written by newIntent and read back in onCreate, so both sides must use these
     * same constants.
     */
    private static final String EXTRA_PLATFORM_ID   = "platform_id";
    private static final String EXTRA_PLATFORM_NAME = "platform_name";
    /**
     * Page size sent with every request from ContentListFragment.loadPage.
     */
    private static final int    PLATFORM_PER_PAGE   = 20;

    /**
     * Package-private so ContentPagerAdapter can read it when creating pages; it stays 0 when the
     * extra is absent, and loadPage then sends no request.
     */
    long platformId;

    private TextView      textTitle;
    private TabLayout     tabLayout;
    private ViewPager2    viewPager;
    private ProgressBar   progressLoading;
    private ImageButton   btnBack;

    /**
     * Builds the only intent shape onCreate understands: a long platform id plus a display name.
     */
    public static Intent newIntent(Context context, long platformId, String platformName) {
        Intent intent = new Intent(context, PlatformContentsActivity.class);
        intent.putExtra(EXTRA_PLATFORM_ID, platformId);
        intent.putExtra(EXTRA_PLATFORM_NAME, platformName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_contents);

        textTitle       = findViewById(R.id.textTitle);
        tabLayout       = findViewById(R.id.tabLayout);
        viewPager       = findViewById(R.id.viewPager);
        progressLoading = findViewById(R.id.progressLoading);
        btnBack         = findViewById(R.id.btnBack);

        btnBack.setOnClickListener(v -> finish());

        String platformName = getIntent().getStringExtra(EXTRA_PLATFORM_NAME);
        // Falls back to a fixed title when the caller passed no name.
        textTitle.setText(platformName != null ? platformName : "Plataforma");

        // Must be assigned before setupTabs, because the pager adapter reads platformId whenever
        // it creates a page fragment.
        platformId = getIntent().getLongExtra(EXTRA_PLATFORM_ID, 0);

        setupTabs();

        // Aplica a cor de destaque atual depois de obter as views
        applyPlatformTheme(ThemeManager.getInstance().currentAccent);
    }

    private void setupTabs() {
        progressLoading.setVisibility(View.VISIBLE);

        // List order fixes both tab position and page position: index 0 is movies, 1 series, 2
        // anime, and each type string is sent to the API as the content type.
        List<TabInfo> tabs = java.util.List.of(
                new TabInfo("Filmes", "movie"),
                new TabInfo("Séries", "series"),
                new TabInfo("Animes", "anime")
        );

        ContentPagerAdapter pagerAdapter = new ContentPagerAdapter(this, tabs);
        viewPager.setAdapter(pagerAdapter);

        // Labels each tab from the same list the adapter uses, so tab titles line up with the
        // content type each page loads.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tab.setText(tabs.get(position).title);
        }).attach();

        // Setup is synchronous, so this spinner is hidden at once; the per-page loading indicator
        // lives in each fragment.
        progressLoading.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the screen in step when the accent color changes after creation, on top of the call
     * made in onCreate.
     */
    @Override
    public void onAccentColorChanged(int color) {
        super.onAccentColorChanged(color);
        applyPlatformTheme(color);
    }

    private void applyPlatformTheme(int accentColor) {
        // Each null check lets a call that arrives before the views are bound skip that view
        // instead of failing.
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(accentColor);
            // Unselected tab text is semi-transparent white and the selected tab uses the accent
            // color.
            tabLayout.setTabTextColors(
                    0x99FFFFFF, accentColor);
        }
        if (btnBack != null) {
            btnBack.setImageTintList(ColorStateList.valueOf(accentColor));
        }
        if (progressLoading != null) {
            progressLoading.setIndeterminateTintList(ColorStateList.valueOf(accentColor));
            progressLoading.setProgressTintList(ColorStateList.valueOf(accentColor));
        }
    }

    private void navigateToDetail(Content content) {
        if (content == null) return;
        Intent intent;
        // Only the exact type "movie" opens the movie screen; any other type, including null, goes
        // to the series screen, which also receives the type so it can tell series from anime.
        if ("movie".equals(content.type)) {
            intent = new Intent(this, DetailMovieActivity.class);
            intent.putExtra("extra_content_id", content.id);
        } else {
            intent = new Intent(this, DetailSeriesActivity.class);
            intent.putExtra("extra_content_id", content.id);
            intent.putExtra("extra_content_type", content.type);
        }
        startActivity(intent);
    }

    /** Título de cada aba, tirado da mesma lista das páginas (TabLayoutMediator). */
    public static void $r8$lambda$0SBxQ4C3zVl8F5a_mKZhAHUVnHk(List tabs, TabLayout.Tab tab, int position) {
        // Same title lookup as the mediator lambda in setupTabs; the cast is needed because the
        // list parameter is raw.
        tab.setText(((TabInfo) tabs.get(position)).title);
    }

    // ── Info de aba ───────────────────────────────────────────────────────────
    private static class TabInfo {
        /**
         * title is the tab label; type is the value passed to the fragment and on to the API.
         */
        final String title;
        final String type;
        TabInfo(String title, String type) { this.title = title; this.type = type; }
    }

    // ── Adapter do ViewPager2 ─────────────────────────────────────────────────
    private static class ContentPagerAdapter extends FragmentStateAdapter {
        /**
         * Keeps the activity so platformId is read when each fragment is created, not when the
         * adapter is built.
         */
        private final PlatformContentsActivity activity;
        private final java.util.List<TabInfo> tabs;

        ContentPagerAdapter(PlatformContentsActivity activity,
                            java.util.List<TabInfo> tabs) {
            super(activity.getSupportFragmentManager(), activity.getLifecycle());
            this.activity = activity;
            this.tabs = tabs;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page gets a new fragment whose id and type travel in its arguments, so they
            // survive if the pager recreates the fragment later.
            return ContentListFragment.newInstance(activity.platformId, tabs.get(position).type);
        }

        /**
         * Page count equals tab count, so the mediator never asks for a title at a position
         * without a page.
         */
        @Override
        public int getItemCount() { return tabs.size(); }
    }

    // ── Fragment interno com RecyclerView em grid ─────────────────────────────
    public static class ContentListFragment extends Fragment {

        private static final String ARG_PLATFORM_ID = "platform_id";
        private static final String ARG_TYPE        = "type";

        private long   platformId;
        private String contentType;

        private RecyclerView      recycler;
        private TextView          textEmpty;
        private ProgressBar       progressLoading;
        private SearchResultAdapter adapter;

        /**
         * Every item loaded so far across pages; handleSuccess keeps adapter.items in step with
         * it.
         */
        private final List<Content> items    = new ArrayList<>();
        /**
         * currentPage is the last page loaded and lastPage the server's final page; scroll loading
         * stops once they are equal.
         */
        int  currentPage = 1;
        int  lastPage    = 1;
        /**
         * Blocks overlapping requests; cleared in both handleSuccess and handleError.
         */
        boolean isLoading    = false;
        /**
         * Set after the first response or error, so rebuilding the view on the same fragment does
         * not request page 1 again.
         */
        private boolean firstLoadCompleted = false;

        public static ContentListFragment newInstance(long platformId, String type) {
            ContentListFragment f = new ContentListFragment();
            Bundle args = new Bundle();
            args.putLong(ARG_PLATFORM_ID, platformId);
            args.putString(ARG_TYPE, type);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                // Defaults of 0 and null make loadPage refuse to request anything.
                platformId  = getArguments().getLong(ARG_PLATFORM_ID, 0);
                contentType = getArguments().getString(ARG_TYPE);
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_platform_content_list, container, false);
        }

        /**
         * Same click handling as the listener in onViewCreated: it does nothing when the fragment
         * is detached or hosted by another activity.
         */
        public static void $r8$lambda$5WBaie_3oZLMNAtkUdEXjesF5qw(ContentListFragment fragment, Content content, int position) {
            if (fragment.getActivity() instanceof PlatformContentsActivity) {
                ((PlatformContentsActivity) fragment.getActivity()).navigateToDetail(content);
            }
        }

        @Override
        public void onViewCreated(@NonNull View view,
                                  @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            recycler        = view.findViewById(R.id.recyclerContent);
            textEmpty       = view.findViewById(R.id.textEmpty);
            progressLoading = view.findViewById(R.id.progressLoading);

            // Forwards taps to the host activity; the instanceof check also covers a null
            // activity.
            adapter = new SearchResultAdapter((content, position) -> {
                if (getActivity() instanceof PlatformContentsActivity) {
                    ((PlatformContentsActivity) getActivity()).navigateToDetail(content);
                }
            });
            // Each tab holds a single content type, so the per-item type badge is turned off.
            adapter.showTypeBadge = false;

            // GridLayoutManager com 3 colunas
            GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 3);
            recycler.setLayoutManager(layoutManager);
            recycler.setAdapter(adapter);

            // Scroll infinito
            recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Pages only while scrolling down, with no request in flight and more pages
                    // left.
                    if (dy <= 0 || isLoading || currentPage >= lastPage) return;
                    int totalItems  = layoutManager.getItemCount();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();
                    // Prefetches within six items of the end: with 20 items loaded, reaching
                    // position 14 requests currentPage + 1.
                    if (lastVisible >= totalItems - 6) loadPage(currentPage + 1);
                }
            });

            // Only the first load goes through here; later pages come from the scroll listener.
            if (!firstLoadCompleted) loadPage(1);
        }

        final void loadPage(int page) {
            // Refuses to run without a valid id and type, or while another request is pending.
            if (platformId <= 0 || contentType == null || contentType.isEmpty()
                    || isLoading) return;

            isLoading = true;
            // Only page 1 hides the grid and shows the spinner; later pages are appended with the
            // grid left visible.
            if (page == 1) {
                progressLoading.setVisibility(View.VISIBLE);
                textEmpty.setVisibility(View.GONE);
                recycler.setVisibility(View.GONE);
            }

            // The active profile's kids flag is sent with each request.
            boolean isKids = AuthManager.getInstance().getActiveProfile().isKids;

            ApiClient.enqueue(ApiClient.getService()
                    .getPlatformContents(platformId, contentType, page, PLATFORM_PER_PAGE, isKids),
                    new ApiCallback<PlatformContentsResponse>() {
                        @Override
                        public void onSuccess(PlatformContentsResponse response) {
                            // requireActivity throws when the fragment is not attached, so each
                            // callback first drops results for a detached fragment.
                            if (!isAdded()) return;
                            // Posts handling to the UI thread, so views are touched only there
                            // whichever thread runs the callback.
                            requireActivity().runOnUiThread(() ->
                                    handleSuccess(page, response));
                        }
                        @Override
                        public void onError(int code, String errorBody) {
                            if (!isAdded()) return;
                            requireActivity().runOnUiThread(() ->
                                    handleError(errorBody));
                        }
                        @Override
                        public void onFailure(Throwable t) {
                            if (!isAdded()) return;
                            requireActivity().runOnUiThread(() ->
                                    handleError("Sem conexão"));
                        }
                    });
        }

        @SuppressLint("NotifyDataSetChanged")
        public final void handleSuccess(int page, PlatformContentsResponse response) {
            isLoading = false;
            firstLoadCompleted = true;
            progressLoading.setVisibility(View.GONE);

            // A page-1 response replaces everything loaded before, both the fragment list and the
            // adapter's list.
            if (page == 1) {
                items.clear();
                adapter.items.clear();
                adapter.notifyDataSetChanged();
            }

            // A null response or null data counts as an empty page, which still updates paging and
            // the empty state.
            List<Content> newItems = (response != null && response.data != null)
                    ? response.data : java.util.Collections.emptyList();

            items.addAll(newItems);

            if (page == 1) {
                // Primeira página: notifyDataSetChanged para reset completo
                adapter.items = new ArrayList<>(items);
                adapter.notifyDataSetChanged();
            } else {
                // Páginas seguintes: append com notifyItemRangeInserted
                if (newItems != null && !newItems.isEmpty()) {
                    // The insert range starts at the old size: with 20 items shown and 20 new
                    // ones, it inserts at 20 with count 20.
                    int start = adapter.items.size();
                    adapter.items.addAll(newItems);
                    adapter.notifyItemRangeInserted(start, newItems.size());
                }
            }

            // Atualiza paginação com fallback para evitar currentPage=0
            currentPage = (response != null && response.currentPage > 0)
                    ? response.currentPage : page;
            // If the server omits lastPage it equals currentPage, which stops scroll paging; with
            // currentPage 2 and lastPage 5, scrolling keeps loading until page 5.
            lastPage    = (response != null && response.lastPage > 0)
                    ? response.lastPage : currentPage;

            // The empty state depends on the whole accumulated list, not just the latest page.
            boolean isEmpty = items.isEmpty();
            recycler.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            textEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }

        /**
         * On error, items already shown stay on screen; the empty text appears only if nothing has
         * loaded yet.
         */
        public final void handleError(String msg) {
            isLoading = false;
            firstLoadCompleted = true;
            progressLoading.setVisibility(View.GONE);
            if (items.isEmpty()) {
                recycler.setVisibility(View.GONE);
                textEmpty.setVisibility(View.VISIBLE);
            }
            // Skips the toast when the fragment no longer has a context.
            if (getContext() != null) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}

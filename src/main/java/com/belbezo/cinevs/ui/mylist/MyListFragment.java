/*
 * Shows the active profile's favorites in a three-column grid, filtered by a row of category
 * badges built in code. Favorites are requested from the API on view creation, on every resume and
 * on swipe-to-refresh. The response goes to a BaseActivity$2 callback built with this fragment;
 * nothing in this class fills allFavorites. applyFilter rebuilds the visible list from
 * allFavorites, so switching category needs no new request. Tapping a card opens a detail screen
 * or the short player by content type, and that type is derived from the favorite when the content
 * has none.
 */
package com.belbezo.cinevs.ui.mylist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.ContentCardAdapter;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.Favorite;
import com.belbezo.cinevs.ui.base.BaseActivity$2;
import com.belbezo.cinevs.ui.base.BaseFragment;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.player.ShortPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class MyListFragment extends BaseFragment {

    private LinearLayout containerCategory;
    private RecyclerView recyclerFavorites;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressLoading;
    private View layoutEmpty;
    private TextView textCount;

    private ContentCardAdapter adapter;

    /**
     * Unfiltered favorites; applyFilter and onContentClick only read it.
     */
    public final List<Favorite> allFavorites = new ArrayList<>();
    /**
     * Index into CAT_LABELS and CAT_TYPE_SUFFIXES; it starts at CAT_ALL.
     */
    private int selectedCategory = CAT_ALL;

    private static final int CAT_ALL = 0;
    private static final int CAT_MOVIES = 1;
    private static final int CAT_SERIES = 2;
    private static final int CAT_ANIMES = 3;
    private static final int CAT_SHORTS = 4;

    /**
     * Both arrays are indexed by the CAT_ constants, so their order must stay 0 to 4. The badge
     * tags hold the same index.
     */
    private static final String[] CAT_LABELS = {"Todos", "Filmes", "Séries", "Animes", "Shorts"};
    /**
     * Matched with endsWith against favoritableType, so a type ending in "Movie" falls under
     * Filmes. The empty suffix at CAT_ALL is never tested, because applyFilter skips matching for
     * that category.
     */
    private static final String[] CAT_TYPE_SUFFIXES = {"", "Movie", "Serie", "Anime", "Short"};

    private int accentColor;
    private int surfaceColor;
    private int textSecondaryColor;

    /**
     * Static bridges that let MyListFragmentListener reach the private onContentClick and
     * loadFavorites.
     */
    static void handleContentClick(MyListFragment fragment, Content content, int position) {
        fragment.onContentClick(content, position);
    }

    static void handleRefresh(MyListFragment fragment) {
        fragment.loadFavorites();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Must run before setupCategoryBadges and setupSwipeRefresh, which read these color
        // fields.
        resolveColors();
        setupCategoryBadges();
        setupRecyclerView();
        setupSwipeRefresh();
        // Runs last, because loading touches the views, the adapter and the swipe layout set up
        // above.
        loadFavorites();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the first showing requests favorites twice: once from
        // onViewCreated and once here.
        loadFavorites();
    }

    private void bindViews(View v) {
        containerCategory = v.findViewById(R.id.containerCategory);
        recyclerFavorites = v.findViewById(R.id.recyclerFavorites);
        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        progressLoading = v.findViewById(R.id.progressLoading);
        layoutEmpty = v.findViewById(R.id.layoutEmpty);
        textCount = v.findViewById(R.id.textCount);
    }

    private void resolveColors() {
        // Read once here; later changes arrive through onAccentColorChanged.
        accentColor = ThemeManager.getInstance().currentAccent;
        surfaceColor = requireContext().getColor(R.color.surface_variant);
        textSecondaryColor = requireContext().getColor(R.color.text_secondary);
    }

    private void setupCategoryBadges() {
        // Clears old badges so a repeated call does not duplicate the row.
        containerCategory.removeAllViews();

        // The loop index becomes each badge's tag. setSelected must come before applyBadgeStyle,
        // which picks its colors from isSelected.
        for (int i = 0; i < CAT_LABELS.length; i++) {
            TextView badge = createBadge(CAT_LABELS[i], i);
            badge.setSelected(i == selectedCategory);
            applyBadgeStyle(badge);
            containerCategory.addView(badge);
            badge.setOnClickListener(this::onCategoryBadgeClick);
        }
    }

    private TextView createBadge(String label, int position) {
        TextView badge = new TextView(requireContext());
        badge.setText(label);
        badge.setTag(position);
        badge.setGravity(Gravity.CENTER);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        // If the font cannot be loaded, the badge keeps the default typeface instead of failing.
        try {
            Typeface font = ResourcesCompat.getFont(requireContext(), R.font.poppins_medium);
            badge.setTypeface(font);
        } catch (Exception ignored) {}

        // Converted with display density; for example, 16 dp at density 2.75 gives 44 px.
        int hPad = dp(16);
        int vPad = dp(8);
        badge.setPadding(hPad, vPad, hPad, vPad);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(dp(8));
        badge.setLayoutParams(params);

        return badge;
    }

    private void applyBadgeStyle(TextView badge) {
        boolean selected = badge.isSelected();
        // A new drawable on every call, so restyling one badge never changes another badge's
        // background.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(20));

        if (selected) {
            bg.setColor(accentColor);
            // A zero-width stroke drops the border that unselected badges carry.
            bg.setStroke(0, Color.TRANSPARENT);
            badge.setTextColor(Color.WHITE);
        } else {
            bg.setColor(surfaceColor);
            bg.setStroke(dp(1), requireContext().getColor(R.color.divider));
            badge.setTextColor(textSecondaryColor);
        }

        badge.setBackground(bg);
    }

    private void updateBadgeSelection(int selected) {
        for (int i = 0; i < containerCategory.getChildCount(); i++) {
            View child = containerCategory.getChildAt(i);
            if (child instanceof TextView) {
                TextView badge = (TextView) child;
                // Relies on each TextView child carrying the Integer index set in createBadge.
                int pos = (int) badge.getTag();
                badge.setSelected(pos == selected);
                applyBadgeStyle(badge);
            }
        }
    }

    private void onCategoryBadgeClick(View view) {
        int position = (int) view.getTag();
        // Tapping the current category does nothing, which avoids a needless restyle and refilter.
        if (position == selectedCategory) return;
        selectedCategory = position;
        updateBadgeSelection(position);
        // Filters the list already loaded, without a network request.
        applyFilter();
    }

    private void setupRecyclerView() {
        // Each listener instance only forwards to this fragment; a separate one serves refresh
        // below.
        adapter = new ContentCardAdapter(new MyListFragmentListener(this));
        recyclerFavorites.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        recyclerFavorites.setAdapter(adapter);
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeColors(accentColor);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.surface);
        swipeRefresh.setOnRefreshListener(new MyListFragmentListener(this));
    }

    /**
     * Loads the active profile's favorites; shows the empty state when no profile is active.
     */
    private void loadFavorites() {
        Long profileId = AuthManager.getInstance().getActiveProfileId();
        if (profileId == null) {
            showEmpty();
            return;
        }

        // During a swipe refresh the swipe spinner already shows progress, so the central
        // ProgressBar is shown only for other loads.
        if (!swipeRefresh.isRefreshing()) progressLoading.setVisibility(View.VISIBLE);

        // Asynchronous: the method returns before favorites arrive, and nothing here hides
        // progressLoading once they do.
        ApiClient.enqueue(ApiClient.getService().getFavorites(profileId),
                new BaseActivity$2(this, 27));
    }

    /**
     * Rebuilds the grid from allFavorites for selectedCategory, dropping favorites whose
     * favoritable is null in every category. For example, with types ending in "Movie" and "Serie"
     * and category Séries (suffix "Serie"), only the second is kept and the count reads "1
     * título".
     */
    public final void applyFilter() {
        List<Content> filtered = new ArrayList<>();
        String typeSuffix = CAT_TYPE_SUFFIXES[selectedCategory];

        for (Favorite fav : allFavorites) {
            if (fav.favoritable == null) continue;

            if (selectedCategory == CAT_ALL) {
                filtered.add(fav.favoritable);
            } else {
                String type = fav.favoritableType;
                if (type != null && type.endsWith(typeSuffix)) {
                    filtered.add(fav.favoritable);
                }
            }
        }

        // An empty result hides the grid and count without clearing the adapter, whose previous
        // items stay hidden.
        if (filtered.isEmpty()) {
            showEmpty();
        } else {
            adapter.setItems(filtered);
            recyclerFavorites.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);

            // Singular only for exactly one: 1 gives "1 título" and 2 gives "2 títulos".
            String count = filtered.size() + (filtered.size() == 1 ? " título" : " títulos");
            textCount.setText(count);
            textCount.setVisibility(View.VISIBLE);
        }
    }

    private String getSingularLabel() {
        switch (selectedCategory) {
            case CAT_MOVIES: return "filme";
            case CAT_SERIES: return "série";
            case CAT_ANIMES: return "anime";
            case CAT_SHORTS: return "short";
            default: return "item";
        }
    }

    /**
     * Also stops both progress indicators, because it ends a load when there is no profile as well
     * as an empty filter.
     */
    private void showEmpty() {
        recyclerFavorites.setVisibility(View.GONE);
        layoutEmpty.setVisibility(View.VISIBLE);
        progressLoading.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        textCount.setVisibility(View.GONE);
    }

    private void onContentClick(Content content, int position) {
        // Returns early once detached, when getContext() is null and no activity can be started.
        if (content == null || getContext() == null) return;

        // Favorites may carry content without a type; derive it from the favorite's type name
        if (content.type == null || content.type.isEmpty()) {
            // Matches by object identity or by id, and the first match decides. For example, a
            // favoritableType ending in "Serie" sets type "series". The derived type is written
            // back into the Content object, so later taps skip this search.
            for (Favorite fav : allFavorites) {
                if (fav.favoritable == content || fav.favoritableId == content.id) {
                    String fType = fav.favoritableType;
                    if (fType != null) {
                        String lower = fType.toLowerCase();
                        // The comparison is on the lowercased name, so the case of favoritableType
                        // does not matter.
                        if (lower.endsWith("movie")) content.type = "movie";
                        else if (lower.endsWith("serie")) content.type = "series";
                        else if (lower.endsWith("anime")) content.type = "anime";
                        else if (lower.endsWith("short")) content.type = "short";
                    }
                    // Stops at the first match even if its type is null or unrecognized, which
                    // leaves content.type unset.
                    break;
                }
            }
        }

        // Series and anime share the series detail screen, which also gets the type as an extra.
        // Shorts open the player directly, and any other content goes to movie details.
        if (content.isSeries() || content.isAnime()) {
            Intent intent = new Intent(getContext(), DetailSeriesActivity.class);
            intent.putExtra("extra_content_id", content.id);
            intent.putExtra("extra_content_type", content.type);
            startActivity(intent);
        } else if (content.isShort()) {
            ShortPlayerActivity.start(getContext(), content.id);
        } else {
            Intent intent = new Intent(getContext(), DetailMovieActivity.class);
            intent.putExtra("extra_content_id", content.id);
            startActivity(intent);
        }
    }

    @Override
    public void onAccentColorChanged(int accentColor) {
        this.accentColor = accentColor;
        // applyBadgeStyle reads the accentColor field, so the field is updated before restyling.
        refreshBadgeColors();
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(accentColor);
        }
    }

    private void refreshBadgeColors() {
        // The view may not exist yet when the accent changes, so there may be no badges to
        // restyle.
        if (containerCategory == null) return;
        for (int i = 0; i < containerCategory.getChildCount(); i++) {
            View child = containerCategory.getChildAt(i);
            if (child instanceof TextView) {
                applyBadgeStyle((TextView) child);
            }
        }
    }

    private int dp(int dp) {
        // The cast truncates toward zero; for example, 1 dp at density 1.5 gives 1 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public static MyListFragment newInstance() {
        return new MyListFragment();
    }
}

/*
 * Shows the active profile's continue-watching history as grouped rows and lets the user filter it
 * by type and remove one entry or all of them. The list is fetched from the API service for the
 * active profile id. The full result is kept in allItems, and applyFilter rebuilds the adapter's
 * rows from it by sorting each item into a movie, series or anime group through
 * resolveContentType. Removal calls removeContinueWatching with the same type and id rules used to
 * open an item. Clearing sends one request per item, and finishClearAll counts those requests down
 * before the screen refreshes once. A first-visit tutorial is scheduled from applyFilter at most
 * once per activity instance.
 */
package com.belbezo.cinevs.ui.history;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.belbezo.cinevs.ui.football.WorkLauncherImpl;

import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.WatchHistoryAdapter;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.events.ContinueWatchingChangeEvent;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.utils.HistoryRemoveCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.belbezo.cinevs.utils.DurationKt;

/**
 * Tela completa do histórico de Continuar Assistindo.
 *
 * <p>Exibe os itens com filtro por tipo (Filmes, Séries, Animes) e opção de
 * remover itens individuais ou todo o histórico.
 */
public class WatchHistoryActivity extends BaseActivity {

    /**
     * Filter keys held in currentFilter; the movie, series and anime keys use the same strings
     * that resolveContentType returns, so applyFilter can compare against either.
     */
    private static final String FILTER_ALL    = "all";
    private static final String FILTER_MOVIE  = "movie";
    private static final String FILTER_SERIES = "series";
    private static final String FILTER_ANIME  = "anime";

    // ── Views ───────────────────────────────────────────────────────────────

    public SwipeRefreshLayout swipeRefresh;
    private RecyclerView      recyclerHistory;
    private LinearLayout      layoutEmpty;
    private LinearLayout      layoutFilters;
    public ProgressBar        progressLoading;
    private ImageButton       btnClearAll;
    private TextView          chipAll;
    private TextView          chipMovies;
    private TextView          chipSeries;
    private TextView          chipAnimes;

    // ── Estado ───────────────────────────────────────────────────────────────

    public final List<ContinueWatchingItem> allItems = new ArrayList<>();
    WatchHistoryAdapter adapter;
    /**
     * Starts on the all filter; selectFilter is the only method that changes it.
     */
    private String currentFilter = FILTER_ALL;
    /**
     * Number of clear-all removals still outstanding; set to the item count before any request is
     * sent and lowered once per finished removal in finishClearAll.
     */
    private int pendingClearCount;
    /**
     * Failed removals in the current clear-all run, reset to zero at its start; it is public, so
     * code outside this class can update it.
     */
    public int clearFailureCount;

    // ── Tutorial de primeiro acesso ─────────────────────────────────────────

    private WatchHistoryTutorialManager tutorialManager;
    /**
     * Set once the delayed tutorial check has been posted, so later calls to applyFilter in the
     * same activity instance don't post it again.
     */
    private boolean historyTutorialScheduled;

    // ── Ciclo de vida ────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: bindViews must fill the view fields before setupRecycler and
        // setupFilters use them. The tutorial manager is created before the first load because
        // showHistoryTutorialIfNeeded returns early while it is null.
        setContentView(R.layout.activity_watch_history);
        bindViews();
        setupRecycler();
        setupFilters();
        tutorialManager = new WatchHistoryTutorialManager(this);
        loadHistory(true);
    }

    @Override
    public void onResume() {
        // onResume also runs right after onCreate. At that point allItems is still empty, so this
        // guard stops a second fetch on top of the one onCreate started.
        super.onResume();
        // Recarrega silenciosamente ao retornar
        if (adapter != null && !allItems.isEmpty()) {
            // Passes false, so the full-screen progress bar stays hidden and the current rows
            // remain visible while the data is fetched again.
            loadHistory(false);
        }
    }
    // ── Bind ─────────────────────────────────────────────────────────────────

    private void bindViews() {
        ((ImageButton) findViewById(R.id.btnBack)).setOnClickListener(v -> finish());

        swipeRefresh    = findViewById(R.id.swipeRefresh);
        recyclerHistory = findViewById(R.id.recyclerHistory);
        layoutEmpty     = findViewById(R.id.layoutEmpty);
        layoutFilters   = findViewById(R.id.layoutFilters);
        progressLoading = findViewById(R.id.progressLoading);
        btnClearAll     = findViewById(R.id.btnClearAll);
        chipAll         = findViewById(R.id.chipAll);
        chipMovies      = findViewById(R.id.chipMovies);
        chipSeries      = findViewById(R.id.chipSeries);
        chipAnimes      = findViewById(R.id.chipAnimes);

        btnClearAll.setOnClickListener(v -> confirmClearAll());
        // A pull-to-refresh reloads without the progress bar, since the swipe layout shows its own
        // spinner.
        swipeRefresh.setOnRefreshListener(() -> loadHistory(false));
    }

    // ── RecyclerView ─────────────────────────────────────────────────────────

    private void setupRecycler() {
        adapter = new WatchHistoryAdapter();
        // Tapping a row opens its detail screen. The remove control goes through a confirmation
        // dialog, while a swipe (set up below) removes without one.
        adapter.itemClickListener = this::openContinueWatchingItem;
        adapter.removeClickListener = this::confirmRemoveItem;

        // Grid de 1 coluna
        recyclerHistory.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerHistory.setAdapter(adapter);
        // With no item animator, the full notifyDataSetChanged rebuilds in applyFilter redraw rows
        // directly, without change animations.
        recyclerHistory.setItemAnimator(null);

        setupSwipeToRemove();
    }

    // ── Swipe to remove ───────────────────────────────────────────────────────

    private void setupSwipeToRemove() {
        // Swipe para a direita remove sem diálogo de confirmação.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override public int getMovementFlags(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh) {
                // Only rows that map to an item can be swiped, and only to the right. Rows for
                // which getItemAtAdapterPosition returns null get no swipe flags and stay fixed.
                // Drag flags are always 0, so rows can't be reordered.
                int position = vh.getBindingAdapterPosition();
                int swipeFlags = adapter.getItemAtAdapterPosition(position) != null
                        ? ItemTouchHelper.RIGHT : 0;
                return makeMovementFlags(0, swipeFlags);
            }
            @Override public boolean onMove(@NonNull RecyclerView r, @NonNull RecyclerView.ViewHolder v, @NonNull RecyclerView.ViewHolder t) { return false; }
            @Override public void onSwiped(@NonNull RecyclerView.ViewHolder vh, int dir) {
                // The position is read again at swipe time, and a null item is ignored, so a row
                // whose data has gone away doesn't send a request.
                int pos = vh.getBindingAdapterPosition();
                ContinueWatchingItem item = adapter.getItemAtAdapterPosition(pos);
                if (item != null) removeItem(item, true);
            }
        });
        helper.attachToRecyclerView(recyclerHistory);
    }

    // ── Filtros ───────────────────────────────────────────────────────────────

    private void setupFilters() {
        chipAll.setOnClickListener(v -> selectFilter(FILTER_ALL));
        chipMovies.setOnClickListener(v -> selectFilter(FILTER_MOVIE));
        chipSeries.setOnClickListener(v -> selectFilter(FILTER_SERIES));
        chipAnimes.setOnClickListener(v -> selectFilter(FILTER_ANIME));
        updateFilterStyles();
    }

    /**
     * Changing the filter only restyles the chips and regroups the items already held in allItems;
     * it sends no request.
     */
    private void selectFilter(String filter) {
        currentFilter = filter;
        updateFilterStyles();
        applyFilter();
    }

    private void updateFilterStyles() {
        styleChip(chipAll,    FILTER_ALL.equals(currentFilter));
        styleChip(chipMovies, FILTER_MOVIE.equals(currentFilter));
        styleChip(chipSeries, FILTER_SERIES.equals(currentFilter));
        styleChip(chipAnimes, FILTER_ANIME.equals(currentFilter));
    }

    private void styleChip(TextView chip, boolean selected) {
        // A new rounded background is built for each chip on each call. The selected chip takes
        // the theme's current accent color, and the others take a fixed color.
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(dp(18));
        bg.setColor(selected
                ? ThemeManager.getInstance().currentAccent
                : Color.parseColor("#1AFFFFFF"));
        chip.setBackground(bg);
        chip.setTextColor(Color.WHITE);
    }

    // ── Carregar ──────────────────────────────────────────────────────────────

    private void loadHistory(boolean showProgress) {
        // Without an active profile nothing is fetched. The spinner is stopped and the empty state
        // is shown, so a pull-to-refresh doesn't hang.
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        if (profileId == null) { swipeRefresh.setRefreshing(false); showEmpty(true); return; }

        if (showProgress) progressLoading.setVisibility(View.VISIBLE);

        // The request runs asynchronously, and its outcome goes to the callback object built with
        // this activity. The public fields and applyFilter are reachable from outside this class.
        ApiClient.enqueue(ApiClient.getService().getContinueWatching(profileId),
                new GlideBuilder$2(this, 19));
    }

    private void openContinueWatchingItem(ContinueWatchingItem item) {
        String contentType = resolveContentType(item);
        // A positive contentId wins; otherwise watchableId is used. For example, contentId 0 with
        // watchableId 42 gives 42. removeItem and removeItemForClear use the same rule.
        long contentId = item.contentId > 0 ? item.contentId : item.watchableId;

        // Series and anime both open the series detail screen and also pass the resolved type.
        // Every other type opens the movie screen with only the id.
        if ("series".equals(contentType) || "anime".equals(contentType)) {
            Intent intent = new Intent(this, DetailSeriesActivity.class);
            intent.putExtra("extra_content_id", contentId);
            intent.putExtra("extra_content_type", contentType);
            startActivity(intent);
            return;
        }

        Intent intent = new Intent(this, DetailMovieActivity.class);
        intent.putExtra("extra_content_id", contentId);
        startActivity(intent);
    }

    private String resolveContentType(ContinueWatchingItem item) {
        // A null item counts as a movie. contentType is checked first and decides the result
        // whenever it is non-empty.
        if (item == null) return "movie";
        if (!TextUtils.isEmpty(item.contentType)) {
            String type = item.contentType.toLowerCase(Locale.ROOT);
            // Anime is tested before series, so a type such as "Anime Series" resolves to anime.
            // Matching is by substring on the lowercased text, so "TV_SERIES" gives series.
            if (type.contains("anime")) return "anime";
            if (type.contains("series") || type.contains("serie")) return "series";
            return "movie";
        }
        // The watchableType check is reached only when contentType is empty. Here, too, any text
        // without anime or serie falls through to movie.
        if (!TextUtils.isEmpty(item.watchableType)) {
            String type = item.watchableType.toLowerCase(Locale.ROOT);
            if (type.contains("anime")) return "anime";
            if (type.contains("serie")) return "series";
        }
        return "movie";
    }

    public final void applyFilter() {
        List<ContinueWatchingItem> movies = new ArrayList<>();
        List<ContinueWatchingItem> series = new ArrayList<>();
        List<ContinueWatchingItem> animes = new ArrayList<>();

        // Each item is first sorted into its group. The lists for the types the filter excludes
        // are then emptied, so applyFilter always adds all three groups and only their contents
        // change. With the series filter, for example, the movie and anime lists are cleared and
        // only series items become rows.
        for (ContinueWatchingItem item : allItems) {
            String type = resolveContentType(item);
            if ("movie".equals(type)) {
                movies.add(item);
            } else if ("series".equals(type)) {
                series.add(item);
            } else if ("anime".equals(type)) {
                animes.add(item);
            } else {
                movies.add(item);
            }
        }

        boolean showAll = FILTER_ALL.equals(currentFilter);
        if (FILTER_MOVIE.equals(currentFilter)) { series.clear(); animes.clear(); }
        else if (FILTER_SERIES.equals(currentFilter)) { movies.clear(); animes.clear(); }
        else if (FILTER_ANIME.equals(currentFilter)) { movies.clear(); series.clear(); }

        adapter.rows.clear();
        // The third argument tells the adapter whether all groups are being shown together, which
        // is true only for the all filter.
        adapter.addGroup("Filmes", movies, showAll);
        adapter.addGroup("Séries", series, showAll);
        adapter.addGroup("Animes", animes, showAll);
        adapter.notifyDataSetChanged();

        // The empty state depends on the filtered result, while the clear button depends on
        // allItems. A filter with no matches therefore shows the empty layout but still offers to
        // clear the rest of the history.
        showEmpty(movies.isEmpty() && series.isEmpty() && animes.isEmpty());
        btnClearAll.setVisibility(allItems.isEmpty() ? View.GONE : View.VISIBLE);
        showHistoryTutorialIfNeeded();
    }

    private void showEmpty(boolean empty) {
        recyclerHistory.setVisibility(empty ? View.GONE : View.VISIBLE);
        layoutEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The filter bar is tied to the full list, not the filtered one. This keeps the chips
        // visible when the current filter yields nothing, so the user can switch back.
        layoutFilters.setVisibility(allItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showHistoryTutorialIfNeeded() {
        if (historyTutorialScheduled || tutorialManager == null) return;
        // The check is skipped when the shown flag is already stored under tutorial_prefs.
        if (tutorialManager.activity.getSharedPreferences("tutorial_prefs", MODE_PRIVATE)
                .getBoolean("watch_history_tutorial_shown", false)) return;
        historyTutorialScheduled = true;
        // The steps are collected 500 ms later, after pending layout passes, so the visibility
        // checks and the child lookup see the views as laid out. The guard below stops work on an
        // activity that is closing.
        recyclerHistory.postDelayed(() -> {
            if (isFinishing() || isDestroyed()) return;

            List<WatchHistoryTutorialManager.TutorialStep> steps = new ArrayList<>();
            if (layoutFilters != null && layoutFilters.getVisibility() == View.VISIBLE) {
                steps.add(new WatchHistoryTutorialManager.TutorialStep(layoutFilters, "Filtros",
                        "Separe rapidamente por filmes, séries ou animes.", 18f));
            }

            // Destaca o primeiro item de conteúdo (tipo de view diferente de 0), senão o primeiro filho
            View swipeTarget = recyclerHistory;
            if (recyclerHistory != null) {
                View firstItem = null;
                // Rows whose view type is 0 are skipped when looking for a content row. If no
                // other row is attached, the first child is used, and if there are no children the
                // RecyclerView itself is the target.
                for (int i = 0; i < recyclerHistory.getChildCount(); i++) {
                    View child = recyclerHistory.getChildAt(i);
                    RecyclerView.ViewHolder holder = recyclerHistory.getChildViewHolder(child);
                    if (holder != null && holder.getItemViewType() != 0) {
                        firstItem = child;
                        break;
                    }
                }
                if (firstItem != null) {
                    swipeTarget = firstItem;
                } else if (recyclerHistory.getChildCount() > 0) {
                    swipeTarget = recyclerHistory.getChildAt(0);
                }
            }
            if (swipeTarget != null && swipeTarget.getVisibility() == View.VISIBLE) {
                steps.add(new WatchHistoryTutorialManager.TutorialStep(swipeTarget, "Remoção rápida",
                        "Arraste um item para a direita para remover sem confirmação.", 8f));
            }

            if (btnClearAll != null && btnClearAll.getVisibility() == View.VISIBLE) {
                steps.add(new WatchHistoryTutorialManager.TutorialStep(btnClearAll, "Limpar histórico",
                        "Use este botão para remover todos os itens de uma vez.", 24f));
            }

            // When nothing qualifies, the flag is stored right away, so later visits don't
            // schedule the check again.
            if (steps.isEmpty()) {
                // Nada para destacar: marca o tutorial como exibido
                tutorialManager.activity.getSharedPreferences("tutorial_prefs", MODE_PRIVATE).edit()
                        .putBoolean("watch_history_tutorial_shown", true).apply();
                return;
            }
            // Steps are added in the order filters, swipe target, clear button, and the tutorial
            // starts at index 0 of that list.
            tutorialManager.showStep(0, steps);
        }, 500);
    }

    // ── Remover item ──────────────────────────────────────────────────────────

    private void removeItem(@NonNull ContinueWatchingItem item, boolean refreshAfter) {
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        // With no active profile the removal is dropped silently; no request is sent.
        if (profileId == null) return;

        String contentType = resolveContentType(item);
        long contentId = item.contentId > 0 ? item.contentId : item.watchableId;

        // The callback is given the item and the refresh flag, so the response can be tied to the
        // entry being removed.
        ApiClient.enqueue(
                ApiClient.getService().removeContinueWatching(profileId, contentType, contentId),
                new HistoryRemoveCallback(this, item, refreshAfter));
    }

    // ── Confirmar remoção de um item ──────────────────────────────────────────

    private void confirmRemoveItem(@NonNull ContinueWatchingItem item) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.Theme_Transparent_Dialog);
        builder.setView(R.layout.dialog_remove_continue_watching);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        // The views are looked up after show() because the dialog installs its layout when it is
        // shown; before that the lookups would return null. The null checks let the same layout
        // work even if it lacks one of these views.
        dialog.show();

        TextView message = dialog.findViewById(R.id.textDialogMessage);
        View cancel      = dialog.findViewById(R.id.btnCancel);
        View confirm     = dialog.findViewById(R.id.btnConfirmRemove);
        ImageView icon   = dialog.findViewById(R.id.iconRemove);
        int accentColor  = ThemeManager.getInstance().currentAccent;

        if (message != null) {
            // The title comes from resolveTitle, so an item with no title reads as "Sem título".
            message.setText("Remover \"" + resolveTitle(item) + "\" do histórico?");
        }
        if (icon != null) icon.setColorFilter(accentColor);
        if (confirm != null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(30));
            bg.setColor(accentColor);
            confirm.setBackground(bg);
        }
        if (cancel  != null) cancel.setOnClickListener(v -> dialog.dismiss());
        if (confirm != null) confirm.setOnClickListener(v -> {
            dialog.dismiss();
            removeItem(item, true);
        });
    }

    // ── Limpar todo o histórico ───────────────────────────────────────────────

    private void confirmClearAll() {
        // Nothing to clear means no dialog is shown.
        if (allItems.isEmpty()) return;

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.Theme_Transparent_Dialog);
        builder.setView(R.layout.dialog_remove_continue_watching);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

        TextView title    = dialog.findViewById(R.id.textDialogTitle);
        TextView message  = dialog.findViewById(R.id.textDialogMessage);
        // btnConfirmRemove is looked up twice: as a TextView to change its label, and as a View to
        // style it and attach the listener.
        TextView confirm  = dialog.findViewById(R.id.btnConfirmRemove);
        View cancel       = dialog.findViewById(R.id.btnCancel);
        View confirmBtn   = dialog.findViewById(R.id.btnConfirmRemove);
        ImageView icon    = dialog.findViewById(R.id.iconRemove);
        int accentColor   = ThemeManager.getInstance().currentAccent;

        if (title != null) title.setText("Limpar histórico");
        if (message != null) message.setText("Remover todos os itens de Continuar Assistindo?");
        if (confirm != null) confirm.setText("Limpar");
        if (icon != null) {
            icon.setImageResource(R.drawable.ic_clear_all);
            icon.setColorFilter(accentColor);
        }
        if (confirmBtn != null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(30));
            bg.setColor(accentColor);
            confirmBtn.setBackground(bg);
        }

        if (cancel != null) cancel.setOnClickListener(v -> dialog.dismiss());
        if (confirmBtn != null) confirmBtn.setOnClickListener(v -> {
            dialog.dismiss();
            clearAllHistory();
        });
    }

    private void clearAllHistory() {
        if (allItems.isEmpty()) return;
        // The button stays disabled until finishClearAll sees the last outstanding removal, which
        // blocks a second clear from starting while one is in progress.
        btnClearAll.setEnabled(false);
        // The count is set before any request is sent. removeItemForClear can call finishClearAll
        // synchronously when there is no profile, and that call has to find the full count to
        // decrement.
        pendingClearCount = allItems.size();
        clearFailureCount = 0;
        // Copia para evitar ConcurrentModificationException ao iterar
        for (ContinueWatchingItem item : new ArrayList<>(allItems)) {
            removeItemForClear(item);
        }
    }

    private void removeItemForClear(@NonNull ContinueWatchingItem item) {
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        // A missing profile counts as a failure and still goes through finishClearAll, so the
        // countdown reaches zero and the button is enabled again.
        if (profileId == null) { clearFailureCount++; finishClearAll(); return; }

        String contentType = resolveContentType(item);
        long contentId     = item.contentId > 0 ? item.contentId : item.watchableId;

        // The callback receives the item, and the request count is lowered by finishClearAll, a
        // public method.
        ApiClient.enqueue(
                ApiClient.getService().removeContinueWatching(profileId, contentType, contentId),
                new WorkLauncherImpl(this, item, 23));
    }

    public final void finishClearAll() {
        pendingClearCount--;
        // Only the last call goes on. For example, with three items and one failure, the first two
        // calls return here, and the third re-enables the button, regroups, and shows the
        // partial-failure message.
        if (pendingClearCount > 0) return;

        btnClearAll.setEnabled(true);
        applyFilter();

        if (clearFailureCount == 0) {
            // The change event is posted only when every removal succeeded. On partial failure
            // only the message is shown.
            ContinueWatchingChangeEvent.event.postValue(new ContinueWatchingChangeEvent.Event(null, 2));
            DurationKt.show(this, 1, "Histórico limpo");
        } else {
            DurationKt.show(this, 1, "Alguns itens não foram removidos");
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private String resolveTitle(ContinueWatchingItem item) {
        // Falls back from the item's own title to its watchable's title, then to a fixed
        // placeholder.
        if (item == null) return "Sem título";
        if (!TextUtils.isEmpty(item.title)) return item.title;
        if (item.watchable != null && !TextUtils.isEmpty(item.watchable.title)) return item.watchable.title;
        return "Sem título";
    }

    private int dp(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding to the nearest integer by adding 0.5 before truncating.
        // For example, dp(30) at density 1.75 gives 52.5 + 0.5 = 53, and dp(18) at density 2.0
        // gives 36.5, which truncates to 36.
        return (int) (dp * density + 0.5f);
    }

    // ── Chamadas dos listeners compartilhados ────────────────────────────────

    /** Confirmação de "Limpar histórico". */
    public static void $r8$lambda$rlp7sICGThCbE_SH5aEcdVg6_mE(WatchHistoryActivity activity, AlertDialog dialog, View view) {
        // The dialog is dismissed before clearing starts, the same order as the listener set in
        // confirmClearAll.
        dialog.dismiss();
        activity.clearAllHistory();
    }

    /** Confirmação da remoção de um item. */
    public static void onContinueWatchingDialogClick(WatchHistoryActivity activity, AlertDialog dialog,
                                                     ContinueWatchingItem item, View view) {
        // The dialog is dismissed first, then the item is removed with refreshAfter set to true,
        // as the confirm listener in confirmRemoveItem does.
        dialog.dismiss();
        activity.removeItem(item, true);
    }

    /** Passo adiado da tela: (re)verifica o tutorial de primeiro acesso. */
    public static void $r8$lambda$TY_8TIw18_eF0RVkia7yA23DAfw(WatchHistoryActivity activity) {
        // Calling this again after the check is scheduled or stored as shown returns at once, so
        // repeated calls are harmless.
        activity.showHistoryTutorialIfNeeded();
    }
}

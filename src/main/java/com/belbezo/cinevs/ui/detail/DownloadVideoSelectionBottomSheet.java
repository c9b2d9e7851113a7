/*
 * Shows a bottom sheet where a user with a download-enabled plan picks a video of a movie or an
 * episode to download, then picks a quality when the stream offers several HLS variants. The
 * factory methods store every input in the fragment arguments, and later steps read them back from
 * there. onViewCreated checks the plan, loads the video list from the API and binds it to an
 * adapter that calls resolveAndDownload. That method fetches a download URL, decrypts it and
 * passes it to onUrlResolved. onUrlResolved either queues the file directly or reads the playlist
 * variants on a background thread and returns to the main thread through mainHandler.
 * enqueueDirectDownload skips videos already finished or in progress for the active profile, and
 * queues everything else through DownloadManagerHelper.
 */
package com.belbezo.cinevs.ui.detail;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.DownloadDbHelper;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.DownloadVideo;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.responses.DownloadEpisodeVideosResponse;
import com.belbezo.cinevs.models.responses.DownloadMovieVideosResponse;
import com.belbezo.cinevs.models.responses.DownloadUrlResponse;
import com.belbezo.cinevs.services.M3U8Downloader;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DownloadVideoSelectionBottomSheet extends BottomSheetDialogFragment {

    /**
     * Bundle keys the factory methods write and the lifecycle and download methods read back;
     * keeping inputs in the arguments lets them survive fragment re-creation.
     */
    private static final String ARG_MODE          = "mode";
    private static final String ARG_CONTENT_TYPE  = "content_type";
    private static final String ARG_CONTENT_ID    = "content_id";
    private static final String ARG_TITLE         = "title";
    private static final String ARG_POSTER        = "poster";
    private static final String ARG_EPISODE_ID    = "episode_id";
    private static final String ARG_EPISODE_TITLE = "episode_title";
    private static final String ARG_EPISODE_NUMBER = "episode_number";
    private static final String ARG_SEASON_NUMBER = "season_number";
    private static final String ARG_THUMBNAIL     = "thumbnail";

    /**
     * Only the exact string "movie" selects the movie endpoints and lookups; any other mode value
     * is handled as an episode.
     */
    private static final String MODE_MOVIE   = "movie";
    private static final String MODE_EPISODE = "episode";

    private TextView textTitleView;     // "Selecione a qualidade"
    /**
     * Starts with the title argument; showQualities replaces it with the selected video's audio
     * label.
     */
    private TextView textSubtitleView;
    /**
     * Toggled together with the list and the error text by the load callbacks, resolveAndDownload
     * and onUrlResolved.
     */
    public ProgressBar progressBar;
    private RecyclerView recyclerView;
    public TextView textErrorView;
    private TextView btnGoToPlans;
    /**
     * Bound to the main looper so the variant-fetching thread in onUrlResolved can hand its result
     * back to the UI thread before touching views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Lista atual de vídeos carregados — consultada pelo adapter para badges/cliques. */
    List<DownloadVideo> videos = new ArrayList<>();
    // ── Construtores ────────────────────────────────────────────────────

    public static DownloadVideoSelectionBottomSheet forMovie(long contentId, String title, String poster) {
        // Movie mode sets no episode keys, so the episode lookups fall back to their defaults and
        // enqueueDirectDownload passes episode id 0.
        DownloadVideoSelectionBottomSheet sheet = new DownloadVideoSelectionBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_MODE, MODE_MOVIE);
        args.putString(ARG_CONTENT_TYPE, "movie");
        args.putLong(ARG_CONTENT_ID, contentId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_POSTER, poster);
        sheet.setArguments(args);
        return sheet;
    }

    public static DownloadVideoSelectionBottomSheet forEpisode(String contentType, long contentId, String seriesTitle,
            String poster, long episodeId, String episodeTitle, int episodeNumber, int seasonNumber) {
        // Delegates with a null thumbnail, so episodes created this way are queued without one.
        return forEpisode(contentType, contentId, seriesTitle, poster, episodeId,
                episodeTitle, episodeNumber, seasonNumber, null);
    }

    public static DownloadVideoSelectionBottomSheet forEpisode(String contentType, long contentId, String seriesTitle,
            String poster, long episodeId, String episodeTitle, int episodeNumber, int seasonNumber, String thumbnail) {
        // The series title goes under ARG_TITLE, so the subtitle and the queued item show the
        // series name, and the episode title is stored separately.
        DownloadVideoSelectionBottomSheet sheet = new DownloadVideoSelectionBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_MODE, MODE_EPISODE);
        args.putString(ARG_CONTENT_TYPE, contentType);
        args.putLong(ARG_CONTENT_ID, contentId);
        args.putString(ARG_TITLE, seriesTitle);
        args.putString(ARG_POSTER, poster);
        args.putLong(ARG_EPISODE_ID, episodeId);
        args.putString(ARG_EPISODE_TITLE, episodeTitle);
        args.putInt(ARG_EPISODE_NUMBER, episodeNumber);
        args.putInt(ARG_SEASON_NUMBER, seasonNumber);
        args.putString(ARG_THUMBNAIL, thumbnail);
        sheet.setArguments(args);
        return sheet;
    }

    // ── Ciclo de vida ───────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is built, for the bottom-sheet theme to apply.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_download_video, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // design_bottom_sheet is the Material container that wraps the inflated layout;
            // clearing its background leaves only the layout's own background visible.
            View sheet = getDialog().findViewById(com.belbezo.cinevs.R.id.design_bottom_sheet);
            if (sheet != null) {
                sheet.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textTitleView    = view.findViewById(R.id.textSheetTitle);
        textSubtitleView = view.findViewById(R.id.textSheetSubtitle);
        progressBar      = view.findViewById(R.id.progressVideos);
        recyclerView     = view.findViewById(R.id.recyclerVideos);
        textErrorView    = view.findViewById(R.id.textError);

        // The current accent colour tints both the loading spinner and the plans button
        // background.
        int accentColor = ThemeManager.getInstance().currentAccent;
        progressBar.getIndeterminateDrawable()
                .setColorFilter(accentColor, android.graphics.PorterDuff.Mode.SRC_IN);

        Bundle args = getArguments();
        // Missing arguments give an empty subtitle instead of a crash.
        String title = (args != null) ? args.getString(ARG_TITLE, "") : "";
        textSubtitleView.setText(title);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        btnGoToPlans = view.findViewById(R.id.btnGoToPlans);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setShape(GradientDrawable.RECTANGLE);
        // Converts 30 dp to pixels: on a density of 2.0 the corner radius is 60 px.
        btnBg.setCornerRadius(30f * getResources().getDisplayMetrics().density);
        btnBg.setColor(accentColor);
        btnGoToPlans.setBackground(btnBg);
        // Opens the plans screen and closes the sheet so the user lands on the new activity.
        btnGoToPlans.setOnClickListener(v -> {
            startActivity(new android.content.Intent(requireContext(), com.belbezo.cinevs.ui.plans.PlansActivity.class));
            dismiss();
        });
        view.findViewById(R.id.btnGoToDownloads).setOnClickListener(v -> {
            startActivity(new android.content.Intent(requireContext(), com.belbezo.cinevs.ui.account.DownloadsActivity.class));
            dismiss();
        });

        // Verifica acesso com base no plano do usuário
        User user = AuthManager.getInstance().getUser();
        // Every link in the chain must be non-null and allowDownloads true; a missing user,
        // subscription or plan denies access without throwing.
        boolean hasAccess = user != null && user.activeSubscription != null
                && user.activeSubscription.plan != null
                && user.activeSubscription.plan.allowDownloads;

        // Without access no request is sent; the upgrade message and the plans button are shown
        // instead.
        if (!hasAccess) {
            progressBar.setVisibility(View.GONE);
            textErrorView.setText("Seu plano atual não inclui downloads. Faça upgrade para baixar conteúdos.");
            textErrorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            showPlansButton();
            return;
        }

        // Missing mode defaults to movie and a missing id to -1, which is passed to the API
        // unchanged.
        String mode = (args != null) ? args.getString(ARG_MODE, MODE_MOVIE) : MODE_MOVIE;
        long contentId = (args != null) ? args.getLong(ARG_CONTENT_ID, -1) : -1;

        if (MODE_MOVIE.equals(mode)) {
            loadMovieVideos(contentId, progressBar, recyclerView, textErrorView);
        } else {
            long episodeId = (args != null) ? args.getLong(ARG_EPISODE_ID, -1) : -1;
            loadEpisodeVideos(episodeId, progressBar, recyclerView, textErrorView);
        }
    }

    // ── API ─────────────────────────────────────────────────────────────

    private void loadMovieVideos(long movieId, ProgressBar progress, RecyclerView recycler, TextView errorView) {
        // Each callback returns early when the fragment is no longer added, since its views and
        // context may be gone by then; a successful result replaces the shared videos field, and a
        // null list becomes empty so showVideos reports that nothing is available.
        com.belbezo.cinevs.api.ApiClient.enqueue(
                com.belbezo.cinevs.api.ApiClient.getService().getDownloadMovieVideos(movieId),
                new com.belbezo.cinevs.api.ApiCallback<DownloadMovieVideosResponse>() {
                    @Override
                    public void onSuccess(DownloadMovieVideosResponse response) {
                        if (!isAdded()) return;
                        videos = response.videos != null ? response.videos : new ArrayList<>();
                        showVideos(videos, progress, recycler, errorView);
                    }
                    @Override
                    public void onError(int code, String message) {
                        if (!isAdded()) return;
                        showError(progress, recycler, errorView, message);
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        if (!isAdded()) return;
                        showError(progress, recycler, errorView, "Sem conexão. Tente novamente.");
                    }
                });
    }

    /**
     * Same flow as loadMovieVideos, but keyed by the episode id instead of the content id.
     */
    private void loadEpisodeVideos(long episodeId, ProgressBar progress, RecyclerView recycler, TextView errorView) {
        com.belbezo.cinevs.api.ApiClient.enqueue(
                com.belbezo.cinevs.api.ApiClient.getService().getDownloadEpisodeVideos(episodeId),
                new com.belbezo.cinevs.api.ApiCallback<DownloadEpisodeVideosResponse>() {
                    @Override
                    public void onSuccess(DownloadEpisodeVideosResponse response) {
                        if (!isAdded()) return;
                        videos = response.videos != null ? response.videos : new ArrayList<>();
                        showVideos(videos, progress, recycler, errorView);
                    }
                    @Override
                    public void onError(int code, String message) {
                        if (!isAdded()) return;
                        showError(progress, recycler, errorView, message);
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        if (!isAdded()) return;
                        showError(progress, recycler, errorView, "Sem conexão. Tente novamente.");
                    }
                });
    }

    /**
     * Called when a video row is clicked; hides the list and shows the spinner while the URL is
     * fetched, and the same callback handles both movie and episode responses.
     */
    public final void resolveAndDownload(DownloadVideo dv) {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        textErrorView.setVisibility(View.GONE);

        Bundle args = getArguments();
        if (args == null) return;
        String mode     = args.getString(ARG_MODE, MODE_MOVIE);
        long   moviesId = args.getLong(ARG_CONTENT_ID, -1);

        com.belbezo.cinevs.api.ApiCallback<DownloadUrlResponse> urlCB = new com.belbezo.cinevs.api.ApiCallback<DownloadUrlResponse>() {
            @Override
            public void onSuccess(DownloadUrlResponse response) {
                if (!isAdded()) return;
                // The response URL goes through StreamCipher.decryptUrl before use; a null or
                // empty result is handled in onUrlResolved.
                onUrlResolved(dv, com.belbezo.cinevs.crypto.StreamCipher.decryptUrl(response.videoUrl));
            }
            @Override
            public void onError(int code, String message) {
                // On error the list stays hidden and only the message remains, so the user must
                // reopen the sheet to choose again.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                textErrorView.setText(message);
                textErrorView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFailure(Throwable t) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                textErrorView.setText("Sem conexão. Tente novamente.");
                textErrorView.setVisibility(View.VISIBLE);
            }
        };

        // Movie URLs are requested by content id plus video id, episode URLs by episode id plus
        // video id.
        if (MODE_MOVIE.equals(mode)) {
            com.belbezo.cinevs.api.ApiClient.enqueue(
                    com.belbezo.cinevs.api.ApiClient.getService().getDownloadMovieVideoUrl(moviesId, dv.id),
                    urlCB);
        } else {
            long episodeId = args.getLong(ARG_EPISODE_ID, -1);
            com.belbezo.cinevs.api.ApiClient.enqueue(
                    com.belbezo.cinevs.api.ApiClient.getService().getDownloadEpisodeVideoUrl(episodeId, dv.id),
                    urlCB);
        }
    }

    public final void onUrlResolved(DownloadVideo dv, String url) {
        if (url == null || url.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            textErrorView.setText("URL de download não disponível.");
            textErrorView.setVisibility(View.VISIBLE);
            return;
        }
        boolean isM3u8 = false;
        try {
            String path = java.net.URI.create(url).getPath();
            isM3u8 = path != null && path.toLowerCase().endsWith(".m3u8");
        } catch (Exception ignored) {
            // When URI.create rejects the string, for instance because of spaces, a plain
            // substring test on the whole URL is used instead.
            isM3u8 = url.toLowerCase().contains(".m3u8");
        }

        // A non-HLS URL is queued at once and the sheet closes.
        if (!isM3u8) {
            enqueueDirectDownload(dv, url);
            dismiss();
            return;
        }

        // The playlist fetch is network I/O and cannot run on the main thread, so a new thread
        // builds an OkHttp client with 30 second timeouts and passes the current access token to
        // M3U8Downloader.
        new Thread(() -> {
            try {
                String token = com.belbezo.cinevs.managers.TokenManager.getInstance().getAccessToken();
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                        .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                        .readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                        .build();
                M3U8Downloader downloader = new M3U8Downloader(client, token);
                List<M3U8Downloader.QualityVariant> variants = downloader.fetchVariants(url);
                // The result is handed back to the main thread; onVariantsResolved repeats the
                // isAdded check because the fragment may have been dismissed meanwhile.
                mainHandler.post(() -> onVariantsResolved(variants, url, dv));
            } catch (Exception e) {
                mainHandler.post(() -> {
                    if (!isAdded()) return;
                    enqueueDirectDownload(dv, url);
                    dismiss();
                });
            }
        }).start();
    }

    private void onVariantsResolved(List<M3U8Downloader.QualityVariant> variants, String url, DownloadVideo dv) {
        if (!isAdded()) return;
        // With zero variants the original URL is queued, and with exactly one that variant's URL.
        // Two or more, e.g. 480p and 1080p, switch the sheet to a quality list.
        if (variants.size() <= 1) {
            String finalUrl = variants.size() == 1 ? variants.get(0).url : url;
            enqueueDirectDownload(dv, finalUrl);
            dismiss();
            return;
        }
        showQualities(variants, dv);
    }

    private void showQualities(List<M3U8Downloader.QualityVariant> variants, DownloadVideo dv) {
        progressBar.setVisibility(View.GONE);
        textErrorView.setVisibility(View.GONE);
        // Switches the sheet to its quality stage; setting a new adapter replaces the video list
        // in the same RecyclerView.
        textTitleView.setText("Selecione a qualidade");
        textSubtitleView.setText(dv.getAudioLabel());
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(new QualityAdapter(variants, dv));
    }

    /**
     * Reads everything it needs from the arguments; with no arguments nothing is queued.
     */
    public final void enqueueDirectDownload(DownloadVideo dv, String url) {
        Bundle args = getArguments();
        if (args == null) return;
        String mode      = args.getString(ARG_MODE, MODE_MOVIE);
        long contentId   = args.getLong(ARG_CONTENT_ID, -1);
        String poster    = args.getString(ARG_POSTER, "");
        String title     = args.getString(ARG_TITLE, "");

        com.belbezo.cinevs.managers.DownloadManagerHelper h =
                com.belbezo.cinevs.managers.DownloadManagerHelper.getInstance(requireContext());

        if (MODE_MOVIE.equals(mode)) {
            // The lookup is keyed by video id, content id, episode id (0 for movies) and active
            // profile (0 when none), so the same video can be queued separately for each profile.
            Long profileId = AuthManager.getInstance(h.context).getActiveProfileId();
            DownloadDbHelper.DownloadItem existing = h.db.findByVideoId(dv.id, contentId, 0L,
                    profileId != null ? profileId : 0L);
            // Download já existente: avisa se concluído/em andamento, senão remove e reenfileira
            if (existing != null) {
                // The notices are posted to the helper's main handler and nothing new is queued
                // for a finished or running download.
                if (existing.isCompleted()) {
                    h.mainHandler.post(h::notifyAlreadyDownloaded);
                    return;
                }
                if (existing.isPending() || existing.isDownloading()) {
                    h.mainHandler.post(h::notifyAlreadyInProgress);
                    return;
                }
                // A stale record in any other state is deleted before the new entry is queued for
                // the same video.
                h.deleteDownload(existing.id);
            }
            // Movies are queued with no thumbnail, episode id 0, no episode title and zero episode
            // and season numbers.
            h.enqueueItem("movie", contentId, title, poster, null, 0L, null, 0, 0,
                    dv.id, dv.audioType, url);
        } else {
            // Defaults to "series" when no content type was stored.
            String contentType = args.getString(ARG_CONTENT_TYPE, "series");
            long episodeId     = args.getLong(ARG_EPISODE_ID, -1);
            String epTitle     = args.getString(ARG_EPISODE_TITLE, "");
            int epNumber       = args.getInt(ARG_EPISODE_NUMBER, 0);
            int seasonNumber   = args.getInt(ARG_SEASON_NUMBER, 0);
            String thumbnail   = args.getString(ARG_THUMBNAIL, null);
            Long profileId = AuthManager.getInstance(h.context).getActiveProfileId();
            // Same duplicate check as the movie branch, but with the real episode id in the key.
            DownloadDbHelper.DownloadItem existing = h.db.findByVideoId(dv.id, contentId, episodeId,
                    profileId != null ? profileId : 0L);
            if (existing != null) {
                if (existing.isCompleted()) {
                    h.mainHandler.post(h::notifyAlreadyDownloaded);
                    return;
                }
                if (existing.isPending() || existing.isDownloading()) {
                    h.mainHandler.post(h::notifyAlreadyInProgress);
                    return;
                }
                h.deleteDownload(existing.id);
            }
            h.enqueueItem(contentType, contentId, title, poster, thumbnail,
                    episodeId, epTitle, epNumber, seasonNumber, dv.id, dv.audioType, url);
        }
    }

    // ── Helpers ─────────────────────────────────────────────────────────

    private void showPlansButton() {
        // Returns quietly if called before onViewCreated has found the button.
        if (btnGoToPlans == null) return;
        btnGoToPlans.setVisibility(View.VISIBLE);
        // Posting the expand step defers it until after the button's layout pass, when the
        // dialog's sheet view is in place.
        btnGoToPlans.post(() -> expandSheet());
    }

    private void expandSheet() {
        if (getDialog() == null) return;
        View sheet = getDialog().findViewById(com.belbezo.cinevs.R.id.design_bottom_sheet);
        if (sheet != null) {
            // Skipping the collapsed state means a drag down hides the sheet instead of stopping
            // at the peek height.
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setSkipCollapsed(true);
        }
    }

    /**
     * Used by both load paths; hides the spinner and the list, then shows the message.
     */
    final void showError(ProgressBar progress, RecyclerView recycler, TextView errorView, String msg) {
        progress.setVisibility(View.GONE);
        recycler.setVisibility(View.GONE);
        errorView.setText(msg);
        errorView.setVisibility(View.VISIBLE);
    }

    // ── Bloqueio de downloads por plano ──────────────────────────────────

    /** Mostra vídeos disponíveis; se todos estiverem bloqueados, exibe mensagem de upgrade. */
    final void showVideos(List<DownloadVideo> videos, ProgressBar progress, RecyclerView recycler, TextView errorView) {
        progress.setVisibility(View.GONE);
        // An empty list shows its own message and never reaches the lock check.
        if (videos.isEmpty()) {
            errorView.setText("Nenhum vídeo disponível para download.");
            errorView.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
            return;
        }

        // Stops at the first unlocked video. Example: [locked, unlocked] leaves allDisabled false,
        // so the list is shown with both items.
        boolean allDisabled = true;
        for (DownloadVideo v : videos) {
            if (!v.locked) { allDisabled = false; break; }
        }

        if (allDisabled) {
            errorView.setText("Seu plano atual não inclui downloads. Faça upgrade para baixar conteúdos.");
            errorView.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
            showPlansButton();
        } else {
            recycler.setVisibility(View.VISIBLE);
            // The adapter receives this fragment together with the list.
            recycler.setAdapter(new com.belbezo.cinevs.adapters.FeaturedAdapter(this, videos, 2));
        }
    }

    // ── Adapter: lista de vídeos ────────────────────────────────────────

    private class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VH> {

        /**
         * Reads the outer videos field on every bind and count, so it shows whatever list was last
         * assigned to that field.
         */
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_download_video_selection, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            DownloadVideo video = videos.get(position);
            holder.textVideoTitle.setText(video.getDisplayLabel());
            holder.textVideoInfo.setText(video.getAudioLabel());

            // Verifica se já foi baixado
            Bundle args = getArguments();
            // The downloaded check is skipped when the fragment has no arguments.
            boolean isDownloaded = args != null && com.belbezo.cinevs.managers.DownloadManagerHelper
                    .getInstance(holder.itemView.getContext())
                    .isAlreadyDownloaded(video);
            holder.badgeDownloaded.setVisibility(isDownloaded ? View.VISIBLE : View.GONE);

            // Locked takes precedence over downloaded: a locked row gets the lock badge at 0.45
            // alpha, a downloaded one 0.55 alpha, and only the remaining rows get a click that
            // starts resolveAndDownload.
            if (video.locked) {
                holder.badgeUnavailable.setVisibility(View.VISIBLE);
                holder.badgeUnavailable.setText("🔒 Indisponível");
                holder.itemView.setAlpha(0.45f);
                holder.itemView.setClickable(false);
            } else if (isDownloaded) {
                holder.badgeUnavailable.setVisibility(View.GONE);
                holder.itemView.setAlpha(0.55f);
                holder.itemView.setClickable(false);
            } else {
                holder.badgeUnavailable.setVisibility(View.GONE);
                holder.itemView.setAlpha(1f);
                holder.itemView.setClickable(true);
                holder.itemView.setOnClickListener(v -> resolveAndDownload(video));
            }
        }

        @Override
        public int getItemCount() { return videos.size(); }

        /**
         * Holds the row views looked up by id from the shared item layout.
         */
        class VH extends RecyclerView.ViewHolder {
            ImageView iconVideoState;
            TextView textVideoTitle;
            TextView textVideoInfo;
            TextView badgeDownloaded;
            TextView badgeUnavailable;

            VH(@NonNull View v) {
                super(v);
                iconVideoState    = v.findViewById(R.id.iconVideoState);
                textVideoTitle    = v.findViewById(R.id.textVideoTitle);
                textVideoInfo     = v.findViewById(R.id.textVideoInfo);
                badgeDownloaded   = v.findViewById(R.id.badgeDownloaded);
                badgeUnavailable  = v.findViewById(R.id.badgeUnavailable);
            }
        }
    }

    // ── Adapter: lista de qualidades (variantes HLS) ─────────────────────

    private class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.QVH> {
        /**
         * Keeps the variants and the chosen video so each row queues its variant URL under the
         * same video id and audio type.
         */
        private final List<M3U8Downloader.QualityVariant> variants;
        private final DownloadVideo dv;

        QualityAdapter(List<M3U8Downloader.QualityVariant> variants, DownloadVideo dv) {
            this.variants = variants;
            this.dv = dv;
        }

        @NonNull
        @Override
        public QVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_download_video_selection, parent, false);
            return new QVH(v);
        }

        @Override
        public void onBindViewHolder(@NonNull QVH holder, int position) {
            M3U8Downloader.QualityVariant variant = variants.get(position);
            holder.textVideoTitle.setText(variant.getLabel());
            holder.textVideoInfo.setText(dv.getAudioLabel());
            // Every variant is offered, so badges are hidden and each row is reset to full opacity
            // and made clickable.
            holder.badgeDownloaded.setVisibility(View.GONE);
            holder.badgeUnavailable.setVisibility(View.GONE);
            holder.itemView.setAlpha(1f);
            holder.itemView.setClickable(true);
            // Queues the chosen variant's URL, which enqueueDirectDownload checks for duplicates,
            // then closes the sheet.
            holder.itemView.setOnClickListener(v -> {
                enqueueDirectDownload(dv, variant.url);
                dismiss();
            });
        }

        /**
         * One row per playlist variant.
         */
        @Override
        public int getItemCount() { return variants.size(); }

        /**
         * Same item layout and view lookups as the video list rows.
         */
        class QVH extends RecyclerView.ViewHolder {
            ImageView iconVideoState;
            TextView textVideoTitle;
            TextView textVideoInfo;
            TextView badgeDownloaded;
            TextView badgeUnavailable;

            QVH(@NonNull View v) {
                super(v);
                iconVideoState   = v.findViewById(R.id.iconVideoState);
                textVideoTitle   = v.findViewById(R.id.textVideoTitle);
                textVideoInfo    = v.findViewById(R.id.textVideoInfo);
                badgeDownloaded  = v.findViewById(R.id.badgeDownloaded);
                badgeUnavailable = v.findViewById(R.id.badgeUnavailable);
            }
        }
    }

    /** HomeFragment$$ExternalSyntheticLambda2 7: the sheet opens fully. */
    public static void $r8$lambda$bKzVXEcboy1A9elQezOPs3RF_LQ(DownloadVideoSelectionBottomSheet sheet) {
        // Delegates to expandSheet, which does nothing when the dialog or its sheet view is
        // absent.
        sheet.expandSheet();
    }
}

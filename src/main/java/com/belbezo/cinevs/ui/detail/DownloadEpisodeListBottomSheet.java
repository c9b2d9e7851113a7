/*
 * Shows a bottom sheet listing one season's episodes. Each row has its own download control, and
 * the sheet also has a download-all button and links to the downloads and plans screens.
 * newInstance packs every input into the fragment arguments, and onViewCreated, onBindViewHolder
 * and openVideoSelection read them back, so the arguments must be set before the view is created.
 * Each row's state (downloaded, queued or downloading, or not downloaded) is rebuilt from the
 * download database on every bind, and each allDownloads emission forces a full rebind. Rows that
 * are in progress attach a progressUpdate observer, which is detached on rebind, on cancel or when
 * the download completes.
 */
package com.belbezo.cinevs.ui.detail;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.DownloadDbHelper;
import com.belbezo.cinevs.managers.DownloadManagerHelper;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Episode;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.utils.MetadataRepo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * BottomSheetDialogFragment para selecionar episódios de uma série para download.
 * Cada episódio tem botão individual + opção de baixar tudo.
 */
public class DownloadEpisodeListBottomSheet extends BottomSheetDialogFragment {

    /**
     * Argument keys shared by the writer, newInstance, and by the readers in onViewCreated,
     * onBindViewHolder and openVideoSelection; renaming one means updating every reader.
     */
    private static final String ARG_CONTENT_TYPE  = "content_type";
    private static final String ARG_CONTENT_ID    = "content_id";
    private static final String ARG_TITLE         = "title";
    private static final String ARG_POSTER        = "poster";
    private static final String ARG_SEASON_NUMBER = "season_number";
    private static final String ARG_EPISODES      = "episodes";

    /**
     * Episodes are stored as Serializable; the reader accepts them only if they come back as an
     * ArrayList and otherwise shows an empty list.
     */
    public static DownloadEpisodeListBottomSheet newInstance(String contentType, long contentId,
                                                              String title, String poster,
                                                              int seasonNumber,
                                                              ArrayList<Episode> episodes) {
        DownloadEpisodeListBottomSheet f = new DownloadEpisodeListBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT_TYPE, contentType);
        args.putLong(ARG_CONTENT_ID, contentId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_POSTER, poster);
        args.putInt(ARG_SEASON_NUMBER, seasonNumber);
        args.putSerializable(ARG_EPISODES, episodes);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate because the dialog is built later from it.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_download_episodes, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the dialog exists, so the sheet container can be found and its background
        // cleared, leaving only the inflated layout's own background visible.
        if (getDialog() != null) {
            View bottomSheet = getDialog().findViewById(
                    com.belbezo.cinevs.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        Bundle args = getArguments();
        // Without arguments there is nothing to show, so the sheet closes at once and no listeners
        // are wired.
        if (args == null) { dismiss(); return; }

        String title = args.getString(ARG_TITLE, "");
        // A missing season number falls back to 1, which the subtitle and the download-all request
        // both use.
        int seasonNumber = args.getInt(ARG_SEASON_NUMBER, 1);

        // ── Referências ───────────────────────────────────────────────────────
        TextView             textSheetTitle    = v.findViewById(R.id.textSheetTitle);
        TextView             textSheetSubtitle   = v.findViewById(R.id.textSheetSubtitle);
        RecyclerView         recyclerEpisodes  = v.findViewById(R.id.recyclerEpisodes);
        LinearLayout         btnGoToDownloads  = v.findViewById(R.id.btnGoToDownloads);
        LinearLayout         btnDownloadAll    = v.findViewById(R.id.btnDownloadAll);
        TextView             textDownloadAll   = v.findViewById(R.id.textDownloadAll);

        // ── Estilizar botão "Baixar todos" com cor do tema ─────────────────
        int accent = ThemeManager.getInstance().currentAccent;
        // Ícone
        ImageView iconDlAll = (ImageView) btnDownloadAll.getChildAt(0);
        // The cast above assumes the first child of the download-all container is an ImageView;
        // any other child type throws ClassCastException.
        iconDlAll.setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        // Texto
        textDownloadAll.setTextColor(accent);
        // Background com borda accent
        GradientDrawable bgDlAll = new GradientDrawable();
        bgDlAll.setShape(GradientDrawable.RECTANGLE);
        // Sizes are given in dp and converted with the screen density: at density 2.0 the corner
        // radius is 16 px and the stroke 2 px, while at 1.5 the int cast truncates the stroke from
        // 1.5 to 1 px.
        bgDlAll.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        bgDlAll.setStroke((int)(1 * getResources().getDisplayMetrics().density), accent);
        bgDlAll.setColor(Color.TRANSPARENT);
        // The AND keeps the accent's RGB and caps its alpha at 0x22, so an opaque accent (alpha
        // 0xFF) yields a ripple with alpha 0x22, about 13% opacity.
        ColorStateList rippleDlAll = ColorStateList.valueOf(accent & 0x22FFFFFF);
        btnDownloadAll.setBackground(new RippleDrawable(rippleDlAll, bgDlAll, null));

        // ── Títulos ───────────────────────────────────────────────────────────
        textSheetTitle.setText("Baixar episódios");
        textSheetSubtitle.setText(title + " · Temporada " + seasonNumber);

        // ── Verificar plano ───────────────────────────────────────────────────
        User user = AuthManager.getInstance().getUser();
        // Every link in the chain must be non-null and allowDownloads must be true; a logged-out
        // user or a plan without downloads counts as no plan.
        boolean hasPlan = user != null
                && user.activeSubscription != null
                && user.activeSubscription.plan != null
                && user.activeSubscription.plan.allowDownloads;

        TextView btnGoToPlans = v.findViewById(R.id.btnGoToPlans);
        // Botão "Ver planos" com cor do tema
        GradientDrawable bgGoToPlans = new GradientDrawable();
        bgGoToPlans.setShape(GradientDrawable.RECTANGLE);
        bgGoToPlans.setCornerRadius(30 * getResources().getDisplayMetrics().density);
        bgGoToPlans.setColor(accent);
        btnGoToPlans.setBackground(bgGoToPlans);

        // The listener is wired whether or not the user has a plan; only the visibility below
        // depends on the plan check.
        btnGoToPlans.setOnClickListener(view -> {
            startActivity(new android.content.Intent(requireContext(),
                    com.belbezo.cinevs.ui.plans.PlansActivity.class));
            dismiss();
        });

        // Visibility is changed only in the no-plan case, so a subscriber sees whatever the layout
        // declares for both buttons.
        if (!hasPlan) {
            btnGoToPlans.setVisibility(View.VISIBLE);
            btnDownloadAll.setVisibility(View.GONE);
            // Posting defers the expansion until the view is attached and the dialog has laid out,
            // so the design_bottom_sheet lookup in expandSheet can find the container.
            v.post(this::expandSheet);
        }

        // ── Episódios → Adapter ───────────────────────────────────────────────
        Serializable episodesSerializable = args.getSerializable(ARG_EPISODES);
        // The unchecked cast checks only the container type, not the element type; any element
        // that is not an Episode fails later in onBindViewHolder.
        @SuppressWarnings("unchecked")
        ArrayList<Episode> episodes = episodesSerializable instanceof ArrayList
                ? (ArrayList<Episode>) episodesSerializable
                : new ArrayList<>();

        recyclerEpisodes.setLayoutManager(new LinearLayoutManager(requireContext()));
        EpisodeDownloadAdapter adapter = new EpisodeDownloadAdapter(this, episodes);
        // The allDownloads observation below uses the view lifecycle owner, so it stops at
        // onDestroyView. Any emission redraws every row, which makes each row query the database
        // again.
        recyclerEpisodes.setAdapter(adapter);

        // Observar alterações no DB para atualizar os ícones
        DownloadManagerHelper.getInstance(requireContext()).allDownloads.observe(
                getViewLifecycleOwner(),
                items -> notifyEpisodesChanged(adapter, items));

        // ── Ir para Downloads ─────────────────────────────────────────────────
        btnGoToDownloads.setOnClickListener(view -> {
            // The sheet is dismissed after the activity is started so it is not left open behind
            // the downloads screen.
            startActivity(new android.content.Intent(requireContext(),
                    com.belbezo.cinevs.ui.account.DownloadsActivity.class));
            dismiss();
        });

        // ── Baixar todos ──────────────────────────────────────────────────────
        String contentType = args.getString(ARG_CONTENT_TYPE, "series");
        // A missing content id becomes -1, the same default the adapter uses when matching rows
        // against database items.
        long   contentId   = args.getLong(ARG_CONTENT_ID, -1);
        String poster      = args.getString(ARG_POSTER, "");

        // A null episode title becomes an empty string. The button is disabled and dimmed before
        // enqueueing, so a second tap cannot queue the same list again while this request runs.
        btnDownloadAll.setOnClickListener(view -> {
            ArrayList<DownloadManagerHelper.EpisodeInfo> episodeInfos = new ArrayList<>();
            for (Episode ep : episodes) {
                episodeInfos.add(new DownloadManagerHelper.EpisodeInfo(
                        ep.title != null ? ep.title : "",
                        ep.thumbnail,
                        ep.number,
                        ep.id));
            }
            btnDownloadAll.setEnabled(false);
            btnDownloadAll.setAlpha(0.5f);
            textDownloadAll.setText("Enfileirando...");
            // The button, its label and the adapter are passed to MetadataRepo, which
            // enqueueAllEpisodes receives as its last argument. An empty episode list still makes
            // the call, with no EpisodeInfo entries.
            DownloadManagerHelper.getInstance(requireContext()).enqueueAllEpisodes(
                    episodeInfos, contentId, contentType, seasonNumber, poster, title,
                    new MetadataRepo(this, btnDownloadAll, textDownloadAll, adapter));
        });
    }

    /**
     * Opens the sheet fully. It does nothing if the dialog or its container is missing, which
     * covers a sheet that has already been dismissed.
     */
    private void expandSheet() {
        if (getDialog() == null) return;
        View sheet = getDialog().findViewById(com.belbezo.cinevs.R.id.design_bottom_sheet);
        if (sheet == null) return;
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // With skipCollapsed set, a sheet dragged down from the expanded state hides instead of
        // resting at the collapsed height.
        behavior.setSkipCollapsed(true);
    }

    /**
     * The emitted items are not inspected; the whole list is redrawn and each row works out its
     * own state again from the database.
     */
    private static void notifyEpisodesChanged(EpisodeDownloadAdapter adapter, List<?> items) {
        adapter.notifyDataSetChanged();
    }

    /** The downloads observer (AccessTokenActivity$$ExternalSyntheticLambda6) of the episode list. */
    public static void $r8$lambda$dZhIXhZR8qe0yZz2TSqvYttr7bU(EpisodeDownloadAdapter adapter, List<?> items) {
        // Static forwarder that takes the adapter and the emitted list and passes both unchanged.
        notifyEpisodesChanged(adapter, items);
    }

    // ═════════════════════════════════════════════════════════════════════════
    // ADAPTER de episódios
    // ═════════════════════════════════════════════════════════════════════════

    public static final class EpisodeDownloadAdapter extends RecyclerView.Adapter<EpisodeDownloadAdapter.VH> {

        /**
         * The sheet gives rows access to the arguments, the context, the fragment manager and the
         * view lifecycle owner.
         */
        final DownloadEpisodeListBottomSheet sheet;
        final java.util.ArrayList<Episode> episodes;

        EpisodeDownloadAdapter(DownloadEpisodeListBottomSheet sheet,
                               java.util.ArrayList<Episode> episodes) {
            this.sheet    = sheet;
            // The list reference is kept as given, so the adapter and the download-all listener
            // read the same ArrayList.
            this.episodes = episodes;
        }

        static final class VH extends RecyclerView.ViewHolder {
            final EpisodeDownloadAdapter adapter;
            final ImageView imgThumbnail;
            final TextView textEpNumber;
            final TextView textEpDuration;
            final ImageButton btnDownload;
            final com.google.android.material.progressindicator.CircularProgressIndicator progressDownload;
            // Observer de progresso por-viewholder
            androidx.lifecycle.Observer<DownloadManagerHelper.ProgressUpdate> progressObserver;

            VH(@NonNull EpisodeDownloadAdapter adapter, @NonNull View v) {
                super(v);
                this.adapter = adapter;
                imgThumbnail     = v.findViewById(R.id.imgEpThumbnail);
                textEpNumber     = v.findViewById(R.id.textEpNumber);
                textEpDuration   = v.findViewById(R.id.textEpDuration);
                btnDownload      = v.findViewById(R.id.btnDownloadEp);
                progressDownload = v.findViewById(R.id.progressEpDownload);
            }

            void removeProgressObserver() {
                // Removal happens only while the sheet is added, because requireContext throws
                // once it is detached; otherwise the field keeps its observer.
                if (progressObserver != null && adapter.sheet.isAdded()) {
                    DownloadManagerHelper.getInstance(adapter.sheet.requireContext())
                            .progressUpdate.removeObserver(progressObserver);
                    progressObserver = null;
                }
            }

            /**
             * The arguments are read again at tap time rather than captured at bind time; with no
             * arguments the tap does nothing.
             */
            void openVideoSelection(Episode ep) {
                Bundle a = adapter.sheet.getArguments();
                if (a == null) return;
                String contentType  = a.getString(ARG_CONTENT_TYPE, "series");
                long   contentId    = a.getLong(ARG_CONTENT_ID, -1);
                String title        = a.getString(ARG_TITLE, "");
                String poster       = a.getString(ARG_POSTER, "");
                int    seasonNumber = a.getInt(ARG_SEASON_NUMBER, 1);

                DownloadVideoSelectionBottomSheet sheetSel =
                        DownloadVideoSelectionBottomSheet.forEpisode(
                                contentType, contentId, title, poster,
                                ep.id, ep.title != null ? ep.title : "",
                                ep.number, seasonNumber, ep.thumbnail);
                // The selection sheet is shown through the same FragmentManager that holds this
                // sheet, so it opens alongside it rather than as a child.
                sheetSel.show(adapter.sheet.getParentFragmentManager(),
                        "download_video_select");
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_download_episode, parent, false);
            return new VH(this, v);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // If the arguments are missing, binding stops here and the recycled row keeps whatever
            // the previous episode showed.
            Episode ep    = episodes.get(position);
            DownloadEpisodeListBottomSheet owner = holder.adapter.sheet;
            android.os.Bundle args = owner.getArguments();
            if (args == null) return;
            int accent     = ThemeManager.getInstance().currentAccent;
            long contentId = args.getLong(ARG_CONTENT_ID, -1);

            // Holders are recycled, so the old observer must be removed first; otherwise it would
            // keep updating this row with the progress of a different episode's download.
            holder.removeProgressObserver();

            // In the else branch Glide's clear cancels any pending load from a previous episode so
            // it cannot overwrite the placeholder.
            if (ep.thumbnail != null && !ep.thumbnail.isEmpty()) {
                Glide.with(holder.imgThumbnail.getContext())
                        .load(ep.thumbnail).centerCrop().into(holder.imgThumbnail);
            } else {
                Glide.with(holder.imgThumbnail.getContext()).clear(holder.imgThumbnail);
                holder.imgThumbnail.setImageResource(R.drawable.bg_card_surface);
            }

            // For episode number 3 titled "Pilot" the label is "E3 · Pilot"; with a null or empty
            // title it is just "E3".
            String epLabel = "E" + ep.number;
            if (ep.title != null && !ep.title.isEmpty()) epLabel += " · " + ep.title;
            holder.textEpNumber.setText(epLabel);

            // A duration of 42 shows "42 min"; zero or a negative value hides the field entirely.
            if (ep.duration > 0) {
                holder.textEpDuration.setText(ep.duration + " min");
                holder.textEpDuration.setVisibility(View.VISIBLE);
            } else {
                holder.textEpDuration.setVisibility(View.GONE);
            }

            // Verificar status de download

            DownloadDbHelper db = DownloadDbHelper.getInstance(owner.requireContext());
            // Without an active profile (null or not above zero) the list is empty, so every row
            // shows as not downloaded.
            Long activeProfileId = AuthManager.getInstance(owner.requireContext()).getActiveProfileId();
            java.util.List<DownloadDbHelper.DownloadItem> allItems =
                    activeProfileId != null && activeProfileId > 0
                            ? db.getAllByProfile(activeProfileId)
                            : new java.util.ArrayList<>();
            boolean isCompleted = false;
            boolean isPending   = false;
            long    pendingId   = -1;

            // An item must match both the content id and the episode id. Completed and pending are
            // tracked separately, and the if/else order below lets completed win; with several
            // pending matches, the last one's id is used.
            for (DownloadDbHelper.DownloadItem item : allItems) {
                if (item.contentId == contentId
                        && item.episodeId == ep.id) {
                    if (item.isCompleted()) isCompleted = true;
                    if (item.isPending() || item.isDownloading()) {
                        isPending = true;
                        pendingId = item.id;
                    }
                }
            }

            // A completed row gets a null click listener, so tapping its icon does nothing.
            if (isCompleted) {
                // Já baixado
                holder.progressDownload.setVisibility(View.GONE);
                holder.btnDownload.setImageResource(R.drawable.ic_downloaded);
                holder.btnDownload.setColorFilter(0xFF4CAF50, PorterDuff.Mode.SRC_IN);
                holder.btnDownload.setAlpha(1f);
                holder.btnDownload.setOnClickListener(null);

            } else if (isPending) {
                // Na fila / baixando — mostrar progresso do DownloadManagerHelper
                final long dlId = pendingId;
                // Progress starts at 0 and stays there until the first matching update arrives.
                holder.progressDownload.setVisibility(View.VISIBLE);
                holder.progressDownload.setIndicatorColor(accent);
                holder.progressDownload.setProgress(0);
                holder.btnDownload.setImageResource(R.drawable.ic_close);
                holder.btnDownload.setColorFilter(0xDDFFFFFF, PorterDuff.Mode.SRC_IN);
                holder.btnDownload.setAlpha(1f);

                // Observar progresso via LiveData
                holder.progressObserver = update -> {
                    // progressUpdate is shared by all rows, so each observer filters on the
                    // download id captured at bind time.
                    if (update.downloadId == dlId) {
                        holder.progressDownload.setProgress(update.percent);
                        // On completion the row switches to the downloaded icon in place and stops
                        // observing, without waiting for a rebind.
                        if ("completed".equals(update.status)) {
                            holder.removeProgressObserver();
                            holder.progressDownload.setVisibility(View.GONE);
                            holder.btnDownload.setImageResource(R.drawable.ic_downloaded);
                            holder.btnDownload.setColorFilter(0xFF4CAF50, PorterDuff.Mode.SRC_IN);
                        }
                    }
                };
                // The observer is tied to the view lifecycle, so it is also dropped when the
                // sheet's view is destroyed.
                DownloadManagerHelper.getInstance(owner.requireContext())
                        .progressUpdate.observe(owner.getViewLifecycleOwner(), holder.progressObserver);

                // Cancelling deletes the download through the manager and switches the row locally
                // to the not-downloaded look. The next tap then opens video selection for the same
                // episode.
                holder.btnDownload.setOnClickListener(view -> {
                    DownloadManagerHelper mgr = DownloadManagerHelper.getInstance(holder.adapter.sheet.requireContext());
                    mgr.deleteDownload(dlId);
                    holder.progressDownload.setVisibility(View.GONE);
                    holder.btnDownload.setImageResource(R.drawable.ic_download);
                    holder.btnDownload.setColorFilter(accent, PorterDuff.Mode.SRC_IN);
                    holder.btnDownload.setOnClickListener(v -> holder.openVideoSelection(ep));
                    holder.removeProgressObserver();
                });

            } else {
                // Não baixado — mostrar botão para selecionar vídeo
                holder.progressDownload.setVisibility(View.GONE);
                holder.btnDownload.setImageResource(R.drawable.ic_download);
                holder.btnDownload.setColorFilter(accent, PorterDuff.Mode.SRC_IN);
                holder.btnDownload.setAlpha(1f);
                holder.btnDownload.setOnClickListener(v -> holder.openVideoSelection(ep));
            }
        }

        /**
         * The count follows the shared list, so an empty episode list shows no rows.
         */
        @Override public int getItemCount() { return episodes.size(); }
    }

    /** HomeFragment$$ExternalSyntheticLambda2 6: the sheet opens fully. */
    public static void $r8$lambda$vq_6vRuHDYgQk3mXPetsFjboZzs(DownloadEpisodeListBottomSheet sheet) {
        // Static forwarder that opens the given sheet fully, with the same effect as the posted
        // expandSheet call.
        sheet.expandSheet();
    }
}

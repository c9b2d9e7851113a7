/*
 * Bottom-sheet dialog that lets the user pick a reason, optionally a scope within a season and an
 * episode, add free text, and send a content report through ApiClient. The type, id and title come
 * from the arguments bundle built by newInstance. setSeasonContext supplies season data that
 * applyHeader and configureScopes read during onViewCreated. Reason rows are built by setReasons
 * from whatever list it is handed, and each select method restyles its row group and recomputes
 * whether submit is enabled. On submit, buildTarget turns the chosen scope into the reportable
 * type, id and a scope-prefixed description, and isSubmitting blocks repeat sends until
 * finishSubmit clears it.
 */
package com.belbezo.cinevs.ui.detail;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.ContentReportReason;
import com.belbezo.cinevs.models.Episode;
import com.belbezo.cinevs.models.requests.ContentReportRequest;
import com.belbezo.cinevs.ui.base.BaseActivity$2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.belbezo.cinevs.utils.DurationKt;

public class ContentReportBottomSheet extends BottomSheetDialogFragment {

    /**
     * Keys shared by newInstance and onCreate; renaming one without the other silently loses that
     * value.
     */
    private static final String ARG_REPORTABLE_TYPE = "reportable_type";
    private static final String ARG_REPORTABLE_ID = "reportable_id";
    private static final String ARG_CONTENT_TITLE = "content_title";

    /**
     * Set in onCreate from the arguments; baseReportableType is already normalized there, so
     * "series" is stored as "serie".
     */
    private String baseReportableType;
    private long baseReportableId;
    private String contentTitle;

    /**
     * Lists are final and cleared in place on each rebuild. Each *Views list holds the rows
     * currently in its container, and the select methods compare against them by identity.
     */
    private final List<ContentReportReason> reasons = new ArrayList<>();
    private final List<Episode> seasonEpisodes = new ArrayList<>();
    private final List<TextView> reasonViews = new ArrayList<>();
    private final List<TextView> scopeViews = new ArrayList<>();
    private final List<TextView> episodeViews = new ArrayList<>();

    private ImageView iconHeader;
    private TextView textTitle;
    private TextView textSubtitle;
    /**
     * Public, unlike the other views; within this class only loadReasons changes its visibility.
     */
    public ProgressBar progressReasons;
    private LinearLayout layoutScopeSection;
    private LinearLayout containerScopeOptions;
    private LinearLayout containerReasonOptions;
    private LinearLayout layoutEpisodeSection;
    private LinearLayout containerEpisodeOptions;
    private TextView textEpisodesEmpty;
    private EditText editDescription;
    private TextView btnSubmit;

    /**
     * Current picks; selectedReason holds the reason's value string, not its label, and while it
     * is null or empty submit stays disabled.
     */
    private ContentReportBottomSheet$ScopeOption selectedScope;
    private Episode selectedEpisode;
    private String selectedReason;
    private boolean isSubmitting;

    /**
     * Filled only by setSeasonContext and not kept in the arguments bundle, so it has to be set
     * before the view is created for the header and scope section to use it.
     */
    private boolean hasSeasonContext;
    private int seasonNumber;
    private String seasonLabel;

    /**
     * Stores the three inputs in the arguments bundle; onCreate reads them back from there.
     */
    public static ContentReportBottomSheet newInstance(String reportableType, long reportableId, String contentTitle) {
        ContentReportBottomSheet fragment = new ContentReportBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_REPORTABLE_TYPE, reportableType);
        args.putLong(ARG_REPORTABLE_ID, reportableId);
        args.putString(ARG_CONTENT_TITLE, contentTitle);
        fragment.setArguments(args);
        return fragment;
    }

    // Reports a failed submission from the request callback.
    public static void _$$Nest$mfinishSubmit(ContentReportBottomSheet sheet, String message) {
        sheet.finishSubmit(false, message);
    }

    /**
     * Copies the episodes into seasonEpisodes, so later adds or removes on the caller's list don't
     * reach the sheet; a null list leaves it empty, which renderEpisodeOptions shows as the
     * empty-state text. hasSeasonContext is set even for non-series types, but configureScopes
     * still hides the scope section for them.
     */
    public void setSeasonContext(int seasonNumber, String seasonLabel, List<Episode> episodes) {
        this.seasonNumber = seasonNumber;
        this.seasonLabel = seasonLabel;
        this.hasSeasonContext = true;
        this.seasonEpisodes.clear();
        if (episodes != null) {
            seasonEpisodes.addAll(episodes);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);

        Bundle args = getArguments();
        if (args != null) {
            // Maps null to "movie" and "series" to "serie", so the string comparisons below only
            // ever see one spelling.
            baseReportableType = normalizeReportableType(args.getString(ARG_REPORTABLE_TYPE));
            baseReportableId = args.getLong(ARG_REPORTABLE_ID);
            contentTitle = args.getString(ARG_CONTENT_TITLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_content_report, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }

        View bottomSheet = getDialog().findViewById(com.belbezo.cinevs.R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            return;
        }

        // Clears the container's own background so only the inflated layout's drawing shows.
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        // Fixes the sheet at 86% of screen height, e.g. 1720 px on a 2000 px display; peek height,
        // expanded state and the layout height all use this value, and dragging is turned off.
        int targetHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.86f);
        behavior.setPeekHeight(targetHeight);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setDraggable(false);
        bottomSheet.getLayoutParams().height = targetHeight;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views are bound first because every later step writes to them, and
        // updateSubmitState runs last so the button reflects the scope preselected by
        // configureScopes (disabled at first, as no reason is chosen yet).
        bindViews(view);
        applyHeader();
        configureScopes();
        setupListeners();
        loadReasons();
        updateSubmitState();
    }

    private void bindViews(View view) {
        iconHeader = view.findViewById(R.id.iconHeaderReport);
        textTitle = view.findViewById(R.id.textReportTitle);
        textSubtitle = view.findViewById(R.id.textReportSubtitle);
        progressReasons = view.findViewById(R.id.progressReasons);
        layoutScopeSection = view.findViewById(R.id.layoutScopeSection);
        containerScopeOptions = view.findViewById(R.id.containerScopeOptions);
        containerReasonOptions = view.findViewById(R.id.containerReasonOptions);
        layoutEpisodeSection = view.findViewById(R.id.layoutEpisodeSection);
        containerEpisodeOptions = view.findViewById(R.id.containerEpisodeOptions);
        textEpisodesEmpty = view.findViewById(R.id.textEpisodesEmpty);
        editDescription = view.findViewById(R.id.editDescriptionReport);
        btnSubmit = view.findViewById(R.id.btnSubmitReport);
    }

    private void applyHeader() {
        // The subtitle joins the type label, the title when it is non-empty, and on a second line
        // the season label, e.g. "Série · Title\nTemporada 2". The submit text is dark on light
        // accents and white otherwise, per isColorLight.
        int accent = ThemeManager.getInstance().currentAccent;
        iconHeader.setColorFilter(accent);
        textTitle.setText("Reportar conteúdo");

        StringBuilder subtitle = new StringBuilder(getContentTypeLabel());
        if (!TextUtils.isEmpty(contentTitle)) {
            subtitle.append(" · ").append(contentTitle);
        }
        if (hasSeasonContext) {
            subtitle.append("\n").append(getSeasonDisplayLabel());
        }
        textSubtitle.setText(subtitle.toString());
        GradientDrawable submitBackground = new GradientDrawable();
        submitBackground.setCornerRadius(dpToPx(14));
        submitBackground.setColor(accent);
        btnSubmit.setBackground(submitBackground);
        btnSubmit.setTextColor(isColorLight(accent) ? 0xFF101010 : Color.WHITE);
    }

    private void configureScopes() {
        // Scope choices apply only to series or anime with a season context. Otherwise both
        // sections stay hidden and selectedScope stays null, so buildTarget sends the base item
        // with the user's text unchanged.
        if (!hasSeasonContext || !isSeriesType(baseReportableType)) {
            layoutScopeSection.setVisibility(View.GONE);
            layoutEpisodeSection.setVisibility(View.GONE);
            return;
        }

        layoutScopeSection.setVisibility(View.VISIBLE);
        // Clearing first keeps the rows from doubling if this runs again.
        containerScopeOptions.removeAllViews();
        scopeViews.clear();

        List<ContentReportBottomSheet$ScopeOption> options = new ArrayList<>();
        options.add(new ContentReportBottomSheet$ScopeOption("content", getSeriesRootLabel() + " inteira"));
        options.add(new ContentReportBottomSheet$ScopeOption("all_season", "Todos os episódios da temporada"));
        options.add(new ContentReportBottomSheet$ScopeOption("some_season", "Alguns episódios da temporada"));
        options.add(new ContentReportBottomSheet$ScopeOption("specific_episode", "Um episódio específico"));

        for (ContentReportBottomSheet$ScopeOption option : options) {
            TextView optionView = buildOptionView(option.label);
            // Each lambda captures its own option and row, so a click passes exactly that pair to
            // selectScope.
            optionView.setOnClickListener(v -> selectScope(option, optionView));
            scopeViews.add(optionView);
            containerScopeOptions.addView(optionView);
        }

        // Preselects the first option (the whole series or anime), so a scope is set as soon as
        // the section is shown.
        selectScope(options.get(0), scopeViews.get(0));
    }

    private void setupListeners() {
        btnSubmit.setOnClickListener(v -> submitReport());
    }

    private void loadReasons() {
        // Shows the spinner and starts the reasons request, handing this sheet to the callback
        // object. Until setReasons is given a list, no reason rows exist and submit stays
        // disabled.
        progressReasons.setVisibility(View.VISIBLE);
        ApiClient.enqueue(ApiClient.getService().getContentReportReasons(), new GlideBuilder$2(this, 12));
    }

    private void renderReasonOptions() {
        // Rows are rebuilt from scratch on each call, one per reason, in list order.
        containerReasonOptions.removeAllViews();
        reasonViews.clear();
        for (ContentReportReason reason : reasons) {
            TextView optionView = buildOptionView(reason.label);
            optionView.setOnClickListener(v -> selectReason(reason, optionView));
            reasonViews.add(optionView);
            containerReasonOptions.addView(optionView);
        }
    }

    private void renderEpisodeOptions() {
        containerEpisodeOptions.removeAllViews();
        episodeViews.clear();
        // The episode pick is cleared on every render, so returning to the specific-episode scope
        // requires choosing again, and submit stays disabled until then.
        selectedEpisode = null;

        if (seasonEpisodes.isEmpty()) {
            textEpisodesEmpty.setVisibility(View.VISIBLE);
            textEpisodesEmpty.setText("Nenhum episódio carregado nesta temporada.");
            updateSubmitState();
            return;
        }

        textEpisodesEmpty.setVisibility(View.GONE);
        for (Episode episode : seasonEpisodes) {
            // Gives a label like "E5 · Title", or just "E5" when the title is empty.
            String label = String.format(Locale.getDefault(), "E%d", episode.number);
            if (!TextUtils.isEmpty(episode.title)) {
                label += " · " + episode.title;
            }
            TextView optionView = buildOptionView(label);
            optionView.setOnClickListener(v -> selectEpisode(episode, optionView));
            episodeViews.add(optionView);
            containerEpisodeOptions.addView(optionView);
        }
        updateSubmitState();
    }

    /**
     * Builds one full-width row with an 8 dp bottom gap and starts it unselected; scope, reason
     * and episode rows all share this look.
     */
    private TextView buildOptionView(String text) {
        TextView optionView = new TextView(requireContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dpToPx(8);
        optionView.setLayoutParams(params);
        optionView.setPadding(dpToPx(14), dpToPx(12), dpToPx(14), dpToPx(12));
        optionView.setText(text);
        optionView.setTextSize(13f);
        optionView.setLineSpacing(0f, 1.1f);
        optionView.setFontFeatureSettings("normal");
        optionView.setTextColor(getResources().getColor(R.color.text_secondary, null));
        optionView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.poppins_medium));
        styleOption(optionView, false);
        return optionView;
    }

    private void styleOption(TextView optionView, boolean selected) {
        int accent = ThemeManager.getInstance().currentAccent;
        // Each call creates a new drawable, so no two rows share background state. A selected row
        // gets an accent fill at 18% of the accent's alpha, plus an accent border and accent text.
        // An unselected row gets a faint white fill and border.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dpToPx(14));
        if (selected) {
            background.setColor(adjustAlpha(accent, 0.18f));
            background.setStroke(dpToPx(1), accent);
            optionView.setTextColor(accent);
        } else {
            background.setColor(0x1AFFFFFF);
            background.setStroke(dpToPx(1), 0x22FFFFFF);
            optionView.setTextColor(getResources().getColor(R.color.text_secondary, null));
        }
        optionView.setBackground(background);
    }

    private void selectScope(ContentReportBottomSheet$ScopeOption option, TextView optionView) {
        selectedScope = option;
        // Only the tapped row is highlighted, matched by identity.
        for (TextView scopeView : scopeViews) {
            styleOption(scopeView, scopeView == optionView);
        }

        // The episode list appears only for the specific-episode scope. Any other scope drops the
        // episode pick and its rows, so buildTarget and updateSubmitState never see a stale
        // episode.
        boolean showEpisodes = "specific_episode".equals(option.key);
        layoutEpisodeSection.setVisibility(showEpisodes ? View.VISIBLE : View.GONE);
        if (showEpisodes) {
            renderEpisodeOptions();
        } else {
            selectedEpisode = null;
            containerEpisodeOptions.removeAllViews();
            episodeViews.clear();
            textEpisodesEmpty.setVisibility(View.GONE);
        }
        updateSubmitState();
    }

    private void selectReason(ContentReportReason reason, TextView optionView) {
        // Stores the reason's value, which is what the request sends, and highlights only the
        // tapped row.
        selectedReason = reason.value;
        for (TextView reasonView : reasonViews) {
            styleOption(reasonView, reasonView == optionView);
        }
        updateSubmitState();
    }

    private void selectEpisode(Episode episode, TextView optionView) {
        // Highlights only the tapped episode row and rechecks submit, since this pick can be what
        // enables it.
        selectedEpisode = episode;
        for (TextView episodeView : episodeViews) {
            styleOption(episodeView, episodeView == optionView);
        }
        updateSubmitState();
    }

    private void submitReport() {
        // The isSubmitting check stops a second request while one is pending; with no reason
        // chosen nothing happens, matching the disabled button.
        if (isSubmitting || TextUtils.isEmpty(selectedReason)) {
            return;
        }
        // Repeats the button's rule for the specific-episode scope, since buildTarget reads
        // selectedEpisode.number and .id; the message is passed to DurationKt.show.
        if (selectedScope != null && "specific_episode".equals(selectedScope.key) && selectedEpisode == null) {
            DurationKt.show(requireContext(), 1, "Selecione um episódio.");
            return;
        }

        ContentReportBottomSheet$ReportTarget target = buildTarget();
        ContentReportRequest request = new ContentReportRequest(target.reportableType, target.reportableId, selectedReason)
                .setDescription(target.description)
                .setDeviceInfo(getDeviceInfo())
                .setAppVersion("4.0");

        // The flag is set before enqueueing, so a quick second tap returns early above.
        isSubmitting = true;
        btnSubmit.setText("Enviando...");
        updateSubmitState();

        ApiClient.enqueue(ApiClient.getService().createContentReport(request), new BaseActivity$2(this, 11));
    }

    private void finishSubmit(boolean success, String message) {
        // Restores the label and flag. The message is passed on only on failure, and nothing here
        // closes the sheet on success.
        isSubmitting = false;
        btnSubmit.setText("Enviar report");
        updateSubmitState();
        if (!success) {
            DurationKt.show(requireContext(), 1, message);
        }
    }

    private void updateSubmitState() {
        // Submit needs no pending request and a non-empty reason; under the specific-episode scope
        // it also needs an episode. A disabled button is drawn at 55% opacity.
        boolean canSubmit = !isSubmitting && !TextUtils.isEmpty(selectedReason);
        if (canSubmit && selectedScope != null && "specific_episode".equals(selectedScope.key)) {
            canSubmit = selectedEpisode != null;
        }
        btnSubmit.setEnabled(canSubmit);
        btnSubmit.setAlpha(canSubmit ? 1f : 0.55f);
    }

    private ContentReportBottomSheet$ReportTarget buildTarget() {
        // Only specific_episode changes the target, to type "episode" with the episode's id; the
        // other scopes keep the base type and id and record the scope only in the description.
        // Example: seasonLabel empty, seasonNumber 2, episode 5 titled "Piloto", user text "sem
        // som" gives "Temporada 2 · episódio 5 · Piloto\n\nsem som".
        String description = editDescription.getText().toString();
        if (hasSeasonContext && selectedScope != null) {
            switch (selectedScope.key) {
                case "all_season": {
                    String descriptionScope = getSeasonDisplayLabel() + " · todos os episódios";
                    return new ContentReportBottomSheet$ReportTarget(baseReportableType, baseReportableId, mergeDescription(descriptionScope, description));
                }
                case "some_season": {
                    String descriptionScope = getSeasonDisplayLabel() + " · alguns episódios";
                    return new ContentReportBottomSheet$ReportTarget(baseReportableType, baseReportableId, mergeDescription(descriptionScope, description));
                }
                case "specific_episode": {
                    String descriptionScope = getSeasonDisplayLabel() + " · episódio " + selectedEpisode.number;
                    if (!TextUtils.isEmpty(selectedEpisode.title)) {
                        descriptionScope += " · " + selectedEpisode.title;
                    }
                    return new ContentReportBottomSheet$ReportTarget("episode", selectedEpisode.id, mergeDescription(descriptionScope, description));
                }
                case "content":
                // Unknown scope keys also fall through to the whole-series target.
                default: {
                    String descriptionScope = getSeriesRootLabel() + " inteira";
                    return new ContentReportBottomSheet$ReportTarget(baseReportableType, baseReportableId, mergeDescription(descriptionScope, description));
                }
            }
        }
        return new ContentReportBottomSheet$ReportTarget(baseReportableType, baseReportableId, description);
    }

    private String mergeDescription(String scopeText, String userText) {
        // The scope text comes first, with the user's text after a blank line; when the user's
        // text is empty only the scope text is returned.
        if (TextUtils.isEmpty(userText)) {
            return scopeText;
        }
        return scopeText + "\n\n" + userText;
    }

    private String getContentTypeLabel() {
        // Types not listed here, along with "serie", show as "Série".
        switch (baseReportableType) {
            case "movie":
                return "Filme";
            case "anime":
                return "Anime";
            case "episode":
                return "Episódio";
            case "short":
                return "Short";
            case "serie":
            default:
                return "Série";
        }
    }

    private String getSeriesRootLabel() {
        if ("anime".equals(baseReportableType)) {
            return "Anime";
        }
        return "Série";
    }

    private boolean isSeriesType(String type) {
        // Expects the normalized spelling; "series" would not match, which is why onCreate
        // normalizes it first.
        return "serie".equals(type) || "anime".equals(type);
    }

    private String getSeasonDisplayLabel() {
        // Prefers the explicit label, then "Temporada N" for a positive number, else a generic
        // label; e.g. a null label with 0 gives "Temporada atual".
        if (!TextUtils.isEmpty(seasonLabel)) {
            return seasonLabel;
        }
        if (seasonNumber > 0) {
            return "Temporada " + seasonNumber;
        }
        return "Temporada atual";
    }

    private String normalizeReportableType(String type) {
        if (type == null) {
            return "movie";
        }
        return "series".equals(type) ? "serie" : type;
    }

    private String getDeviceInfo() {
        // Joins manufacturer, model and OS release into one line that is sent with the report.
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }

    private int dpToPx(int dp) {
        // The cast truncates toward zero: 14 dp at density 2.75 is 38.5, giving 38 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private int adjustAlpha(int color, float factor) {
        // Scales only the alpha byte and keeps RGB: 0xFF2196F3 at 0.18 gives round(45.9) = 46
        // (0x2E), so the result is 0x2E2196F3.
        int alpha = Math.round(Color.alpha(color) * factor);
        return alpha << 24 | (color & 0x00FFFFFF);
    }

    // Treats a color as light when its luminance-based darkness is below 0.35.
    private boolean isColorLight(int color) {
        // Uses weights 0.299/0.587/0.114: white gives darkness 0 (light), and pure red gives 1 -
        // 0.299 = 0.701 (dark).
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.35;
    }

    public final List<ContentReportReason> getFallbackReasons() {
        // Builds a new list of nine fixed reasons on each call, so the caller owns and may modify
        // it.
        List<ContentReportReason> fallback = new ArrayList<>();
        fallback.add(new ContentReportReason("audio_problem", "Problema de áudio"));
        fallback.add(new ContentReportReason("video_problem", "Problema com imagem/vídeo"));
        fallback.add(new ContentReportReason("no_subtitle", "Sem legenda"));
        fallback.add(new ContentReportReason("wrong_subtitle", "Legenda errada"));
        fallback.add(new ContentReportReason("buffering", "Travando / buffering"));
        fallback.add(new ContentReportReason("wrong_content", "Conteúdo errado"));
        fallback.add(new ContentReportReason("broken_link", "Link quebrado"));
        fallback.add(new ContentReportReason("low_quality", "Baixa qualidade"));
        fallback.add(new ContentReportReason("other", "Outro"));
        return fallback;
    }

    public final void setReasons(List<ContentReportReason> reasons) {
        // Copies the given list, which must not be null because addAll rejects null, then redraws
        // the reason rows; it touches views, so it has to run on the main thread.
        this.reasons.clear();
        this.reasons.addAll(reasons);
        renderReasonOptions();
    }

    // Option rows (HomeFragment$$ExternalSyntheticLambda1 2, 3 and 4).
    public static void onScopeOptionClick(ContentReportBottomSheet sheet, ContentReportBottomSheet$ScopeOption option, TextView optionView, View view) {
        // The trailing View argument is unused; each of these helpers just forwards to the
        // matching select method.
        sheet.selectScope(option, optionView);
    }

    public static void onReasonOptionClick(ContentReportBottomSheet sheet, ContentReportReason reason, TextView optionView, View view) {
        sheet.selectReason(reason, optionView);
    }

    public static void onEpisodeOptionClick(ContentReportBottomSheet sheet, Episode episode, TextView optionView, View view) {
        sheet.selectEpisode(episode, optionView);
    }
}

/*
 * A bottom-sheet dialog that lists suggestions fetched page by page from the API and lets the user
 * submit a new one with a title, an optional description and one of four types picked with chips.
 * onViewCreated binds views, sets up chips, list and buttons, tints controls with the theme's
 * current accent, and then requests page 1. The suggestions list is shared state: loadSuggestions
 * fills it and the nested adapter reads it through its reference to the sheet. isLoading,
 * hasNextPage and currentPage let the scroll listener and loadSuggestions append later pages one
 * request at a time, and a successful submit clears the form and reloads from page 1.
 */
package com.belbezo.cinevs.ui.suggestions;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Suggestion;
import com.belbezo.cinevs.models.requests.SuggestionRequest;
import com.belbezo.cinevs.models.responses.PaginatedResponse;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dialog fragment that owns both the list state and the form state; the adapter is given this
 * instance and reads its public suggestions list and helper methods.
 */
public class SuggestionsBottomSheet extends BottomSheetDialogFragment {

    // ==================== UI ====================
    public EditText editTitle, editDescription;
    /**
     * Text-styled view used as the submit button; its label switches to a sending message while a
     * request is pending.
     */
    public TextView btnSubmit;
    public ImageButton btnNewSuggestion;
    public ProgressBar progressLoading;
    public LinearLayout layoutEmpty, layoutForm;
    public RecyclerView recyclerSuggestions;

    // Chips de tipo
    private TextView chipMovie, chipSeries, chipAnime, chipOther;
    private TextView selectedChip;
    /**
     * Type sent with a new suggestion; it starts as "movie" to match the chip that setupChips
     * highlights first.
     */
    private String selectedType = "movie";

    // ==================== State ====================
    private boolean formVisible = false;
    /**
     * The adapter reads this list directly, so the list is only mutated before
     * adapter.notifyDataSetChanged is called.
     */
    public final List<Suggestion> suggestions = new ArrayList<>();
    public SuggestionAdapter adapter;
    /**
     * Last page that loaded successfully; the scroll listener requests currentPage + 1.
     */
    public int currentPage = 1;
    public boolean hasNextPage = false;
    /**
     * Set before each request and cleared in every callback, so the scroll listener does not fire
     * a second request for the same page.
     */
    public boolean isLoading = false;

    // ==================== FACTORY ====================

    public static SuggestionsBottomSheet newInstance() {
        return new SuggestionsBottomSheet();
    }

    // ==================== LIFECYCLE ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sheet style has to be set here, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_suggestions, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Configurar comportamento do BottomSheet para 80% da altura da tela
        if (getDialog() != null && getDialog().getWindow() != null) {
            // design_bottom_sheet is the container that BottomSheetDialogFragment wraps the
            // content view in; it exists only once the dialog is showing, which is why this runs
            // in onStart.
            View bottomSheet = getDialog().findViewById(com.belbezo.cinevs.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                // A transparent container lets the layout's own background show through.
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);

                // ── Calcula 80% da altura total da tela ──
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                // For example, a 2000 px tall screen gives a height of 1600 px.
                int peekHeight   = (int) (screenHeight * 0.80);

                behavior.setPeekHeight(peekHeight);
                // Expanding right away opens the sheet at full height instead of waiting for a
                // drag.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED); // abre já expandido nos 80%

                // Garante que o bottom sheet ocupa os 80%, não a tela toda
                ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                params.height = peekHeight;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views must be bound before any setup step uses them, and the adapter must
        // exist before loadSuggestions can notify it.
        bindViews(view);
        setupChips();
        setupRecycler();
        setupListeners();
        applyAccent();
        loadSuggestions(1);
    }

    // ==================== BIND ====================

    private void bindViews(View v) {
        layoutForm = v.findViewById(R.id.layoutForm);
        editTitle = v.findViewById(R.id.editTitle);
        editDescription = v.findViewById(R.id.editDescription);
        btnSubmit = v.findViewById(R.id.btnSubmit);
        btnNewSuggestion = v.findViewById(R.id.btnNewSuggestion);
        progressLoading = v.findViewById(R.id.progressLoading);
        layoutEmpty = v.findViewById(R.id.layoutEmpty);
        recyclerSuggestions = v.findViewById(R.id.recyclerSuggestions);

        chipMovie = v.findViewById(R.id.chipMovie);
        chipSeries = v.findViewById(R.id.chipSeries);
        chipAnime = v.findViewById(R.id.chipAnime);
        chipOther = v.findViewById(R.id.chipOther);
    }

    // ==================== ACCENT ====================

    private void applyAccent() {
        // The accent is read from ThemeManager each time, so the button colors follow the accent
        // that is current when the view is created.
        int accent = ThemeManager.getInstance().currentAccent;
        btnSubmit.setBackgroundTintList(ColorStateList.valueOf(accent));

        // Garante contraste do texto no botão
        boolean isLightAccent = isColorLight(accent);
        // A light accent gets near-black text and any other accent gets white text, so the label
        // stays readable on the tinted background.
        btnSubmit.setTextColor(isLightAccent ? 0xFF111111 : 0xFFFFFFFF);

        btnNewSuggestion.setImageTintList(ColorStateList.valueOf(accent));
    }

    /**
     * Weighted brightness of the RGB channels (blue 0.114, green 0.587, red 0.299), each scaled to
     * 0..1, with alpha ignored. For example, a mid-gray with every channel at 128 gives about
     * 0.502, which is not above 0.6, so it counts as dark.
     */
    private boolean isColorLight(int color) {
        return (color & 0xFF) / 255.0 * 0.114
                + (((color >> 8) & 0xFF) / 255.0 * 0.587
                + ((color >> 16) & 0xFF) / 255.0 * 0.299) > 0.6;
    }

    // ==================== CHIPS ====================

    private void setupChips() {
        // Highlights the movie chip at startup so the UI matches the default selectedType.
        selectChip(chipMovie, "movie");

        chipMovie.setOnClickListener(v -> selectChip(chipMovie, "movie"));
        chipSeries.setOnClickListener(v -> selectChip(chipSeries, "series"));
        chipAnime.setOnClickListener(v -> selectChip(chipAnime, "anime"));
        chipOther.setOnClickListener(v -> selectChip(chipOther, "other"));
    }

    /**
     * Resets all four chips to their default look and then gives the chosen one a rounded,
     * 20%-alpha accent fill with a 1 dp accent border and accent text.
     */
    private void selectChip(TextView chip, String type) {
        int accent = ThemeManager.getInstance().currentAccent;
        // Only this field reaches the request; the chip highlight is purely visual.
        selectedType = type;

        // Reset all
        for (TextView c : new TextView[]{chipMovie, chipSeries, chipAnime, chipOther}) {
            c.setBackgroundResource(R.drawable.bg_chip_default);
            c.setTextColor(getResources().getColor(R.color.text_secondary, null));
        }

        // Aplica ao selecionado
        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
        bg.setCornerRadius(dpToPx(18));
        // A factor of 0.20 gives an alpha of round(51.0) = 51, so the chip fill is a faint version
        // of the accent.
        bg.setColor(adjustAlpha(accent, 0.20f));
        bg.setStroke(dpToPx(1), accent);
        chip.setBackground(bg);
        chip.setTextColor(accent);

        selectedChip = chip;
    }

    // ==================== RECYCLER ====================

    private void setupRecycler() {
        // The adapter gets the sheet itself, not a copy of the list, so it always sees the current
        // contents of suggestions.
        adapter = new SuggestionAdapter(this);
        LinearLayoutManager lm = new LinearLayoutManager(requireContext());
        recyclerSuggestions.setLayoutManager(lm);
        recyclerSuggestions.setAdapter(adapter);

        // Scroll infinito
        recyclerSuggestions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Skips upward scrolls, the case with no further pages, and any time a request is
                // already running.
                if (dy <= 0 || !hasNextPage || isLoading) return;
                int total = lm.getItemCount();
                int last = lm.findLastVisibleItemPosition();
                // Loads ahead when one of the last two items is visible. For example, with 20
                // items, seeing position 18 triggers the next page.
                if (last >= total - 2) {
                    loadSuggestions(currentPage + 1);
                }
            }
        });
    }

    // ==================== LISTENERS ====================

    private void setupListeners() {
        btnNewSuggestion.setOnClickListener(v -> toggleForm());
        btnSubmit.setOnClickListener(v -> submitSuggestion());
    }

    /**
     * Flips the form's visibility and turns the plus button 45 degrees while the form is open, so
     * it reads as a close icon.
     */
    private void toggleForm() {
        formVisible = !formVisible;
        layoutForm.setVisibility(formVisible ? View.VISIBLE : View.GONE);

        // Anima o botão +
        btnNewSuggestion.animate()
                .rotation(formVisible ? 45f : 0f)
                .setDuration(200)
                .start();
    }

    // ==================== API ====================

    public final void loadSuggestions(int page) {
        // Page 1 is a full reload, so the spinner replaces both the list and the empty view. Later
        // pages keep the current list on screen while they load.
        isLoading = true;
        if (page == 1) {
            progressLoading.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
            recyclerSuggestions.setVisibility(View.GONE);
        }

        ApiClient.enqueue(
                ApiClient.getService().getSuggestions(page),
                new ApiCallback<PaginatedResponse<Suggestion>>() {
                    @Override
                    public void onSuccess(PaginatedResponse<Suggestion> response) {
                        // Cleared first, so the scroll listener can ask for more even if a later
                        // view update fails.
                        isLoading = false;
                        progressLoading.setVisibility(View.GONE);

                        if (response != null) {
                            PaginatedResponse<Suggestion> data = response;
                            List<Suggestion> content = data.data;

                            // The list is cleared only when page 1 arrives, so a reload keeps the
                            // old items visible until the new ones are ready.
                            if (page == 1) suggestions.clear();

                            // A null data field is treated as an empty page, but the page number
                            // and hasNextPage are still updated.
                            if (content != null) suggestions.addAll(content);

                            hasNextPage = data.hasNextPage();
                            // currentPage advances only on success, so a failed page is requested
                            // again on the next qualifying scroll.
                            currentPage = page;

                            if (suggestions.isEmpty()) {
                                layoutEmpty.setVisibility(View.VISIBLE);
                                recyclerSuggestions.setVisibility(View.GONE);
                            } else {
                                layoutEmpty.setVisibility(View.GONE);
                                recyclerSuggestions.setVisibility(View.VISIBLE);
                                // Only this branch notifies the adapter; when the list is empty
                                // the RecyclerView is hidden instead.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Resposta de erro controlada pela API
                            if (page == 1) {
                                // A null body on a later page changes nothing on screen, so items
                                // already loaded stay visible.
                                layoutEmpty.setVisibility(View.VISIBLE);
                                recyclerSuggestions.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Network failures go through the same path as API errors, using code 0.
                        onError(0, t.getMessage());
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Erros de conexão ou do servidor
                        isLoading = false;
                        progressLoading.setVisibility(View.GONE);
                        // Errors on later pages leave the existing list as it is; only a failed
                        // first load shows the empty view.
                        if (page == 1) {
                            layoutEmpty.setVisibility(View.VISIBLE);
                            recyclerSuggestions.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Validates the title, disables the button while the request runs, and sends the title, the
     * selected type and the description if one was given.
     */
    private void submitSuggestion() {
        String title = getText(editTitle);
        String description = getText(editDescription);

        // getText trims the input, so a title made only of spaces counts as empty and blocks the
        // submit.
        if (TextUtils.isEmpty(title)) {
            editTitle.setError("Informe o nome do título");
            editTitle.requestFocus();
            return;
        }

        // Disabling the button prevents a second submit until one of the callbacks turns it back
        // on.
        btnSubmit.setEnabled(false);
        btnSubmit.setText("Enviando...");

        SuggestionRequest request = new SuggestionRequest(title, selectedType);
        // An empty description is left unset on the request, not sent as an empty string.
        if (!TextUtils.isEmpty(description)) request.setDescription(description);

        ApiClient.enqueue(
                ApiClient.getService().createSuggestion(request),
                new ApiCallback<Suggestion>() {
                    @Override
                    public void onSuccess(Suggestion response) {
                        // The button is turned back on whether or not a suggestion comes back.
                        btnSubmit.setEnabled(true);
                        btnSubmit.setText("Enviar");

                        // With a null response the form keeps its text, so the user can try again.
                        if (response != null) {
                            // Limpa formulário
                            editTitle.setText("");
                            editDescription.setText("");
                            // Sets the form state and the plus button rotation directly to closed;
                            // calling toggleForm would flip the form instead of closing it.
                            formVisible = false;
                            layoutForm.setVisibility(View.GONE);
                            btnNewSuggestion.animate()
                                    .rotation(0f)
                                    .setDuration(200)
                                    .start();

                            // Recarrega lista
                            loadSuggestions(1);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        onError(0, t.getMessage());
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On error or failure the form keeps its contents and only the button is
                        // restored; nothing else is shown to the user.
                        btnSubmit.setEnabled(true);
                        btnSubmit.setText("Enviar");
                    }
                }
        );
    }

    // ==================== ADAPTER ====================

    public static final class SuggestionAdapter
            extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {

        private final SuggestionsBottomSheet sheet;

        public SuggestionAdapter(SuggestionsBottomSheet sheet) {
            this.sheet = sheet;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_suggestion, parent, false);

            // Child views are looked up once here and kept on the holder, so binding does not
            // search the view tree again.
            SuggestionAdapter.ViewHolder vh = new SuggestionAdapter.ViewHolder(v);
            vh.textType = v.findViewById(R.id.textType);
            vh.textStatus = v.findViewById(R.id.textStatus);
            vh.textTitle = v.findViewById(R.id.textTitle);
            vh.textDescription = v.findViewById(R.id.textDescription);
            vh.textAdminNote = v.findViewById(R.id.textAdminNote);
            vh.layoutAdminNote = v.findViewById(R.id.layoutAdminNote);
            vh.textDate = v.findViewById(R.id.textDate);

            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder h, int pos) {
            Suggestion s = sheet.suggestions.get(pos);
            // The accent is read at bind time, so rows bound later pick up the current accent.
            int accent = ThemeManager.getInstance().currentAccent;

            h.textTitle.setText(s.title);
            h.textType.setText(sheet.getTypeLabel(s.type));

            // Each bind builds a new rounded, 15%-alpha accent background for the type badge.
            android.graphics.drawable.GradientDrawable typeBg = new android.graphics.drawable.GradientDrawable();
            typeBg.setCornerRadius(sheet.dpToPx(10));
            typeBg.setColor(sheet.adjustAlpha(accent, 0.15f));
            h.textType.setBackground(typeBg);
            h.textType.setTextColor(accent);

            h.textStatus.setText(sheet.getStatusLabel(s.status));
            h.textStatus.setTextColor(sheet.getStatusColor(s.status));

            // Empty or null descriptions hide the view. Both branches set visibility so that a
            // reused row does not keep the previous item's state.
            if (!TextUtils.isEmpty(s.description)) {
                h.textDescription.setVisibility(View.VISIBLE);
                h.textDescription.setText(s.description);
            } else {
                h.textDescription.setVisibility(View.GONE);
            }

            // The whole admin note block is shown only when there is note text.
            if (!TextUtils.isEmpty(s.adminNote)) {
                h.layoutAdminNote.setVisibility(View.VISIBLE);
                h.textAdminNote.setText(s.adminNote);
            } else {
                h.layoutAdminNote.setVisibility(View.GONE);
            }

            h.textDate.setText(sheet.formatDate(s.createdAt));
        }

        @Override
        public int getItemCount() {
            // Uses the sheet's list, so the count always matches what onBindViewHolder can index.
            return sheet.suggestions.size();
        }

        public static final class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textType, textStatus, textTitle,
                    textDescription, textAdminNote, textDate;
            public LinearLayout layoutAdminNote;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    // ==================== HELPERS ====================

    final String getTypeLabel(String type) {
        // Null and any unknown type both show as "Outro".
        if (type == null) return "Outro";
        switch (type) {
            case "movie":
                return "Filme";
            case "series":
                return "Série";
            case "anime":
                return "Anime";
            default:
                return "Outro";
        }
    }

    final String getStatusLabel(String status) {
        // A null status is shown as pending.
        if (status == null) return "Pendente";
        switch (status) {
            case "pending":
                return "Pendente";
            case "accepted":
                return "Aceito";
            case "approved":
                return "Aprovado";
            case "rejected":
                return "Recusado";
            case "completed":
                return "Adicionado";
            default:
                // Unknown statuses are shown as their raw value, not a label.
                return status;
        }
    }

    final int getStatusColor(String status) {
        // Null is given the same color as "pending", and unknown statuses fall through to the
        // default color.
        if (status == null) return 0xFFFFC107;
        switch (status) {
            case "accepted":
            case "approved":
                return 0xFF4CAF50;
            case "rejected":
                return 0xFFF44336;
            case "completed":
                return 0xFF2196F3;
            case "pending":
                return 0xFFFFC107;
            default:
                return 0xFF9E9E9E;
        }
    }

    /**
     * Reads a UTC timestamp of the form yyyy-MM-ddTHH:mm:ss and returns it as day/month/year in
     * the device's time zone. Null gives an empty string, and any parse failure returns the raw
     * input unchanged.
     */
    final String formatDate(String raw) {
        if (raw == null) return "";
        try {
            // Everything from the first dot onward is removed, which takes off fractional seconds
            // and anything after them before parsing.
            String clean = raw.contains(".") ? raw.substring(0, raw.indexOf('.')) : raw;
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            // The input is parsed as UTC, so near midnight the displayed day can differ from the
            // date written in the string.
            in.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            Date date = in.parse(clean);
            return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
        } catch (Exception e) {
            return raw;
        }
    }

    private String getText(EditText et) {
        android.text.Editable e = et.getText();
        // Returns trimmed text, or an empty string when the field has no Editable.
        return e != null ? e.toString().trim() : "";
    }

    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 18 dp at density
        // 2.75 gives 49.5 + 0.5 = 50 px.
        return (int) (dp * density + 0.5f);
    }

    // Substitui o alfa da cor por factor * 255, mantendo o RGB
    private int adjustAlpha(int color, float factor) {
        int a = Math.round(factor * 255f);
        // The alpha from the factor goes in the top byte. For example, a factor of 0.15 gives
        // round(38.25) = 38, and the RGB bits of the color are kept.
        return (a << 24) | (color & 0x00FFFFFF);
    }
}

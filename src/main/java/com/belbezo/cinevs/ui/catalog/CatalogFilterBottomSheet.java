/*
 * Shows a bottom sheet where the user narrows a catalog by genre, year, platform, age rating and
 * sort order, and hands the choice back through a listener. The content type passed to newInstance
 * is kept in the fragment arguments, read in onCreate, and sent to the filter endpoint once the
 * view is bound. Each successful response rebuilds all five spinners through configureSpinner,
 * which preselects the values stored by setCurrentFilterState and writes later picks back into the
 * shared selected* fields. Apply sends those fields to the listener and dismisses the sheet; Clear
 * resets them to null and reloads the options.
 */
package com.belbezo.cinevs.ui.catalog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.api.CinevsCallback;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.AgeRating;
import com.belbezo.cinevs.models.Genre;
import com.belbezo.cinevs.models.Platform;
import com.belbezo.cinevs.models.ShortGenre;
import com.belbezo.cinevs.models.responses.CatalogFiltersResponse;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CatalogFilterBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "CatalogFilterBottomSheet";

    private static final String ARG_TYPE = "arg_type";

    /**
     * Content type sent to the filter endpoint; the value "shorts" makes the genre spinner list
     * short genres. It stays null when no arguments were set, and loadFilters then falls back to
     * "movies".
     */
    private String currentType;

    private Spinner spinnerGenre;
    private Spinner spinnerYear;
    private Spinner spinnerPlatform;
    private Spinner spinnerAgeRating;
    private Spinner spinnerSort;
    private Button btnClear;
    private Button btnApply;


    /**
     * A null argument means "no filter" for that field, because the first entry of each spinner
     * maps to null. The audio type is never changed by this sheet and only passes through what
     * setCurrentFilterState received.
     */
    public interface OnFiltersAppliedListener {
        void onApplied(
                Long genreId,
                Integer year,
                Long platformId,
                Long ageRatingId,
                String audioType,
                String sort
        );
    }

    private OnFiltersAppliedListener onFiltersAppliedListener;

    /**
     * Current choices, shared by setCurrentFilterState, the spinner listeners, clearFilters and
     * applyFilters; null means "all".
     */
    private Long selectedGenreId;
    private Integer selectedYear;
    private Long selectedPlatformId;
    private Long selectedAgeRatingId;
    private String selectedAudioType;
    private String selectedSort;

    public static CatalogFilterBottomSheet newInstance(String type) {
        CatalogFilterBottomSheet sheet = new CatalogFilterBottomSheet();

        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        sheet.setArguments(args);

        return sheet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only affects the dialog if it runs before the dialog is created, which is why
        // it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);

        if (getArguments() != null) {
            // The "movies" default is used only when the key is missing from an existing bundle.
            currentType = getArguments().getString(ARG_TYPE, "movies");
        }
    }

    @NonNull
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.bottom_sheet_catalog_filter, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The cast relies on BottomSheetDialogFragment building a BottomSheetDialog; by onStart
        // the dialog exists and holds the design_bottom_sheet container.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();

        if (dialog == null) return;

        View bottomSheet = dialog.findViewById(
                com.belbezo.cinevs.R.id.design_bottom_sheet
        );

        if (bottomSheet == null) return;

        // Clearing the container's background leaves only the inflated layout's own background
        // visible. Expanding shows the whole sheet without a drag.
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);

        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);

        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        btnApply.setBackgroundTintList(
                ColorStateList.valueOf(ThemeManager.getInstance().currentAccent)
        );

        btnClear.setOnClickListener(v -> clearFilters());
        btnApply.setOnClickListener(v -> applyFilters());

        // Must follow bindViews, because populateSpinners writes into the spinner fields it
        // assigns.
        loadFilters();
    }

    private void bindViews(View view) {
        spinnerGenre = view.findViewById(R.id.spinnerFilterGenre);
        spinnerYear = view.findViewById(R.id.spinnerFilterYear);
        spinnerPlatform = view.findViewById(R.id.spinnerFilterPlatform);
        spinnerAgeRating = view.findViewById(R.id.spinnerFilterAgeRating);
        spinnerSort = view.findViewById(R.id.spinnerFilterSort);

        btnClear = view.findViewById(R.id.btnClear);
        btnApply = view.findViewById(R.id.btnApply);
    }

    /**
     * Only stores the values. They become the preselection when populateSpinners runs, so calling
     * this after the response has arrived does not move the spinners until the next load.
     */
    public void setCurrentFilterState(
            Long genreId,
            Integer year,
            Long platformId,
            Long ageRatingId,
            String audioType,
            String sort
    ) {
        selectedGenreId = genreId;
        selectedYear = year;
        selectedPlatformId = platformId;
        selectedAgeRatingId = ageRatingId;
        selectedAudioType = audioType;
        selectedSort = sort;
    }

    public void setOnFiltersAppliedListener(OnFiltersAppliedListener listener) {
        this.onFiltersAppliedListener = listener;
    }

    private void loadFilters() {
        String filterType = currentType == null
                ? "movies"
                : currentType;

        // Both error callbacks do nothing, so the spinners keep whatever adapter they already had.
        // On the first load that means none.
        ApiClient.enqueue(
                ApiClient.getService().getCatalogFiltersByType(filterType),
                new CinevsCallback<CatalogFiltersResponse>() {
                    @Override
                    public void onSuccess(CatalogFiltersResponse response) {
                        populateSpinners(response);
                    }

                    @Override
                    public void onApiError(String message, int code) {
                    }

                    @Override
                    public void onNetworkError(String message) {
                    }
                }
        );
    }

    public final void populateSpinners(CatalogFiltersResponse response) {
        // The response can arrive after the fragment has been detached. With no context there is
        // nothing to inflate into, so the whole update is skipped.
        if (!isAdded() || getContext() == null || response == null) return;

        setupGenreSpinner(response);
        setupYearSpinner(response.years);
        setupPlatformSpinner(response.platforms);
        setupAgeRatingSpinner(response.ageRatings);
        setupSortSpinner(response.sortOptions);
    }

    private void setupGenreSpinner(CatalogFiltersResponse response) {
        List<String> labels = new ArrayList<>();
        List<Long> ids = new ArrayList<>();

        // The first entry (null) stands for "no filter"
        labels.add("Todos");
        ids.add(null);

        // For "shorts" with a null shortGenres list, the condition fails and the regular genres
        // list is used instead.
        if ("shorts".equals(currentType) && response.shortGenres != null) {
            for (ShortGenre genre : response.shortGenres) {
                labels.add(genre.name);
                ids.add(genre.id);
            }
        } else if (response.genres != null) {
            for (Genre genre : response.genres) {
                labels.add(genre.name);
                ids.add(genre.id);
            }
        }

        configureSpinner(
                spinnerGenre,
                labels,
                ids,
                selectedGenreId,
                index -> selectedGenreId = ids.get(index)
        );
    }

    /**
     * Same scheme as genres: the label is the year as text and the stored value is the Integer
     * itself.
     */
    private void setupYearSpinner(List<Integer> years) {
        List<String> labels = new ArrayList<>();
        List<Integer> values = new ArrayList<>();

        labels.add("Todos");
        values.add(null);

        if (years != null) {
            for (Integer year : years) {
                labels.add(String.valueOf(year));
                values.add(year);
            }
        }

        configureSpinner(
                spinnerYear,
                labels,
                values,
                selectedYear,
                index -> selectedYear = values.get(index)
        );
    }

    private void setupPlatformSpinner(List<Platform> platforms) {
        List<String> labels = new ArrayList<>();
        List<Long> ids = new ArrayList<>();

        labels.add("Todas");
        ids.add(null);

        if (platforms != null) {
            for (Platform platform : platforms) {
                labels.add(platform.name);
                ids.add(platform.id);
            }
        }

        configureSpinner(
                spinnerPlatform,
                labels,
                ids,
                selectedPlatformId,
                index -> selectedPlatformId = ids.get(index)
        );
    }

    private void setupAgeRatingSpinner(List<AgeRating> ageRatings) {
        List<String> labels = new ArrayList<>();
        List<Long> ids = new ArrayList<>();

        labels.add("Todas");
        ids.add(null);

        if (ageRatings != null) {
            for (AgeRating ageRating : ageRatings) {
                labels.add(ageRating.name);
                ids.add(ageRating.id);
            }
        }

        configureSpinner(
                spinnerAgeRating,
                labels,
                ids,
                selectedAgeRatingId,
                index -> selectedAgeRatingId = ids.get(index)
        );
    }

    /**
     * The option label is what the user sees, and the option value is what ends up in
     * selectedSort. The leading null entry means no sort was chosen.
     */
    private void setupSortSpinner(List<CatalogFiltersResponse.FilterOption> sortOptions) {
        List<String> labels = new ArrayList<>();
        List<String> values = new ArrayList<>();

        labels.add("Padrão");
        values.add(null);

        if (sortOptions != null) {
            for (CatalogFiltersResponse.FilterOption option : sortOptions) {
                labels.add(option.label);
                values.add(option.value);
            }
        }

        configureSpinner(
                spinnerSort,
                labels,
                values,
                selectedSort,
                index -> selectedSort = values.get(index)
        );
    }

    /**
     * Generic so that the Long, Integer and String value lists share one routine. values must line
     * up index for index with labels, since the listener only receives a position.
     */
    private <T> void configureSpinner(
            Spinner spinner,
            List<String> labels,
            List<T> values,
            T selectedValue,
            OnItemSelectedListener listener
    ) {
        Context context = getContext();

        if (!isAdded() || context == null) {
            return;
        }

        spinner.setAdapter(
                new CatalogFilterSpinnerAdapter(
                        context,
                        labels,
                        R.layout.spinner_item_selected
                )
        );

        spinner.setBackgroundResource(R.drawable.bg_spinner_custom);

        // The dropdown popup uses the same drawable as the closed spinner.
        spinner.setPopupBackgroundDrawable(
                context.getDrawable(R.drawable.bg_spinner_custom)
        );

        if (selectedValue != null) {
            // indexOf compares with equals, so a boxed Long 7 from setCurrentFilterState matches
            // the Long 7 from the response. A value that is absent leaves the spinner on position
            // 0.
            int index = values.indexOf(selectedValue);

            if (index >= 0) {
                spinner.setSelection(index);
            }
        }

        // The listener is attached after setSelection. Spinner still reports its initial position
        // once laid out, so a value not found in the list ends up stored as null.
        spinner.setOnItemSelectedListener(
                new android.widget.AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            android.widget.AdapterView<?> parent,
                            View view,
                            int position,
                            long id
                    ) {
                        // Each setup method's lambda uses this position to copy the matching entry
                        // of its values list into its selected* field.
                        listener.onSelected(position);
                    }

                    @Override
                    public void onNothingSelected(
                            android.widget.AdapterView<?> parent
                    ) {
                    }
                }
        );
    }

    /**
     * A project interface rather than Android's OnItemSelectedListener; it receives only the
     * adapter position.
     */
    @FunctionalInterface
    public interface OnItemSelectedListener {
        void onSelected(Integer index);
    }

    /**
     * Resets the stored choices and every spinner to its "all" position, then fetches the filters
     * again. The audio type is left as it was.
     */
    private void clearFilters() {
        selectedGenreId = null;
        selectedYear = null;
        selectedPlatformId = null;
        selectedAgeRatingId = null;
        selectedSort = null;

        // Position 0 is the null "all" entry in every spinner.
        spinnerGenre.setSelection(0);
        spinnerYear.setSelection(0);
        spinnerPlatform.setSelection(0);
        spinnerAgeRating.setSelection(0);
        spinnerSort.setSelection(0);

        // If the reload fails, the spinners keep the cleared positions set above.
        loadFilters();
    }

    /**
     * Sends whatever the fields hold at this moment, including values from setCurrentFilterState
     * if the spinners never loaded. Without a listener the sheet simply closes.
     */
    private void applyFilters() {
        if (onFiltersAppliedListener != null) {
            onFiltersAppliedListener.onApplied(
                    selectedGenreId,
                    selectedYear,
                    selectedPlatformId,
                    selectedAgeRatingId,
                    selectedAudioType,
                    selectedSort
            );
        }

        dismiss();
    }
}

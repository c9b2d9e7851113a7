/*
 * Shows one content item's reviews as a paged list and offers a form to post a new rating and
 * comment. The content type and id come from the arguments built by newInstance and are read in
 * onCreate. onViewCreated wires the views, the adapter, the five-star picker and the submit
 * button, then requests the first page. Scrolling near the end of the list asks for further pages
 * while hasMore is set and no request is running. Each request (list, delete, create) goes through
 * ApiClient.enqueue with a callback object that is given this fragment.
 */
package com.belbezo.cinevs.ui.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.ReviewAdapter;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Review;
import com.belbezo.cinevs.models.requests.ReviewRequest;
import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.ui.base.BaseFragment;
import com.belbezo.cinevs.ui.feed.FeedActivity$3;
import com.belbezo.cinevs.utils.zzom;
import com.google.android.material.button.MaterialButton;

import com.belbezo.cinevs.utils.DurationKt;

public class ReviewsPageFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreate; onCreate falls back to "movie" and -1 when
     * a key is absent.
     */
    private static final String ARG_CONTENT_TYPE = "content_type";
    private static final String ARG_CONTENT_ID = "content_id";

    private RecyclerView recyclerView;
    public ReviewAdapter adapter;
    public ProgressBar progressBar;
    public TextView textEmpty;

    // Seção de nova review
    private LinearLayout starsInput;
    public EditText editReviewComment;
    public MaterialButton btnSubmitReview;

    private String contentType;
    private long contentId;

    /**
     * Page number sent to getReviews; loadReviews(true) puts it back to 1, and no other line in
     * this class changes it.
     */
    public int currentPage = 1;
    /**
     * Set by loadReviews before each request, and while it is true further loadReviews calls
     * return at once, so the scroll listener cannot stack requests.
     */
    public boolean isLoading = false;
    public boolean hasMore = true;

    /**
     * Zero means no star chosen yet and blocks submission; a star click sets it to 1 to 5.
     */
    private int selectedRating = 0;

    /**
     * Sends the delete by review id; the list position goes to the callback together with this
     * fragment.
     */
    private void deleteReview(Review review, int position) {
        ApiClient.enqueue(
            ApiClient.getService().deleteReview(review.id),
            new zzom(this, position, 9)
        );
    }

    /** A review's delete button (the adapter's listener holds this fragment). */
    public static void onReviewClick(ReviewsPageFragment fragment, Review review, int position) {
        fragment.deleteReview(review, position);
    }

    private int dpToPx(int dp) {
        // Truncates to whole pixels; for example 28 dp at density 2.75 gives 77 px.
        return (int) (dp * requireContext().getResources().getDisplayMetrics().density);
    }

    public static ReviewsPageFragment newInstance(String contentType, long contentId) {
        ReviewsPageFragment fragment = new ReviewsPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT_TYPE, contentType);
        args.putLong(ARG_CONTENT_ID, contentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, contentType stays null and contentId stays 0; mapContentType still
        // turns a null type into "movies".
        if (getArguments() != null) {
            contentType = getArguments().getString(ARG_CONTENT_TYPE, "movie");
            contentId = getArguments().getLong(ARG_CONTENT_ID, -1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reviews_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView       = view.findViewById(R.id.recyclerView);
        progressBar        = view.findViewById(R.id.progressBar);
        textEmpty          = view.findViewById(R.id.textEmpty);
        starsInput         = view.findViewById(R.id.starsInput);
        editReviewComment  = view.findViewById(R.id.editReviewComment);
        btnSubmitReview    = view.findViewById(R.id.btnSubmitReview);

        adapter = new ReviewAdapter();
        // Rows report their delete clicks through this listener, which holds this fragment.
        adapter.listener = new AccessTokenActivity$$ExternalSyntheticLambda6(this, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);

        int accent = ThemeManager.getInstance().currentAccent;
        // The submit button takes the theme accent, read once when the view is built.
        btnSubmitReview.setBackgroundTintList(android.content.res.ColorStateList.valueOf(accent));

        setupStarsInput();
        setupSubmitButton();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                // onScrolled fires on every scroll step, so the hasMore and isLoading checks keep
                // it from starting extra requests.
                if (lm != null && hasMore && !isLoading) {
                    int last  = lm.findLastVisibleItemPosition();
                    int total = lm.getItemCount();
                    // Loads the next page once one of the last three rows is visible; with 20
                    // items, a last visible position of 17 meets 17 >= 17.
                    if (last >= total - 3) loadReviews(false);
                }
            }
        });

        // The first load uses reset, which shows the spinner and starts at page 1.
        loadReviews(true);
    }

    public final void setupStarsInput() {
        // Clears earlier stars so a second call does not add another five.
        starsInput.removeAllViews();
        int size      = dpToPx(28);
        // The two colours are read once and captured by every click listener for
        // refreshStarsInput.
        int filled    = requireContext().getColor(R.color.warning);
        int empty     = requireContext().getColor(R.color.text_tertiary);
        
        for (int i = 1; i <= 5; i++) {
            final int rating = i;
            ImageView star = new ImageView(requireContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(dpToPx(4));
            star.setLayoutParams(params);
            star.setImageResource(R.drawable.ic_star);
            star.setColorFilter(empty);
            star.setClickable(true);
            star.setFocusable(true);
            star.setTag(rating);

            // A click stores that star's 1-based rating and repaints the whole row, so a lower
            // pick empties stars chosen before.
            star.setOnClickListener(v -> {
                selectedRating = rating;
                refreshStarsInput(filled, empty);
            });
            starsInput.addView(star);
        }
    }

    private void refreshStarsInput(int filled, int empty) {
        for (int i = 0; i < starsInput.getChildCount(); i++) {
            ImageView star = (ImageView) starsInput.getChildAt(i);
            // Children are 0-based and ratings 1-based; with a rating of 3, children 0, 1 and 2
            // are filled and 3 and 4 are empty.
            if (i + 1 <= selectedRating) {
                star.setImageResource(R.drawable.ic_star_filled);
                star.setColorFilter(filled);
            } else {
                star.setImageResource(R.drawable.ic_star);
                star.setColorFilter(empty);
            }
        }
    }

    private void setupSubmitButton() {
        btnSubmitReview.setOnClickListener(v -> {
            // Checks run in order: a rating first, then an active profile, and a toast explains
            // the first one that fails.
            if (selectedRating == 0) {
                DurationKt.show(requireContext(), 1, "Selecione uma nota");
                return;
            }
            Long profileId = AuthManager.getInstance(requireContext()).getActiveProfileId();
            if (profileId == null) {
                DurationKt.show(requireContext(), 1, "Selecione um perfil");
                return;
            }
            String comment = editReviewComment.getText().toString().trim();
            ReviewRequest request = new ReviewRequest(profileId, contentType, contentId, selectedRating);
            // The trimmed comment is attached only when text remains, so a reply made only of
            // spaces sends a rating alone.
            if (!comment.isEmpty()) request.setComment(comment);

            // Disabled before the request so repeated taps cannot send the same review twice; this
            // method never enables it again.
            btnSubmitReview.setEnabled(false);
            ApiClient.enqueue(ApiClient.getService().createReview(request),
                new GlideBuilder$2(this, 14));
        });
    }

    // ── Carregamento ────────────────────────────────────────────────────────

    public final void loadReviews(boolean reset) {
        if (isLoading) return;
        isLoading = true;

        // Only a reset shows the spinner, hides the empty message and goes back to page 1; later
        // pages keep the current list state.
        if (reset) {
            progressBar.setVisibility(View.VISIBLE);
            textEmpty.setVisibility(View.GONE);
            currentPage = 1;
        }

        String type = mapContentType(contentType);
        ApiClient.enqueue(
            ApiClient.getService().getReviews(type, contentId, currentPage),
            new FeedActivity$3(this, reset, 6)
        );
    }

    /**
     * Gives the API path word: "serie" or "series" become "series", "anime" or "animes" become
     * "animes", and null or any other value, including "movie", becomes "movies".
     */
    private String mapContentType(String type) {
        if (type == null) return "movies";
        switch (type) {
            case "series":
            case "serie":  return "series";
            case "animes":
            case "anime":  return "animes";
            default:       return "movies";
        }
    }
}

/*
 * Shows another user's public profile, fetched by numeric id. The activity reads the id from its
 * launch intent and requests the profile through ApiClient. While the request runs and after it
 * ends, it switches among a progress bar, an error panel, an empty panel and the content
 * container. On success bindProfile fills the header: avatar, APNG frame, one-shot background
 * effect, plan-coloured ring, styled name, badges, join date and counters. It then fills the three
 * lists: posted and updated titles in horizontal ContentCardAdapter rows, and recent reviews in
 * the nested RecentReviewAdapter. Taps on any item end in openContentDetail, which picks the
 * series or movie detail screen from the content's type string.
 */
package com.belbezo.cinevs.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.ContentCardAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.PublicProfile;
import com.belbezo.cinevs.models.PublicProfileResponse;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.utils.NameStyleHelper;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.FileLoader;

import java.io.File;
import java.util.List;

public class PublicProfileActivity extends BaseActivity {

    /**
     * Intent key shared by start() and onCreate; the value is stored and read as a long, so both
     * sides must keep that type.
     */
    private static final String EXTRA_PROFILE_ID = "profile_id";

    /**
     * Builds the launch intent with the profile id; onCreate closes the screen if this id is zero
     * or negative.
     */
    public static void start(Context context, long profileId) {
        Intent intent = new Intent(context, PublicProfileActivity.class);
        intent.putExtra(EXTRA_PROFILE_ID, profileId);
        context.startActivity(intent);
    }

    private ImageView imgAvatar;
    ImageView imgAvatarDecoration, imgBgApng;
    private View avatarRing;
    private View layoutBadges;

    private TextView textName, textUsername, textAdminBadge, textPlanBadge;

    private ImageView iconVerified;

    private TextView textMemberSince;
    private TextView textStatsComments, textStatsReviews, textStatsFavorites;

    private TextView textPostedContentsHeader, textUpdatedContentsHeader, textRecentReviewsHeader;
    public View contentContainer, errorContainer;
    private View emptyContainer;

    private RecyclerView recyclerPostedContents, recyclerUpdatedContents, recyclerRecentReviews;

    public ProgressBar progressBar;

    /**
     * Kept after onCreate so the retry button can request the same profile again without rereading
     * the intent.
     */
    private long currentProfileId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before the id is checked, so the retry listener and every field exist
        // even when the screen closes at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_profile);
        initViews();

        // A missing extra yields the -1 default, which the check below treats like any
        // non-positive id and finishes without a request.
        currentProfileId = getIntent().getLongExtra(EXTRA_PROFILE_ID, -1);
        if (currentProfileId <= 0) {
            finish();
            return;
        }

        loadProfile(currentProfileId);
    }

    private void initViews() {
        // The back button simply closes the activity; there is no state to save.
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        imgAvatar = findViewById(R.id.imgAvatar);
        imgAvatarDecoration = findViewById(R.id.imgAvatarDecoration);
        imgBgApng = findViewById(R.id.imgBgApng);

        avatarRing = findViewById(R.id.avatarRing);

        layoutBadges = findViewById(R.id.layoutBadges);

        textName = findViewById(R.id.textName);
        iconVerified = findViewById(R.id.iconVerified);

        textUsername = findViewById(R.id.textUsername);

        textAdminBadge = findViewById(R.id.textAdminBadge);
        textPlanBadge = findViewById(R.id.textPlanBadge);

        textMemberSince = findViewById(R.id.textMemberSince);

        textStatsComments = findViewById(R.id.textStatsComments);
        textStatsReviews = findViewById(R.id.textStatsReviews);
        textStatsFavorites = findViewById(R.id.textStatsFavorites);

        textPostedContentsHeader = findViewById(R.id.textPostedContentsHeader);
        textUpdatedContentsHeader = findViewById(R.id.textUpdatedContentsHeader);
        textRecentReviewsHeader = findViewById(R.id.textRecentReviewsHeader);

        contentContainer = findViewById(R.id.contentContainer);
        errorContainer = findViewById(R.id.errorContainer);
        emptyContainer = findViewById(R.id.emptyContainer);

        // 👇 RECYCLERS
        recyclerPostedContents = findViewById(R.id.recyclerPostedContents);
        recyclerUpdatedContents = findViewById(R.id.recyclerUpdatedContents);
        recyclerRecentReviews = findViewById(R.id.recyclerRecentReviews);

        progressBar = findViewById(R.id.progressBar);

        // Both content rows scroll sideways as card strips, while reviews stack vertically.
        recyclerPostedContents.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerUpdatedContents.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerRecentReviews.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Retry reuses the stored id and repeats the whole load, including hiding the other panels
        // and showing the progress bar.
        findViewById(R.id.btnRetry).setOnClickListener(v -> {
            if (currentProfileId > 0) loadProfile(currentProfileId);
        });
    }

    private void loadProfile(long profileId) {
        // Every panel except the spinner is hidden first, so a retry never shows the old error or
        // stale content while the new request runs.
        progressBar.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);

        ApiClient.enqueue(
                ApiClient.getService().getPublicProfile(profileId),
                new ApiCallback<PublicProfileResponse>() {
                    @Override
                    public void onSuccess(PublicProfileResponse response) {
                        progressBar.setVisibility(View.GONE);
                        // A successful response without a profile body is treated like a failed
                        // call and shows the error panel.
                        if (response.profile == null) {
                            errorContainer.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The profile is bound before the container is made visible, so the user
                        // never sees the layout's placeholder values flash.
                        bindProfile(response.profile);
                        contentContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(int code, String message) {
                        progressBar.setVisibility(View.GONE);
                        errorContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        errorContainer.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    public final void bindProfile(PublicProfile profile) {

        // All optional sections start hidden, so a second bind after a retry cannot leave sections
        // from the earlier profile visible; the helpers below show only those with data.
        emptyContainer.setVisibility(View.GONE);
        textPostedContentsHeader.setVisibility(View.GONE);
        recyclerPostedContents.setVisibility(View.GONE);
        textUpdatedContentsHeader.setVisibility(View.GONE);
        recyclerUpdatedContents.setVisibility(View.GONE);
        textRecentReviewsHeader.setVisibility(View.GONE);
        recyclerRecentReviews.setVisibility(View.GONE);

        // Avatar
        if (profile.avatarUrl != null && !profile.avatarUrl.isEmpty()) {
            // When avatarUrl is null or empty, no request is made and the view keeps whatever it
            // already shows.
            Glide.with(this)
                    .load(profile.avatarUrl)
                    .circleCrop()
                    .into(imgAvatar);
        }

        // 👇 MOLDURA COM SUPORTE A APNG ANIMADA
        if (profile.avatarDecoration != null) {
            // The asset URL wins over the image URL when both are set, and the image URL is used
            // only when the asset URL is null. An empty asset URL is not replaced and so hides the
            // frame below.
            String decUrl = profile.avatarDecoration.assetUrl != null
                    ? profile.avatarDecoration.assetUrl
                    : profile.avatarDecoration.imageUrl;
            if (decUrl != null && !decUrl.isEmpty()) {
                // Glide is asked for the downloaded file rather than a bitmap, because the APNG
                // decoder reads frames from a file path.
                Glide.with(this)
                        .asFile()
                        .load(decUrl)
                        .into(new CustomTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                try {
                                    // If the file cannot be read as an APNG, the exception below
                                    // hides the frame instead of showing a broken image.
                                    FileLoader loader = new FileLoader(resource.getAbsolutePath());
                                    APNGDrawable drawable = new APNGDrawable(loader);

                                    imgAvatarDecoration.setImageDrawable(drawable);
                                    drawable.start();

                                    imgAvatarDecoration.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    imgAvatarDecoration.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                // Glide may reuse or delete the file once the load is cleared, so
                                // the drawable built from it is released here.
                                imgAvatarDecoration.setImageDrawable(null);
                            }
                        });
            } else {
                imgAvatarDecoration.setVisibility(View.GONE);
            }
        } else {
            imgAvatarDecoration.setVisibility(View.GONE);
        }

        // 👇 EFEITO DE FUNDO (APNG)
        if (profile.profileEffect != null) {
            String effectUrl = profile.profileEffect.assetUrl != null
                    ? profile.profileEffect.assetUrl
                    : profile.profileEffect.imageUrl;

            if (effectUrl != null && !effectUrl.isEmpty()) {
                Glide.with(this)
                        .asFile()
                        .load(effectUrl)
                        .into(new CustomTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                try {
                                    FileLoader loader = new FileLoader(resource.getAbsolutePath());
                                    APNGDrawable drawable = new APNGDrawable(loader);
                                    // Unlike the avatar frame, the background effect is limited to
                                    // one loop and is then removed by the callback below.
                                    drawable.setLoopLimit(1);

                                    // Hide the effect once its single loop has finished
                                    drawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                        @Override
                                        public void onAnimationEnd(Drawable d) {
                                            // Hiding the view after the last frame stops the final
                                            // frame from staying over the profile; stop() also
                                            // halts the decoder.
                                            imgBgApng.setVisibility(View.GONE);
                                            drawable.stop();
                                        }
                                    });

                                    // The drawable is set and started before the view becomes
                                    // visible, so the effect starts from its first frame.
                                    imgBgApng.setImageDrawable(drawable);
                                    drawable.start();
                                    imgBgApng.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    imgBgApng.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                imgBgApng.setImageDrawable(null);
                            }
                        });
            } else {
                imgBgApng.setVisibility(View.GONE);
            }
        } else {
            imgBgApng.setVisibility(View.GONE);
        }

        // Plano + Borda do Avatar
        int accentColor = 0xFF2196F3;
        if (profile.planColor != null && !profile.planColor.isEmpty()) {
            try {
                // Color.parseColor throws IllegalArgumentException for text it does not recognise,
                // and the catch keeps the default accent.
                accentColor = Color.parseColor(profile.planColor);
            } catch (IllegalArgumentException ignored) {}
        }

        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        // A 2dp stroke around a transparent oval, so the avatar beneath stays visible and only the
        // border shows the plan colour.
        ring.setStroke(dpToPx(2), accentColor);
        ring.setColor(Color.TRANSPARENT);
        avatarRing.setBackground(ring);

        // Nome e Verificado
        textName.setText(profile.name != null ? profile.name : "Usuário");
        // The verified icon is tied to the admin flag, not to a separate verification field.
        iconVerified.setVisibility(profile.isAdmin ? View.VISIBLE : View.GONE);

        // Badge Admin
        if (profile.isAdmin) {
            android.graphics.drawable.GradientDrawable adminBg = new android.graphics.drawable.GradientDrawable();
            adminBg.setColor(android.graphics.Color.parseColor("#C62828"));
            adminBg.setCornerRadius(dpToPx(20));
            textAdminBadge.setBackground(adminBg);
            textAdminBadge.setVisibility(View.VISIBLE);
        } else {
            textAdminBadge.setVisibility(View.GONE);
        }

        // Username
        if (profile.username != null && !profile.username.isEmpty()) {
            // A null or empty username hides the line instead of showing a lone "#".
            textUsername.setText("#" + profile.username);
            textUsername.setVisibility(View.VISIBLE);
        } else {
            textUsername.setVisibility(View.GONE);
        }

        // 👇 APLICA OS ESTILOS DO HELPER NO PERFIL PÚBLICO
        NameStyleHelper.applyStyle(this, textName, profile.nameFont, profile.nameColor, profile.nameEffect);

        // Badge do Plano
        if (profile.isPremium && profile.planName != null) {
            textPlanBadge.setText(profile.planName);
            textPlanBadge.setVisibility(View.VISIBLE);

            android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
            bg.setColor(accentColor);
            bg.setCornerRadius(dpToPx(20));
            textPlanBadge.setBackground(bg);
        } else {
            textPlanBadge.setVisibility(View.GONE);
        }

        // 👇 OCULTAR O CONTAINER INTEIRO SE NÃO TIVER NENHUM BADGE
        boolean hasBadges = textAdminBadge.getVisibility() == View.VISIBLE || textPlanBadge.getVisibility() == View.VISIBLE;
        layoutBadges.setVisibility(hasBadges ? View.VISIBLE : View.GONE);

        // "Membro desde"
        if (profile.memberSince != null && !profile.memberSince.isEmpty()) {
            // Prefixes the reformatted date, so an ISO-style value such as "YYYY-MM-DDThh:mm:ss"
            // is shown as "DD/MM/YYYY".
            textMemberSince.setText("Membro desde " + formatDate(profile.memberSince));
            textMemberSince.setVisibility(View.VISIBLE);
        } else {
            textMemberSince.setVisibility(View.GONE);
        }

        // Stats
        if (profile.stats != null) {
            textStatsComments.setText(String.valueOf(profile.stats.comments));
            textStatsReviews.setText(String.valueOf(profile.stats.reviews));
            textStatsFavorites.setText(String.valueOf(profile.stats.favorites));
        }

        // Verificação de bloco vazio (Edge Case)
        boolean hasPosted = bindContentSection(profile.isAdmin, profile.postedContents, textPostedContentsHeader, recyclerPostedContents);
        boolean hasUpdated = bindContentSection(profile.isAdmin, profile.updatedContents, textUpdatedContentsHeader, recyclerUpdatedContents);
        boolean hasReviews = bindRecentReviews(profile.recentReviews);

        // The empty panel appears only when all three sections are hidden; for a non-admin with no
        // reviews, it appears even if content lists were sent.
        if (!hasPosted && !hasUpdated && !hasReviews) {
            emptyContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted and updated titles are shown only for admin profiles; for anyone else the section is
     * hidden and false is returned whatever the list holds.
     */
    private boolean bindContentSection(boolean isAdmin, List<Content> contents, TextView headerTextView, RecyclerView recyclerView) {
        if (!isAdmin || contents == null || contents.isEmpty()) {
            headerTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            // Dropping the adapter releases the old list, so a hidden section does not keep
            // holding the previous profile's items.
            recyclerView.setAdapter(null);
            return false;
        }

        // Each bind builds a fresh adapter whose click callback routes through onContentSelected
        // to the detail screen.
        ContentCardAdapter adapter = new ContentCardAdapter(this::onContentSelected);
        adapter.setItems(contents);
        recyclerView.setAdapter(adapter);
        headerTextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        return true;
    }

    private boolean bindRecentReviews(List<PublicProfile.RecentReview> reviews) {
        // A null list and an empty list are handled alike: the header and list are hidden, the
        // adapter is removed and false is returned.
        if (reviews == null || reviews.isEmpty()) {
            textRecentReviewsHeader.setVisibility(View.GONE);
            recyclerRecentReviews.setVisibility(View.GONE);
            recyclerRecentReviews.setAdapter(null);
            return false;
        }

        // The adapter keeps a reference to the activity for inflating rows, converting sizes,
        // formatting dates and opening details.
        RecentReviewAdapter adapter = new RecentReviewAdapter(this, reviews);
        recyclerRecentReviews.setAdapter(adapter);
        textRecentReviewsHeader.setVisibility(View.VISIBLE);
        recyclerRecentReviews.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * The position the card adapter passes is not needed; only the content decides which screen
     * opens.
     */
    private void onContentSelected(Content content, int position) {
        openDetailFromContent(content);
    }

    /**
     * Entry point for review rows; it maps a review to the same id-and-type routing that content
     * cards use.
     */
    public final void openDetailFromReview(PublicProfile.RecentReview review) {
        openContentDetail(review.contentId, review.contentType);
    }

    private void openDetailFromContent(Content content) {
        // A null card is ignored, so a click on an empty slot does nothing.
        if (content == null) return;
        openContentDetail(content.id, content.type);
    }

    private void openContentDetail(long contentId, String contentType) {
        // Without a type or a positive id, no screen can be chosen, so the tap is ignored.
        if (contentType == null || contentId <= 0) return;

        // Lower-casing makes the match ignore case, so "Series" and "ANIME" route the same as
        // their lower-case forms.
        String normalizedType = contentType.toLowerCase();
        if ("serie".equals(normalizedType)
                || "series".equals(normalizedType)
                || "anime".equals(normalizedType)
                || "animes".equals(normalizedType)) {
            Intent intent = new Intent(this, DetailSeriesActivity.class);
            intent.putExtra("extra_content_id", contentId);
            // Singular and plural anime spellings become "anime", and both series spellings become
            // "series", so the detail screen receives one of two fixed values.
            intent.putExtra("extra_content_type", "anime".equals(normalizedType) || "animes".equals(normalizedType)
                    ? "anime"
                    : "series");
            startActivity(intent);
            return;
        }

        // Any type that is not series or anime, such as a movie or an unknown value, falls through
        // to the movie detail screen.
        Intent intent = new Intent(this, DetailMovieActivity.class);
        intent.putExtra("extra_content_id", contentId);
        startActivity(intent);
    }

    final int dpToPx(int dp) {
        // Scales by screen density and truncates toward zero; for example 2dp at density 2.75
        // gives 5.5, stored as 5 pixels.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    final String formatDate(String dateStr) {
        if (dateStr == null || dateStr.isEmpty()) return "";
        try {
            // Keeps only the part before "T", so a timestamp and a bare "YYYY-MM-DD" date both
            // reduce to the date.
            String datePart = dateStr.contains("T") ? dateStr.split("T")[0] : dateStr;
            String[] parts = datePart.split("-");
            // Reorders the year, month and day pieces into day/month/year. Text with fewer than
            // three hyphen-separated parts throws here, and the catch returns the input unchanged.
            return parts[2] + "/" + parts[1] + "/" + parts[0];
        } catch (Exception e) {
            return dateStr;
        }
    }

    // ================================================================
    // ADAPTER DO RECYCLER PARA REVIEWS
    // ================================================================
    private static class RecentReviewAdapter extends RecyclerView.Adapter<RecentReviewAdapter.VH> {

        /**
         * The owning activity, used as context and as the target for review taps; the adapter does
         * not outlive the screen's list.
         */
        private final PublicProfileActivity activity;
        /**
         * The list passed in is used directly and not copied, so its size and order decide the
         * rows shown.
         */
        private final List<PublicProfile.RecentReview> items;

        public RecentReviewAdapter(PublicProfileActivity activity, List<PublicProfile.RecentReview> items) {
            this.activity = activity;
            this.items = items;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Views are looked up once per holder here, so binding only fills them in and does not
            // search the row again.
            View view = activity.getLayoutInflater().inflate(R.layout.item_public_profile_review, parent, false);
            VH holder = new VH(view);
            holder.imgPoster = view.findViewById(R.id.imgPoster);
            holder.textContentTitle = view.findViewById(R.id.textContentTitle);
            holder.textDate = view.findViewById(R.id.textDate);
            holder.textReviewComment = view.findViewById(R.id.textReviewComment);
            holder.starsContainer = view.findViewById(R.id.starsContainer);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Rows are recycled, so every view below is set on each bind, in both the present and
            // absent cases, to avoid showing data from a previous review.
            PublicProfile.RecentReview review = items.get(position);

            // Load Poster
            if (review.contentPoster != null && !review.contentPoster.isEmpty()) {
                Glide.with(holder.itemView.getContext())
                        .load(review.contentPoster)
                        .centerCrop()
                        .into(holder.imgPoster);
            } else {
                // Clearing cancels any pending poster load for this recycled row, so a late image
                // cannot replace the fallback background set next.
                Glide.with(holder.itemView.getContext()).clear(holder.imgPoster);
                holder.imgPoster.setImageResource(R.drawable.bg_card_surface);
            }

            holder.textContentTitle.setText(review.contentTitle != null ? review.contentTitle : "");

            // Draw Stars
            holder.starsContainer.removeAllViews();
            int diameter = activity.dpToPx(13);
            int gold = activity.getColor(R.color.warning);
            int empty = activity.getColor(R.color.text_tertiary);

            // Always draws five stars; those whose index is at most the rating are filled and
            // tinted, the rest outlined. A rating of 3 fills stars 1 to 3 and leaves 4 and 5
            // empty.
            for (int j = 1; j <= 5; j++) {
                ImageView iv = new ImageView(activity);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(diameter, diameter);
                // The 1dp gap goes only before stars 2 to 5, so the row has no leading margin.
                if (j > 1) p.setMarginStart(activity.dpToPx(1));
                iv.setLayoutParams(p);
                if (j <= review.rating) {
                    iv.setImageResource(R.drawable.ic_star_filled);
                    iv.setColorFilter(gold);
                } else {
                    iv.setImageResource(R.drawable.ic_star);
                    iv.setColorFilter(empty);
                }
                holder.starsContainer.addView(iv);
            }

            // Uses the activity's formatter, so a missing date shows as empty text and an
            // unparseable one is shown as sent.
            holder.textDate.setText(activity.formatDate(review.createdAt));

            // An empty comment hides the text view, so a rating-only review shows no blank line.
            if (review.comment != null && !review.comment.isEmpty()) {
                holder.textReviewComment.setText(review.comment);
                holder.textReviewComment.setVisibility(View.VISIBLE);
            } else {
                holder.textReviewComment.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind so that it captures the review now in this
            // row, not the one the holder showed before.
            holder.itemView.setOnClickListener(v -> activity.openDetailFromReview(review));
        }

        @Override
        public int getItemCount() {
            // The row count comes straight from the list handed to the constructor.
            return items.size();
        }

        /**
         * Plain holder whose fields are filled by onCreateViewHolder right after construction
         * instead of in this constructor.
         */
        public static final class VH extends RecyclerView.ViewHolder {
            public ImageView imgPoster;
            public TextView textContentTitle;
            public TextView textDate;
            public TextView textReviewComment;
            public LinearLayout starsContainer;

            public VH(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /** A posted or updated title (AccessTokenActivity$$ExternalSyntheticLambda6). */
    public static void $r8$lambda$Nz5veomx8pSgPw_hpVpo_rMHW8g(PublicProfileActivity activity, Content content, int position) {
        // Static forwarder that passes a content card tap and its position to the activity's
        // onContentSelected.
        activity.onContentSelected(content, position);
    }
}

/*
 * Shows one feed post full-height in a bottom sheet and turns taps into media viewers, comments,
 * reactions, promo copying, an external link and the author profile. newInstance serializes the
 * post to JSON in the arguments, and onCreate rebuilds it into the post field, which every later
 * method reads and changes in place. onStart sizes and expands the sheet. onViewCreated either
 * dismisses the sheet (no post) or calls bindPost to fill every section. Comment-count and
 * reaction callbacks update the post, refresh the matching views only while a view exists, and
 * then pass the post to the listener.
 */
package com.belbezo.cinevs.ui.feed;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.FeedPost;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.ui.profile.PublicProfileActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import com.belbezo.cinevs.utils.RangesKt;
import com.belbezo.cinevs.utils.DurationKt;

public class FeedPostBottomSheet extends BottomSheetDialogFragment {

    /**
     * Argument key that carries the post; it is written by newInstance and read back in onCreate.
     */
    private static final String ARG_POST_JSON = "post_json";

    /**
     * Null until onCreate restores it, and still null when the arguments carry no JSON, which
     * makes onViewCreated dismiss the sheet. Comment and reaction callbacks change this object in
     * place.
     */
    public FeedPost post;

    public interface OnPostUpdatedListener {
        void onPostUpdated(FeedPost post);
    }

    /**
     * Kept only in this field, not in the arguments, so a fragment instance rebuilt by the system
     * has no listener until one is set again.
     */
    public OnPostUpdatedListener listener;

    /**
     * Because of the Gson round trip, the sheet works on its own copy of the post. The caller's
     * object is never changed, and updates reach the caller only through the listener.
     */
    public static FeedPostBottomSheet newInstance(@NonNull FeedPost post) {
        FeedPostBottomSheet sheet = new FeedPostBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_POST_JSON, new Gson().toJson(post));
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the theme to apply.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        if (getArguments() != null) {
            String json = getArguments().getString(ARG_POST_JSON);
            // A missing or empty JSON string leaves post null.
            if (json != null && !json.isEmpty()) {
                post = new Gson().fromJson(json, FeedPost.class);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_feed_post_detail, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) return;

        // The material bottom sheet container inside the dialog. If it is not found, the sheet
        // keeps its default size.
        View bottomSheet = dialog.findViewById(com.belbezo.cinevs.R.id.design_bottom_sheet);
        if (bottomSheet == null) return;

        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        // Height and peek height are set to the same value, so even the collapsed state shows the
        // full sheet. For example, a 2000 px tall screen gives 1800 px.
        int peekHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.90f);
        bottomSheet.getLayoutParams().height = peekHeight;
        behavior.setPeekHeight(peekHeight);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Dismissing with state loss allowed avoids an exception if the host's state was already
        // saved.
        if (post == null) {
            dismissAllowingStateLoss();
            return;
        }

        // Remove card margins for fullscreen feel
        View card = view.findViewById(R.id.postCard);
        // Margins are zeroed only when the view is a MaterialCardView, and the cast assumes its
        // parent supplies margin layout params.
        if (card instanceof com.google.android.material.card.MaterialCardView) {
            ViewGroup.MarginLayoutParams cp =
                    (ViewGroup.MarginLayoutParams) card.getLayoutParams();
            cp.setMargins(0, 0, 0, 0);
            ((com.google.android.material.card.MaterialCardView) card).setLayoutParams(cp);
        }

        bindPost(view);
    }

    /**
     * Reads the accent color once and fills each section from post. Every section both sets
     * content and toggles visibility, so a layout default never shows through for a missing field.
     */
    private void bindPost(@NonNull View root) {
        int accentColor = ThemeManager.getInstance().currentAccent;

        FrameLayout avatarContainer = root.findViewById(R.id.avatarContainer);
        ImageView imgAvatar = root.findViewById(R.id.imgAuthorAvatar);
        ImageView imgDecoration = root.findViewById(R.id.imgAuthorDecoration);
        ImageView iconPin = root.findViewById(R.id.iconPin);
        ImageView imgMedia = root.findViewById(R.id.imgMedia);
        ImageView iconPlayOverlay = root.findViewById(R.id.iconPlayOverlay);
        TextView textAuthor = root.findViewById(R.id.textAuthor);
        TextView textUsername = root.findViewById(R.id.textUsername);
        TextView textDate = root.findViewById(R.id.textDate);
        TextView textTitle = root.findViewById(R.id.textTitle);
        TextView textBody = root.findViewById(R.id.textBody);
        TextView textPromoCode = root.findViewById(R.id.textPromoCode);
        TextView textPromoDiscount = root.findViewById(R.id.textPromoDiscount);
        TextView textLink = root.findViewById(R.id.textLink);
        TextView textLikes = root.findViewById(R.id.textLikes);
        TextView textComments = root.findViewById(R.id.textComments);
        android.widget.TextView textViews = root.findViewById(R.id.textViews);
        LinearLayout promoContainer = root.findViewById(R.id.promoContainer);
        LinearLayout reactionStack = root.findViewById(R.id.reactionsStack);
        View mediaContainer = root.findViewById(R.id.mediaContainer);
        View btnReact = root.findViewById(R.id.btnReact);

        View btnComments  = root.findViewById(R.id.btnComments);

        // Pin
        iconPin.setVisibility(post.isPinned ? View.VISIBLE : View.GONE);
        // Tinted with the theme accent only when shown.
        if (post.isPinned)
            iconPin.setImageTintList(ColorStateList.valueOf(accentColor));

        FeedPost.AuthorProfile profile = post.profile;
        // With no profile there is no avatar URL and no decoration, so the placeholder shows and
        // the decoration is hidden.
        String avatarUrl = profile != null ? profile.getDisplayAvatar() : null;
        ShopItem decoration = profile != null ? profile.avatarDecoration : null;

        // Avatar
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(root.getContext())
                    .load(avatarUrl)
                    .circleCrop()
                    .placeholder(R.drawable.avatar_placeholder)
                    .into(imgAvatar);
        } else {
            imgAvatar.setImageResource(R.drawable.avatar_placeholder);
        }

        // Decoration: asset URL, falling back to the image URL, downloaded as a file
        if (decoration != null) {
            // Only a null assetUrl falls back to imageUrl. An empty assetUrl is kept and leads to
            // the hidden branch below.
            String decoUrl = decoration.assetUrl != null ? decoration.assetUrl : decoration.imageUrl;

            if (!TextUtils.isEmpty(decoUrl)) {
                imgDecoration.setVisibility(View.VISIBLE);
                // First fetches the decoration as a local file, then loads that file into the view
                // with a second request. Clearing the first target empties the view.
                RequestBuilder<java.io.File> decoRequest =
                        Glide.with(root.getContext())
                                .asFile()
                                .load(decoUrl);
                decoRequest
                        .into(new com.bumptech.glide.request.target.CustomTarget<
                                java.io.File>() {
                            @Override
                            public void onResourceReady(@NonNull java.io.File r,
                                                        @Nullable com.bumptech.glide.request.transition.Transition<
                                                                ? super java.io.File> transition) {
                                Glide.with(imgDecoration).load(r).into(imgDecoration);
                            }
                            @Override
                            public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
                                imgDecoration.setImageDrawable(null);
                            }
                        });
            } else {
                imgDecoration.setVisibility(View.GONE);
            }
        } else {
            // no equiped deco
            imgDecoration.setVisibility(View.GONE);
        }

        // ── Author row ────────────────────────────────────────────────────
        String authorDisplay = post.authorName != null ? post.authorName : "CineVS";
        if (post.isAdmin) {
            // Two spaces are appended, and the badge span replaces only the last one, so the first
            // space separates the name from the badge. At density 3 the badge is 14 × 3 = 42 px
            // square.
            SpannableString ss = new SpannableString(authorDisplay + "  ");
            Drawable badge = textAuthor.getContext()
                    .getDrawable(R.drawable.ic_verified);
            if (badge != null) {
                int sz = (int)(14 *
                        textAuthor.getResources().getDisplayMetrics().density);
                badge.setBounds(0, 0, sz, sz);
                ss.setSpan(new ImageSpan(badge,
                                ImageSpan.ALIGN_BASELINE),
                        ss.length() - 1, ss.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textAuthor.setText(ss);
        } else {
            textAuthor.setText(authorDisplay);
        }

        // Username
        if (profile != null && profile.username != null && !profile.username.isEmpty()) {
            // Reads through post.profile, the same object already checked as profile.
            textUsername.setText("#" + post.profile.username);
            textUsername.setVisibility(View.VISIBLE);
        } else {
            textUsername.setVisibility(View.GONE);
        }

        // Date
        String timeStr = post.publishedAt != null ? post.publishedAt : post.createdAt;
        textDate.setText(formatRelativeTime(timeStr));

        // Title
        if (post.title != null && !post.title.isEmpty()) {
            textTitle.setText(post.title);
            textTitle.setVisibility(View.VISIBLE);
            // Fullscreen - remove ellipsize
            textTitle.setMaxLines(Integer.MAX_VALUE);
            textTitle.setEllipsize(null);
        } else {
            textTitle.setVisibility(View.GONE);
        }

        // Body - full
        if (post.body != null && !post.body.isEmpty()) {
            textBody.setText(post.body);
            textBody.setVisibility(View.VISIBLE);
            // No line limit - display all
            textBody.setMaxLines(Integer.MAX_VALUE);
            textBody.setEllipsize(null);
        } else {
            textBody.setVisibility(View.GONE);
        }

        // Media
        if (post.media != null && !post.media.isEmpty()) {
            // Only the first media entry is shown. isVideo controls both the play overlay and
            // where a tap goes, while a YouTube id swaps the thumbnail source for an image URL
            // built from that id.
            String mediaUrl = post.media.get(0);
            boolean isVideo = RangesKt.isPlayableVideo(mediaUrl);
            String ytId     = RangesKt.extractYouTubeVideoId(mediaUrl);
            String imgSrc   = ytId != null
                    ? "https://img.youtube.com/vi/" +
                    ytId + "/hqdefault.jpg"
                    : mediaUrl;

            mediaContainer.setVisibility(View.VISIBLE);
            iconPlayOverlay.setVisibility(isVideo ? View.VISIBLE : View.GONE);

            Glide.with(root.getContext())
                    .load(imgSrc)
                    .centerCrop()
                    .into(imgMedia);

            // The click captures the original media URL, not the thumbnail, so the opened media is
            // the full item.
            mediaContainer.setOnClickListener(v ->
                    openMedia(mediaUrl, isVideo));
        } else {
            mediaContainer.setVisibility(View.GONE);
        }

        // ── Promo ─────────────────────────────────────────────────────────
        String promo = post.promoCode != null ? post.promoCode : post.couponCode;
        if (promo != null && !promo.isEmpty()) {
            promoContainer.setVisibility(View.VISIBLE);
            textPromoCode.setText(promo);
            if (post.promoDiscount != null && !post.promoDiscount.isEmpty()) {
                // The discount is shown as stored; for example "15" becomes "-15%".
                textPromoDiscount.setText("-" + post.promoDiscount + "%");
                textPromoDiscount.setVisibility(View.VISIBLE);
                textPromoDiscount.setTextColor(accentColor);
            } else {
                textPromoDiscount.setVisibility(View.GONE);
            }
            promoContainer.setOnClickListener(v -> copyPromoCode(promo));
        } else {
            promoContainer.setVisibility(View.GONE);
        }

        // ── Link ──────────────────────────────────────────────────────────
        if (post.linkUrl != null && !post.linkUrl.isEmpty()) {
            // Only a null label gets the default text; an empty label shows as empty.
            String label = post.linkLabel != null ? post.linkLabel : "Saiba mais";
            textLink.setText(label);
            textLink.setTextColor(accentColor);
            textLink.setVisibility(View.VISIBLE);
            // The URL is read from post when tapped, not when bound.
            textLink.setOnClickListener(v -> openExternalLink(post.linkUrl));
        } else {
            textLink.setVisibility(View.GONE);
        }

        // ── Reactions stack ───────────────────────────────────────────────
        reactionStack.removeAllViews();
        bindReactionStack(root, reactionStack, post.reactionCounts);

        // ── Likes, comments, views counters ───────────────────────────────
        textLikes.setText(formatCount(post.likesCount));
        textComments.setText(formatCount(post.commentsCount));
        textViews.setText(formatCount(post.viewsCount));

        // When there is no user reaction, the likes text keeps the layout's color; only
        // refreshReactionUi resets it.
        if (post.userReaction != null &&
                !post.userReaction.isEmpty()) {
            textLikes.setTextColor(
                    getReactionColor(post.userReaction));
        }

        // ── Click listeners ───────────────────────────────────────────────
        btnReact.setOnClickListener(v -> showReactionPicker(v));
        btnComments.setOnClickListener(v -> openComments());

        // ── Open author profile ───────────────────────────────────────────
        if (profile != null && profile.id > 0) {
            avatarContainer.setOnClickListener(v ->
                    PublicProfileActivity.start(
                            requireContext(), post.profile.id));
        }
    }

    /**
     * Opens the comments sheet through the parent fragment manager and keeps this sheet's comment
     * counter in step with the changes reported from there.
     */
    private void openComments() {
        FeedCommentsBottomSheet sheet =
                FeedCommentsBottomSheet
                        .newInstance(post.id);

        // Update comment count - also update main feedpage
        sheet.setOnCommentCountChangedListener(delta -> {
            post.commentsCount += delta;
            // Keeps the count from going below zero; for example, a count of 1 with a delta of -2
            // becomes 0.
            if (post.commentsCount < 0) post.commentsCount = 0;

            // Update counter here
            View root = getView();
            // If this sheet's view is gone, only the post and the listener are updated.
            if (root != null) {
                ((TextView) root.findViewById(R.id.textComments))
                        .setText(formatCount(post.commentsCount));
            }

            // Notify the listener
            if (listener != null) {
                listener.onPostUpdated(post);
            }
        });

        sheet.show(getParentFragmentManager(), "FeedCommentsBottomSheet");
    }

    /**
     * Icons are sorted by count, highest first, and entries with a count of zero or less are
     * skipped. Each icon is 20 dp, and every icon after the first overlaps the previous one by 6
     * dp. For example, {love:5, like:12, sad:0} draws like, then love. A non-empty map whose
     * counts are all zero draws nothing, not the placeholder.
     */
    private void bindReactionStack(View v, LinearLayout stack, java.util.Map<String, Integer> counts) {
        boolean hasReactions = counts != null && !counts.isEmpty();
        int px20 = (int)(20 * v.getContext().getResources().getDisplayMetrics().density);

        if (hasReactions) {
            java.util.List<java.util.Map.Entry<String, Integer>> sorted =
                    new java.util.ArrayList<>(counts.entrySet());
            // Collections.sort is stable, so equal counts keep the map's iteration order.
            java.util.Collections.sort(sorted, (a, b) -> b.getValue().compareTo(a.getValue()));
            int stackMarginPx = (int)(-6 * v.getContext().getResources().getDisplayMetrics().density);
            int index = 0;
            for (java.util.Map.Entry<String, Integer> entry : sorted) {
                if (entry.getValue() <= 0) continue;
                android.widget.ImageView icon = new android.widget.ImageView(v.getContext());
                android.widget.LinearLayout.LayoutParams lp =
                        new android.widget.LinearLayout.LayoutParams(px20, px20);
                if (index > 0) lp.setMarginStart(stackMarginPx);
                icon.setLayoutParams(lp);
                icon.setImageResource(getReactionDrawable(entry.getKey()));
                icon.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
                stack.addView(icon);
                index++;
            }
        } else {
            // A null or empty map shows a single tinted outline heart instead.
            android.widget.ImageView icon = new android.widget.ImageView(v.getContext());
            android.widget.LinearLayout.LayoutParams lp =
                    new android.widget.LinearLayout.LayoutParams(px20, px20);
            icon.setLayoutParams(lp);
            icon.setImageResource(R.drawable.ic_heart_outline);
            icon.setImageTintList(android.content.res.ColorStateList.valueOf(0xFF9E9E9E));
            stack.addView(icon);
        }
    }

    /**
     * Static form of the media click: it opens the given URL with the given video flag and ignores
     * the view.
     */
    public static void $r8$lambda$sqktUq8C_hSifvNR6_vb8S_yKvI(FeedPostBottomSheet sheet, String url, boolean isVideo, View v) {
        sheet.openMedia(url, isVideo);
    }

    /**
     * Static form of the promo click: it copies the given code and ignores the view.
     */
    public static void $r8$lambda$oRxxlexKR_ayIWZ4N5HhM_kYy6g(FeedPostBottomSheet sheet, String promo, View v) {
        sheet.copyPromoCode(promo);
    }

    /** Same as the count listener set in openComments. */
    public static void $r8$lambda$uMvhEnTE26LdCECp1BxuWJO2DSQ(FeedPostBottomSheet sheet, int delta) {
        // Same clamp at zero as in openComments, written with Math.max.
        sheet.post.commentsCount = Math.max(0, sheet.post.commentsCount + delta);
        View root = sheet.getView();
        if (root != null) {
            ((TextView) root.findViewById(R.id.textComments)).setText(sheet.formatCount(sheet.post.commentsCount));
        }
        if (sheet.listener != null) sheet.listener.onPostUpdated(sheet.post);
    }

    /**
     * The isVideo flag alone picks the route. A URL that isPlayableVideo rejects goes to the image
     * viewer, even if it contains a YouTube id.
     */
    private void openMedia(@NonNull String url, boolean isVideo) {
        if (isVideo) {
            // A video with a YouTube id is handed to openYouTube as the full URL. Any other video
            // goes to the in-app player under the "video_url" extra.
            String ytId = RangesKt.extractYouTubeVideoId(url);
            if (ytId != null) {
                // YouTube
                RangesKt.openYouTube(requireContext(), url);
            } else {
                // Direct video - open FeedVideoPlayer
                android.content.Intent i = new android.content.Intent(
                        requireContext(), FeedVideoPlayerActivity.class);
                i.putExtra("video_url", url);
                startActivity(i);
            }
        } else {
            // Image - open in ImageViewerActivity
            android.content.Intent i = new android.content.Intent(
                    requireContext(), ImageViewerActivity.class);
            // The image viewer gets the URL under the "image_url" extra.
            i.putExtra("image_url", url);
            startActivity(i);
        }
    }

    /**
     * The popup layout's container children are matched by index to the types array, so the layout
     * must hold at least five buttons in the order like, love, fire, sad, angry.
     */
    private void showReactionPicker(@NonNull View anchor) {
        if (post == null) return;

        android.view.View pickerView = android.view.LayoutInflater.from(requireContext())
                .inflate(R.layout.popup_reactions, null);

        android.widget.PopupWindow popup = new android.widget.PopupWindow(
                pickerView,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                true);

        popup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        popup.setElevation(8f);

        String[] types = {"like", "love", "fire", "sad", "angry"};

        android.widget.LinearLayout container =
                pickerView.findViewById(R.id.reactionsContainer);

        for (int i = 0; i < types.length; i++) {
            View btn = container.getChildAt(i);
            final String type = types[i];
            // The user's current reaction is drawn fully opaque and scaled by 1.3, while the
            // others are dimmed to 0.7 alpha.
            boolean isActive = type.equals(post.userReaction);
            btn.setAlpha(isActive ? 1.0f : 0.7f);
            btn.setScaleX(isActive ? 1.3f : 1.0f);
            btn.setScaleY(isActive ? 1.3f : 1.0f);

            // Each button dismisses the popup before sending, so one tap sends one request.
            btn.setOnClickListener(v -> {
                popup.dismiss();
                sendReaction(type);
            });
        }

        // Moves the popup above the anchor. The y offset is the anchor height plus 120 dp, so with
        // a 48 px anchor at density 2 the offset is -48 - 240 = -288 px, putting the popup's top
        // 240 px above the anchor's top.
        popup.showAsDropDown(anchor, 0, -anchor.getHeight() - dpToPx(120));
    }

    /**
     * Sends {"type": type} for this post. Tapping the current reaction sends the same type again,
     * and the response's reacted flag decides whether the post ends up with a reaction. Error and
     * failure results leave the post and the UI unchanged.
     */
    private void sendReaction(@NonNull String type) {
        java.util.Map<String, String> body = new java.util.HashMap<>();
        body.put("type", type);

        com.belbezo.cinevs.api.ApiClient.enqueue(
                com.belbezo.cinevs.api.ApiClient.getService()
                        .feedPostReact(post.id, body),
                new com.belbezo.cinevs.api.ApiCallback<com.belbezo.cinevs.models.responses.FeedReactResponse>() {
                    @Override
                    public void onSuccess(@NonNull com.belbezo.cinevs.models.responses.FeedReactResponse response) {
                        // When reacted is false the user reaction is cleared. The likes count and
                        // the counts map are then replaced by the server's values.
                        post.userReaction = response.reacted ? response.type : null;
                        post.likesCount = response.likesCount;
                        post.reactionCounts = response.reactionCounts;
                        // Refresh the reaction UI
                        View root = getView();
                        if (root != null) refreshReactionUi();
                        // The listener hears about the change even when this sheet no longer has a
                        // view.
                        if (listener != null) listener.onPostUpdated(post);
                    }
                    @Override
                    public void onError(int code, String message) {}
                    @Override
                    public void onFailure(Throwable t) {}
                });
    }

    /**
     * Rebinds only the reaction stack and the likes counter from post. Unlike bindPost, it resets
     * the likes color to the neutral value when there is no reaction.
     */
    public final void refreshReactionUi() {
        View root = getView();
        if (root == null) return;

        LinearLayout reactionStack = root.findViewById(R.id.reactionsStack);
        TextView textLikes = root.findViewById(R.id.textLikes);

        reactionStack.removeAllViews();
        bindReactionStack(root, reactionStack, post.reactionCounts);

        textLikes.setText(formatCount(post.likesCount));
        textLikes.setTextColor(post.userReaction != null
                && !post.userReaction.isEmpty()
                ? getReactionColor(post.userReaction)
                : 0xFF9E9E9E);
    }

    /**
     * A null or unrecognized type, including "like", maps to the like icon.
     */
    private int getReactionDrawable(@Nullable String type) {
        if (type == null) return R.drawable.ic_react_like;
        switch (type) {
            case "love":  return R.drawable.ic_react_love;
            case "fire":  return R.drawable.ic_react_fire;
            case "sad":   return R.drawable.ic_react_sad;
            case "angry": return R.drawable.ic_react_angry;
            default:      return R.drawable.ic_react_like;
        }
    }

    /**
     * If the clipboard service is unavailable, nothing is copied and no message is shown.
     */
    private void copyPromoCode(@NonNull String code) {
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) requireContext()
                        .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(
                    android.content.ClipData.newPlainText("C\u00f3digo", code));
            DurationKt.show(
                    requireContext(),
                    1,
                    "C\u00f3digo copiado: " + code);
        }
    }

    private void openExternalLink(@NonNull String url) {
        try {
            // Any exception is swallowed, for example when no app can handle the URI, so a bad
            // link does nothing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
        }
    }

    /**
     * Only null returns the neutral color. "like" and any unknown type fall to the default case.
     */
    private int getReactionColor(@Nullable String type) {
        if (type == null) return 0xFF9E9E9E;
        switch (type) {
            case "love":  return 0xFFE91E63;
            case "fire":  return 0xFFFF9800;
            case "sad":   return 0xFF9C27B0;
            case "angry": return 0xFFF44336;
            default:      return 0xFF2196F3;
        }
    }

    /**
     * One decimal place with a US locale: 999 → "999", 1500 → "1.5k", 2345678 → "2.3M". Rounding
     * can make 999999 show as "1000.0k". Negative values are printed as they are.
     */
    private String formatCount(int count) {
        if (count >= 1_000_000) return String.format(
                Locale.US, "%.1fM", count / 1_000_000.0);
        if (count >= 1_000)     return String.format(
                Locale.US, "%.1fk", count / 1000.0);
        return String.valueOf(count);
    }

    /**
     * Returns an abbreviated relative time at minute resolution, "" for null input, and the raw
     * string when neither format parses.
     */
    private String formatRelativeTime(String iso) {
        if (iso == null) return "";
        try {
            // Both patterns read the time as UTC. The first expects a fraction, cut to three
            // digits before parsing, and a literal Z; the second a plain "yyyy-MM-dd HH:mm:ss".
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            java.util.Date date = null;
            try {
                // The regex trims a longer fraction to three digits so the SSS pattern fits; for
                // example ".123456Z" becomes ".123Z". Input without a fraction fails here and
                // falls through to the plain format.
                date = sdf.parse(iso.replaceFirst("(\\.\\d{3})\\d*Z$", "$1Z"));
            } catch (ParseException ignored) {
                // Fall back to the plain date-time format below
            }
            if (date == null) {
                SimpleDateFormat sdf2 = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
                // If this second parse fails, the outer catch returns the input string unchanged.
                date = sdf2.parse(iso);
            }
            if (date == null) return iso;
            return android.text.format.DateUtils.getRelativeTimeSpanString(
                    date.getTime(), System.currentTimeMillis(),
                    android.text.format.DateUtils.MINUTE_IN_MILLIS,
                    android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE
            ).toString();
        } catch (ParseException e) {
            return iso;
        }
    }

    /**
     * Needs an attached context, because requireContext throws otherwise.
     */
    private int dpToPx(int dp) {
        return (int)(dp * requireContext().getResources().getDisplayMetrics().density);
    }

    public void setOnPostUpdatedListener(OnPostUpdatedListener l) {
        this.listener = l;
    }

    /**
     * Static form of a picker button's click: it dismisses the popup, then sends the chosen
     * reaction.
     */
    public static void onPopupItemClick(FeedPostBottomSheet sheet, android.widget.PopupWindow popup, String type, View v) {
        popup.dismiss();
        sheet.sendReaction(type);
    }
}

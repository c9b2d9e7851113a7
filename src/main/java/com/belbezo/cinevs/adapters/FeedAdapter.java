/*
 * Turns a list of FeedPost items into feed rows for a RecyclerView. onCreateViewHolder inflates
 * item_feed_post and caches its views in a FeedAdapter$ViewHolder. onBindViewHolder fills each
 * part of the row from the post, hides any part whose data is missing, and attaches click
 * listeners that act through the shared listener field. Counts are shortened by formatCount, dates
 * become relative times, and the author's decoration is loaded as an animated file through
 * FeedAdapter$1. updatePost replaces one post and refreshes only its row.
 */
package com.belbezo.cinevs.adapters;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbezo.cinevs.utils.ComposerKt$$ExternalSyntheticLambda0;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.FeedPost;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.ui.feed.FeedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.belbezo.cinevs.utils.RangesKt;


public final class FeedAdapter extends RecyclerView.Adapter {

    /**
     * The backing list is read by position. updatePost is the only method here that changes it, so
     * any direct change must be followed by a matching notify call.
     */
    public final ArrayList posts = new ArrayList();
    /**
     * Click listeners read this field when a tap happens, not at bind time, so setting or clearing
     * it later takes effect without a rebind.
     */
    public FeedListener listener;

    /**
     * Shortens a count to one decimal with a k or M suffix: 1500 gives "1.5k", 2500000 gives
     * "2.5M" and 999 stays "999". Rounding happens after the division, so 999999 gives "1000.0k".
     * Locale.US keeps the decimal point the same in every device language, and negative counts
     * come back unchanged.
     */
    public static String formatCount(int count) {
        if (count >= 1000000) {
            return String.format(Locale.US, "%.1fM", (double) count / 1000000.0d);
        }
        if (count >= 1000) {
            return String.format(Locale.US, "%.1fk", (double) count / 1000.0d);
        }
        return String.valueOf(count);
    }

    @Override
    public final int getItemCount() {
        return this.posts.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextView textLikes;
        int likesColor;
        FeedAdapter$ViewHolder holder = (FeedAdapter$ViewHolder) viewHolder;
        FeedPost post = (FeedPost) this.posts.get(position);
        int accent = ThemeManager.getInstance().currentAccent;
        // Visibility is set in both cases because the reused holder may still show the pin from a
        // previous post.
        holder.iconPin.setVisibility(post.isPinned ? View.VISIBLE : View.GONE);
        if (post.isPinned) {
            holder.iconPin.setImageTintList(ColorStateList.valueOf(accent));
        }
        FeedPost.AuthorProfile authorProfile = post.profile;
        String displayAvatar = authorProfile != null ? authorProfile.getDisplayAvatar() : null;
        FeedPost.AuthorProfile decorationProfile = post.profile;
        ShopItem decoration = decorationProfile != null ? decorationProfile.avatarDecoration : null;
        ImageView imgAvatar = holder.imgAuthorAvatar;
        // Clearing the Glide request first stops a load still running for the previous post from
        // replacing the placeholder.
        if (displayAvatar == null || displayAvatar.isEmpty()) {
            Glide.with(holder.itemView.getContext()).clear(imgAvatar);
            imgAvatar.setImageResource(R.drawable.avatar_placeholder);
        } else {
            Glide.with(holder.itemView.getContext()).load(displayAvatar).circleCrop().placeholder(R.drawable.avatar_placeholder).into(imgAvatar);
        }
        ImageView imgDecoration = holder.imgAuthorDecoration;
        // A load still running for the row's previous item is cancelled first.
        if (imgDecoration.getTag() instanceof FeedAdapter$1) Glide.with(imgDecoration.getContext()).clear((FeedAdapter$1) imgDecoration.getTag());
        if (decoration == null) {
            imgDecoration.setVisibility(View.GONE);
        } else {
            // assetUrl is preferred and imageUrl is used only when assetUrl is null, so an empty
            // assetUrl hides the decoration even if imageUrl is set.
            String assetUrl = decoration.assetUrl;
            if (assetUrl == null) {
                assetUrl = decoration.imageUrl;
            }
            if (assetUrl == null || assetUrl.isEmpty()) {
                imgDecoration.setVisibility(View.GONE);
            } else {
                // into() returns the FeedAdapter$1 target itself, and the tag keeps it for the
                // check above to clear on the next bind. Clearing it calls onLoadCleared, which
                // empties the image.
                imgDecoration.setVisibility(View.VISIBLE);
                // Decorations are animated PNGs, so they are loaded as files and decoded by the target
                imgDecoration.setTag(Glide.with(holder.itemView.getContext()).asFile().load(assetUrl).into(new FeedAdapter$1(holder, 0)));
            }
        }
        String authorName = post.authorName;
        // A missing author name falls back to "CineVS".
        if (authorName == null) {
            authorName = "CineVS";
        }
        if (post.isAdmin) {
            // Two spaces are appended and the last one is replaced by the verified badge, leaving
            // one space between the name and the icon.
            SpannableString spannableString = new SpannableString(authorName.concat("  "));
            Drawable drawable = holder.textAuthor.getContext().getDrawable(R.drawable.ic_verified);
            if (drawable != null) {
                // The badge is 14dp square, so at density 3.0 it is 42 pixels.
                int badgeSize = (int) (14.0f * holder.textAuthor.getResources().getDisplayMetrics().density);
                drawable.setBounds(0, 0, badgeSize, badgeSize);
                spannableString.setSpan(new ImageSpan(drawable, 1), spannableString.length() - 1, spannableString.length(), 33);
            }
            holder.textAuthor.setText(spannableString);
        } else {
            holder.textAuthor.setText(authorName);
        }
        FeedPost.AuthorProfile usernameProfile = post.profile;
        if (usernameProfile == null || usernameProfile.username == null || usernameProfile.username.isEmpty()) {
            holder.textUsername.setVisibility(View.GONE);
        } else {
            holder.textUsername.setText("#" + post.profile.username);
            holder.textUsername.setVisibility(View.VISIBLE);
        }
        // publishedAt is preferred and createdAt is used when it is null; with neither, the date
        // text is empty.
        String dateText = post.publishedAt;
        if (dateText == null) {
            dateText = post.createdAt;
        }
        if (dateText == null) {
            dateText = "";
        } else {
            try {
                SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US);
                isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date parsed;
                try {
                    // The regex cuts fractional seconds longer than three digits down to three
                    // before the UTC pattern is applied, so ".123456Z" becomes ".123Z". A fraction
                    // of exactly three digits is left as it is.
                    parsed = isoFormat.parse(dateText.replaceFirst("(\\.\\d{3})\\d+Z$", "$1Z"));
                } catch (ParseException e) {
                    parsed = null;
                }
                // Reached when the ISO pattern failed. The second pattern expects a space between
                // date and time and is also read as UTC.
                if (parsed == null) {
                    SimpleDateFormat plainFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    plainFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // If this pattern fails too, the outer catch leaves dateText as the raw
                    // string.
                    parsed = plainFormat.parse(dateText);
                }
                // The relative text is measured against the current clock with a one-minute
                // minimum resolution. It reflects the moment of binding and is not refreshed until
                // the row is bound again.
                dateText = parsed != null ? DateUtils.getRelativeTimeSpanString(parsed.getTime(), System.currentTimeMillis(), 60000L, 262144).toString() : dateText;
            } catch (ParseException e) {
            }
        }
        holder.textDate.setText(dateText);
        String title = post.title;
        if (title == null || title.isEmpty()) {
            holder.textTitle.setVisibility(View.GONE);
        } else {
            holder.textTitle.setText(post.title);
            holder.textTitle.setVisibility(View.VISIBLE);
        }
        String body = post.body;
        if (body == null || body.isEmpty()) {
            holder.textBody.setVisibility(View.GONE);
        } else {
            holder.textBody.setText(post.body);
            holder.textBody.setVisibility(View.VISIBLE);
        }
        if (post.media == null || post.media.isEmpty()) {
            holder.mediaContainer.setVisibility(View.GONE);
        } else {
            // Only the first media URL is shown. For a YouTube link, the image loaded is a
            // thumbnail URL built from the video id, while the click listener still gets the
            // original URL.
            String mediaUrl = post.media.get(0);
            boolean isPlayableVideo = RangesKt.isPlayableVideo(mediaUrl);
            String youTubeVideoId = RangesKt.extractYouTubeVideoId(mediaUrl);
            if (youTubeVideoId != null) {
                mediaUrl = "https://img.youtube.com/vi/" + youTubeVideoId + "/hqdefault.jpg";
            }
            holder.mediaContainer.setVisibility(View.VISIBLE);
            // The play overlay follows RangesKt.isPlayableVideo on the original URL, not on the
            // thumbnail.
            holder.iconPlayOverlay.setVisibility(isPlayableVideo ? View.VISIBLE : View.GONE);
            Glide.with(holder.itemView.getContext()).load(mediaUrl).centerCrop().into(holder.imgMedia);
            holder.mediaContainer.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda0(this, post, post.media.get(0), isPlayableVideo));
        }
        // couponCode is used only when promoCode is null, so an empty promoCode hides the block
        // even if couponCode is set.
        String promoCode = post.promoCode;
        if (promoCode == null) {
            promoCode = post.couponCode;
        }
        if (promoCode == null || promoCode.isEmpty()) {
            holder.promoContainer.setVisibility(View.GONE);
        } else {
            holder.promoContainer.setVisibility(View.VISIBLE);
            holder.textPromoCode.setText(promoCode);
            if (post.promoDiscount == null || post.promoDiscount.isEmpty()) {
                holder.textPromoDiscount.setVisibility(View.GONE);
            } else {
                // A discount of "15" is shown as "-15%" in the accent color.
                holder.textPromoDiscount.setText("-" + post.promoDiscount + "%");
                holder.textPromoDiscount.setVisibility(View.VISIBLE);
                holder.textPromoDiscount.setTextColor(accent);
            }
            // With id 0, a tap copies the code. The listener is attached only while the block is
            // visible.
            holder.promoContainer.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda1(this, post, 0));
        }
        String linkUrl = post.linkUrl;
        if (linkUrl == null || linkUrl.isEmpty()) {
            holder.textLink.setVisibility(View.GONE);
        } else {
            String linkLabel = post.linkLabel;
            // The default label applies only when linkLabel is null; an empty label is shown as
            // empty text.
            if (linkLabel == null) {
                linkLabel = "Saiba mais";
            }
            holder.textLink.setText(linkLabel);
            holder.textLink.setTextColor(accent);
            holder.textLink.setVisibility(View.VISIBLE);
            // With id 1, a tap opens linkUrl.
            holder.textLink.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda1(this, post, 1));
        }
        // The previous post's icons are removed first, because the holder is reused.
        holder.reactionsStack.removeAllViews();
        if (post.reactionCounts == null || post.reactionCounts.isEmpty()) {
            // With no counts, a single 20dp outline heart is shown in a fixed tint.
            ImageView emptyIcon = new ImageView(holder.itemView.getContext());
            int iconSize = (int) (holder.itemView.getContext().getResources().getDisplayMetrics().density * 20.0f);
            emptyIcon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
            emptyIcon.setImageResource(R.drawable.ic_heart_outline);
            emptyIcon.setImageTintList(ColorStateList.valueOf(-6381922));
            holder.reactionsStack.addView(emptyIcon);
        } else {
            ArrayList entries = new ArrayList(post.reactionCounts.entrySet());
            // The entries are copied and then sorted with the ComposerKt$$ExternalSyntheticLambda0
            // comparator with id 8, so post.reactionCounts itself is not reordered.
            Collections.sort(entries, new ComposerKt$$ExternalSyntheticLambda0(8));
            float density = holder.itemView.getContext().getResources().getDisplayMetrics().density;
            int iconSize = (int) (20.0f * density);
            // Each icon is 20dp, and icons after the first get a -6dp start margin so that they
            // overlap. At density 2.0 that is 40px icons with a -12px margin.
            int overlap = (int) ((-6.0f) * density);
            Iterator it = entries.iterator();
            // shown counts only the icons actually added, so the first visible icon gets no
            // negative margin even when earlier entries were skipped.
            int shown = 0;
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                // Entries with a count of zero or less are skipped.
                if (((Integer) entry.getValue()).intValue() > 0) {
                    ImageView reactionIcon = new ImageView(holder.itemView.getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                    // Icons after the first overlap the previous one
                    if (shown > 0) {
                        layoutParams.setMarginStart(overlap);
                    }
                    reactionIcon.setLayoutParams(layoutParams);
                    String reactionKey = (String) entry.getKey();
                    // Any key other than sad, fire, love or angry, including null, gets the like
                    // icon.
                    int iconRes = R.drawable.ic_react_like;
                    if (reactionKey != null) {
                        switch (reactionKey) {
                            case "sad":
                                iconRes = R.drawable.ic_react_sad;
                                break;
                            case "fire":
                                iconRes = R.drawable.ic_react_fire;
                                break;
                            case "love":
                                iconRes = R.drawable.ic_react_love;
                                break;
                            case "angry":
                                iconRes = R.drawable.ic_react_angry;
                                break;
                            default:
                                break;
                        }
                    }
                    reactionIcon.setImageResource(iconRes);
                    reactionIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.reactionsStack.addView(reactionIcon);
                    shown++;
                }
            }
        }
        // The likes text takes its color from the user's own reaction. No reaction gives a neutral
        // color, each known reaction has its own, and any other value gets the default-case color.
        if (post.userReaction == null || post.userReaction.isEmpty()) {
            textLikes = holder.textLikes;
            likesColor = -6381922;
        } else {
            String userReaction = post.userReaction;
            if (userReaction == null) {
                likesColor = -6381922;
            } else {
                switch (userReaction) {
                    case "sad":
                        likesColor = -6543440;
                        break;
                    case "fire":
                        likesColor = -26624;
                        break;
                    case "love":
                        likesColor = -1499549;
                        break;
                    case "angry":
                        likesColor = -769226;
                        break;
                    default:
                        likesColor = -14575885;
                        break;
                }
            }
            textLikes = holder.textLikes;
        }
        textLikes.setTextColor(likesColor);
        // All three counts go through formatCount, so 1234 likes show as "1.2k".
        holder.textLikes.setText(formatCount(post.likesCount));
        holder.textComments.setText(formatCount(post.commentsCount));
        holder.textViews.setText(formatCount(post.viewsCount));
        // The avatar opens the public profile only for a positive profile id. Otherwise any
        // listener left from a previous post is removed.
        if (post.profile == null || post.profile.id <= 0) {
            holder.avatarContainer.setOnClickListener(null);
        } else {
            holder.avatarContainer.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(holder, post, 0));
        }
        // New listeners are made on every bind so that each one captures this post and holder. Ids
        // 0, 1 and 2 select the reaction picker, the comments and the post detail.
        holder.btnReact.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda5(this, post, holder, 0));
        holder.btnComments.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda5(this, post, holder, 1));
        holder.itemView.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda5(this, post, holder, 2));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_post, parent, false);
        FeedAdapter$ViewHolder holder = new FeedAdapter$ViewHolder(view);
        holder.iconPin = (ImageView) view.findViewById(R.id.iconPin);
        holder.imgAuthorAvatar = (ImageView) view.findViewById(R.id.imgAuthorAvatar);
        holder.imgAuthorDecoration = (ImageView) view.findViewById(R.id.imgAuthorDecoration);
        holder.avatarContainer = (FrameLayout) view.findViewById(R.id.avatarContainer);
        holder.textAuthor = (TextView) view.findViewById(R.id.textAuthor);
        holder.textUsername = (TextView) view.findViewById(R.id.textUsername);
        holder.textDate = (TextView) view.findViewById(R.id.textDate);
        holder.textTitle = (TextView) view.findViewById(R.id.textTitle);
        holder.textBody = (TextView) view.findViewById(R.id.textBody);
        holder.mediaContainer = view.findViewById(R.id.mediaContainer);
        holder.imgMedia = (ImageView) view.findViewById(R.id.imgMedia);
        holder.iconPlayOverlay = (ImageView) view.findViewById(R.id.iconPlayOverlay);
        holder.promoContainer = (LinearLayout) view.findViewById(R.id.promoContainer);
        holder.textPromoCode = (TextView) view.findViewById(R.id.textPromoCode);
        holder.textPromoDiscount = (TextView) view.findViewById(R.id.textPromoDiscount);
        holder.textLink = (TextView) view.findViewById(R.id.textLink);
        holder.reactionsStack = (LinearLayout) view.findViewById(R.id.reactionsStack);
        holder.textLikes = (TextView) view.findViewById(R.id.textLikes);
        holder.btnReact = view.findViewById(R.id.btnReact);
        holder.textComments = (TextView) view.findViewById(R.id.textComments);
        holder.btnComments = view.findViewById(R.id.btnComments);
        holder.textViews = (TextView) view.findViewById(R.id.textViews);
        return holder;
    }

    /**
     * Positions outside 0 to size-1 are ignored, such as -1 from a stale holder. Otherwise the
     * post is replaced and only that row is rebound.
     */
    public final void updatePost(int position, FeedPost post) {
        if (position >= 0 && position < this.posts.size()) {
            this.posts.set(position, post);
            notifyItemChanged(position);
        }
    }
}

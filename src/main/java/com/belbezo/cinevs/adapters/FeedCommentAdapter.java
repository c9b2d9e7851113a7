/*
 * Binds feed comments into RecyclerView rows: name with a verified badge for admins, optional
 * username, body, relative time, avatar, an optional animated APNG avatar decoration, like state
 * and delete visibility. Each comment's replies are inflated from the same row layout into a
 * container inside that row, one level deep, and shown or hidden by a toggle whose state is kept
 * by comment id in expandedCommentIds. Like, delete and reply taps are handed to the
 * FeedCommentsBottomSheet held in listener, and avatar taps open a public profile using that
 * sheet's Context. formatRelativeTime turns the server's timestamp strings into abbreviated
 * relative text for each row and reply.
 */
package com.belbezo.cinevs.adapters;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.FeedComment;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.ui.feed.FeedCommentsBottomSheet;
import com.github.penfeizhou.animation.apng.APNGDrawable;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

public final class FeedCommentAdapter extends RecyclerView.Adapter<FeedCommentAdapter.ViewHolder> {

    /**
     * Receives every like, delete and reply action and supplies the Context for opening profiles;
     * while it is null those taps do nothing. The reply button writes the sheet's replyToId and
     * editComment directly.
     */
    public FeedCommentsBottomSheet listener;
    /**
     * Read by position in getItemCount and onBindViewHolder; code that changes it must also notify
     * the adapter so the rows match the list.
     */
    public final ArrayList<FeedComment> comments = new ArrayList<>();
    /**
     * Ids of top-level comments whose replies are expanded. They are keyed by id rather than by
     * position so the state survives scrolling, recycling and changes that shift positions.
     */
    public final HashSet<Long> expandedCommentIds = new HashSet<>();

    @Override public int getItemCount() { return comments.size(); }

    @NonNull @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the layout's params resolve, but attachToRoot is false because
        // RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_feed_comment, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FeedComment c = comments.get(position);

        String displayName = c.getName();
        if (c.isAdmin) {
            // Two spaces are appended and the span covers only the last one, so the badge image
            // replaces that final space and the first space stays as a gap after the name.
            SpannableString nameWithBadge = new SpannableString(displayName + "  ");
            Drawable badge = holder.textName.getContext().getDrawable(R.drawable.ic_verified);
            if (badge != null) {
                float density = holder.textName.getResources().getDisplayMetrics().density;
                // 13 dp converted to pixels and truncated: at density 2.75 this is 35.75, giving a
                // 35 by 35 px badge.
                int size = (int)(13 * density);
                badge.setBounds(0, 0, size, size);
                nameWithBadge.setSpan(new ImageSpan(badge, ImageSpan.ALIGN_BASELINE),
                    nameWithBadge.length() - 1, nameWithBadge.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.textName.setText(nameWithBadge);
        } else {
            // The plain text also replaces any badge span left on a recycled row.
            holder.textName.setText(displayName);
        }

        // Username
        String username = c.getUsername();
        if (username != null && !username.isEmpty()) {
            holder.textUsername.setText("#" + username);
            holder.textUsername.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the empty username takes no space in the row.
            holder.textUsername.setVisibility(View.GONE);
        }

        holder.textBody.setText(c.body);
        holder.textDate.setText(formatRelativeTime(c.createdAt));

        // Avatar
        String avatarUrl = c.getAvatarUrl();
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Glide.with(holder.itemView.getContext())
                .load(avatarUrl)
                .circleCrop()
                .placeholder(R.drawable.avatar_placeholder)
                .into(holder.imgAvatar);
        } else {
            // Clearing first cancels a load still pending from the row's previous comment, which
            // could otherwise finish after the placeholder and show the wrong avatar.
            Glide.with(holder.imgAvatar.getContext()).clear(holder.imgAvatar);
            holder.imgAvatar.setImageResource(R.drawable.avatar_placeholder);
        }

        // Avatar decoration
        holder.imgAvatarDecoration.setTag(null);
        // The tag, reset to null on the line above, records which decoration URL this bind
        // expects; the asynchronous callback compares against it.
        ShopItem dec = c.getAvatarDecoration();
        if (dec != null) {
            // assetUrl is preferred and imageUrl is the fallback when assetUrl is null; an empty
            // result counts as no decoration.
            String decUrl = dec.assetUrl != null ? dec.assetUrl : dec.imageUrl;
            if (decUrl != null && !decUrl.isEmpty()) {
                holder.imgAvatarDecoration.setVisibility(View.VISIBLE);
                holder.imgAvatarDecoration.setTag(decUrl);
                // The decoration is fetched as a file because APNGDrawable decodes from a file
                // path, not from a Glide-decoded bitmap.
                Glide.with(holder.itemView.getContext())
                    .asFile()
                    .load(decUrl)
                    .into(new CustomTarget<File>() {
                        @Override public void onResourceReady(@NonNull File file, Transition<? super File> t) {
                            // Drops a result meant for an earlier bind. Example: a row bound to
                            // comment A starts loading A's decoration, is recycled for comment B
                            // with no decoration, and the tag becomes null, so A's file is ignored
                            // when it arrives.
                            if (!decUrl.equals(holder.imgAvatarDecoration.getTag())) return;
                            try {
                                APNGDrawable apng = new APNGDrawable(
                                    new com.github.penfeizhou.animation.loader.FileLoader(file.getAbsolutePath()));
                                holder.imgAvatarDecoration.setImageDrawable(apng);
                                apng.start();
                            } catch (Exception e) {
                                // A file that fails to decode hides the decoration instead of
                                // leaving an earlier image visible.
                                holder.imgAvatarDecoration.setVisibility(View.GONE);
                            }
                        }
                        // Called when Glide releases the target; the drawable is dropped so the
                        // view no longer shows the released resource.
                        @Override public void onLoadCleared(Drawable d) { holder.imgAvatarDecoration.setImageDrawable(null); }
                    });
            } else {
                holder.imgAvatarDecoration.setVisibility(View.GONE);
            }
        } else {
            holder.imgAvatarDecoration.setVisibility(View.GONE);
        }

        holder.textLikes.setText(String.valueOf(c.likesCount));

        // Both branches set the icon, the tint and the count color, so a recycled row never keeps
        // the previous comment's like look.
        if (c.likedByUser) {
            holder.iconLike.setImageResource(R.drawable.ic_heart_filled);
            holder.iconLike.setImageTintList(
                android.content.res.ColorStateList.valueOf(0xFFE91E63));
            holder.textLikes.setTextColor(0xFFE91E63);
        } else {
            holder.iconLike.setImageResource(R.drawable.ic_heart_outline);
            holder.iconLike.setImageTintList(
                android.content.res.ColorStateList.valueOf(0xFF9E9E9E));
            holder.textLikes.setTextColor(0xFF9E9E9E);
        }

        // Read on every bind; myId is 0 when no user is signed in.
        boolean isAdminUser = com.belbezo.cinevs.managers.AuthManager.getInstance().isAdmin();
        long myId = com.belbezo.cinevs.managers.AuthManager.getInstance().getUser() != null
                ? com.belbezo.cinevs.managers.AuthManager.getInstance().getUser().id : 0L;

        // Apenas o próprio usuário pode excluir seu comentário; admin pode excluir qualquer um
        boolean canDelete = (c.userId == myId) || isAdminUser;
        // GONE also undoes a visible button left from a previous comment in this recycled row.
        holder.btnDelete.setVisibility(canDelete ? View.VISIBLE : View.GONE);

        // Click no avatar abre perfil público
        if (c.profileId != null && c.profileId > 0) {
            // listener and profileId are checked again at tap time, because listener can be set or
            // cleared after the bind.
            holder.avatarContainer.setOnClickListener(v -> {
                if (listener != null && c.profileId != null && c.profileId > 0) {
                    com.belbezo.cinevs.ui.profile.PublicProfileActivity.start(
                        listener.requireContext(), c.profileId);
                }
            });
        } else {
            // Removing the listener stops a recycled row from opening the previous comment's
            // profile.
            holder.avatarContainer.setOnClickListener(null);
        }

        // Respostas aninhadas (máximo 1 nível)
        if (c.replies != null && !c.replies.isEmpty()) {
            int replyCount = c.replies.size();
            holder.btnToggleReplies.setVisibility(View.VISIBLE);
            boolean isExpanded = expandedCommentIds.contains(c.id);
            // A recycled holder still holds the reply views of its previous comment; without
            // clearing, replies would pile up.
            holder.repliesContainer.removeAllViews();
            for (FeedComment reply : c.replies) {
                // Every reply is built on each bind whether or not the section is expanded; only
                // repliesWrapper's visibility decides if they show.
                View rv = LayoutInflater.from(holder.itemView.getContext())
                    .inflate(R.layout.item_feed_comment, holder.repliesContainer, false);
                TextView rvName = rv.findViewById(R.id.textName);

                // Badge de admin em respostas
                String replyName = reply.getName();
                if (reply.isAdmin) {
                    SpannableString nameWithBadge = new SpannableString(replyName + "  ");
                    Drawable btn = rv.getContext().getDrawable(R.drawable.ic_verified);
                    if (btn != null) {
                        float dp = rv.getResources().getDisplayMetrics().density;
                        int sz = (int)(13 * dp);
                        btn.setBounds(0, 0, sz, sz);
                        nameWithBadge.setSpan(new ImageSpan(btn, ImageSpan.ALIGN_BASELINE),
                            nameWithBadge.length() - 1, nameWithBadge.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    rvName.setText(nameWithBadge);
                } else {
                    rvName.setText(replyName);
                }

                // Username em respostas
                TextView rvUsername = rv.findViewById(R.id.textUsername);
                String replyUsername = reply.getUsername();
                if (rvUsername != null) {
                    if (replyUsername != null && !replyUsername.isEmpty()) {
                        rvUsername.setText("#" + replyUsername);
                        rvUsername.setVisibility(View.VISIBLE);
                    } else {
                        rvUsername.setVisibility(View.GONE);
                    }
                }
                ((TextView) rv.findViewById(R.id.textBody)).setText(reply.body);
                ((TextView) rv.findViewById(R.id.textDate)).setText(formatRelativeTime(reply.createdAt));
                ((TextView) rv.findViewById(R.id.textLikes)).setText(String.valueOf(reply.likesCount));
                // A reply's like shows and toggles as a comment's does; -1 because replies are not
                // rows of this adapter.
                int replyLikeColor = reply.likedByUser ? 0xFFE91E63 : 0xFF9E9E9E;
                ImageView replyIconLike = rv.findViewById(R.id.iconLike);
                replyIconLike.setImageResource(reply.likedByUser ? R.drawable.ic_heart_filled : R.drawable.ic_heart_outline);
                replyIconLike.setImageTintList(android.content.res.ColorStateList.valueOf(replyLikeColor));
                ((TextView) rv.findViewById(R.id.textLikes)).setTextColor(replyLikeColor);
                rv.findViewById(R.id.btnLike).setOnClickListener(v -> {
                    if (listener != null) listener.likeComment(reply, -1);
                });
                // Desabilita reply aninhado

                rv.findViewById(R.id.btnReply).setVisibility(View.GONE);
                // Same delete rule as for top-level comments, read again for each reply.
                boolean replyIsAdmin = com.belbezo.cinevs.managers.AuthManager.getInstance().isAdmin();
                long replyMyId = com.belbezo.cinevs.managers.AuthManager.getInstance().getUser() != null
                        ? com.belbezo.cinevs.managers.AuthManager.getInstance().getUser().id : 0L;
                // Configura avatar na resposta
                ImageView replyAvatar = rv.findViewById(R.id.imgAvatar);
                ImageView replyAvatarDec = rv.findViewById(R.id.imgAvatarDecoration);
                View replyAvatarContainer = rv.findViewById(R.id.avatarContainer);

                String replyAvatarUrl = reply.getAvatarUrl();
                // Reply views are looked up by id here rather than through a ViewHolder, so each
                // one is null-checked before use.
                if (replyAvatar != null) {
                    if (replyAvatarUrl != null && !replyAvatarUrl.isEmpty()) {
                        Glide.with(rv.getContext())
                            .load(replyAvatarUrl)
                            .circleCrop()
                            .placeholder(R.drawable.avatar_placeholder)
                            .into(replyAvatar);
                    } else {
                        Glide.with(replyAvatar.getContext()).clear(replyAvatar);
                        replyAvatar.setImageResource(R.drawable.avatar_placeholder);
                    }
                }

                // Decoração de avatar na resposta
                if (replyAvatarDec != null) {
                    ShopItem decItem = reply.getAvatarDecoration();
                    if (decItem != null) {
                        String decUrl = decItem.assetUrl != null ? decItem.assetUrl : decItem.imageUrl;
                        if (decUrl != null && !decUrl.isEmpty()) {
                            replyAvatarDec.setVisibility(View.VISIBLE);
                            // Same file-then-APNG loading as the row decoration, into the
                            // ImageView of the reply view inflated just above.
                            Glide.with(rv.getContext())
                                .asFile()
                                .load(decUrl)
                                .into(new CustomTarget<File>() {
                                    @Override public void onResourceReady(@NonNull File file, Transition<? super File> t) {
                                        try {
                                            APNGDrawable apng = new APNGDrawable(
                                                new com.github.penfeizhou.animation.loader.FileLoader(file.getAbsolutePath()));
                                            replyAvatarDec.setImageDrawable(apng);
                                            apng.start();
                                        } catch (Exception e) {
                                            replyAvatarDec.setVisibility(View.GONE);
                                        }
                                    }
                                    @Override public void onLoadCleared(Drawable d) { replyAvatarDec.setImageDrawable(null); }
                                });
                        } else { replyAvatarDec.setVisibility(View.GONE); }
                    } else { replyAvatarDec.setVisibility(View.GONE); }
                }

                View replyDelete = rv.findViewById(R.id.btnDelete);
                if (replyDelete != null) {
                    replyDelete.setVisibility((reply.userId == replyMyId || replyIsAdmin) ? View.VISIBLE : View.GONE);
                    // -1 because the reply is not a row of this adapter, as with the reply like.
                    replyDelete.setOnClickListener(v -> {
                        if (listener != null)
                            listener.deleteComment(reply, -1);
                    });
                }

                // Click no avatar da resposta abre perfil
                if (replyAvatarContainer != null && reply.profileId != null && reply.profileId > 0) {
                    replyAvatarContainer.setOnClickListener(v -> {
                        if (listener != null && reply.profileId != null && reply.profileId > 0)
                            com.belbezo.cinevs.ui.profile.PublicProfileActivity.start(
                                listener.requireContext(), reply.profileId);
                    });
                }

                // Guard: never nest response-of-response deeper than one level.
                View nestedRepliesWrapper = rv.findViewById(R.id.repliesWrapper);
                if (nestedRepliesWrapper != null) nestedRepliesWrapper.setVisibility(View.GONE);
                View nestedToggle = rv.findViewById(R.id.btnToggleReplies);
                if (nestedToggle != null) nestedToggle.setVisibility(View.GONE);

                // The reply view is attached only here, after it is fully set up.
                holder.repliesContainer.addView(rv);
            }
            // Label example: with 3 replies and the comment collapsed it reads the count 3 with
            // the plural word; with 1 reply it uses the singular.
            holder.repliesWrapper.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            holder.btnToggleReplies.setText(isExpanded
                    ? "── Ocultar respostas"
                    : "── Ver " + replyCount + (replyCount == 1 ? " resposta" : " respostas"));
            holder.btnToggleReplies.setOnClickListener(v -> {
                // Reads the real visibility rather than the captured isExpanded, so repeated taps
                // keep alternating correctly.
                boolean currentlyVisible = holder.repliesWrapper.getVisibility() == View.VISIBLE;
                if (currentlyVisible) {
                    holder.repliesWrapper.setVisibility(View.GONE);
                    expandedCommentIds.remove(c.id);
                    // The count is taken again at tap time, and a null list counts as 0.
                    int n = c.replies == null ? 0 : c.replies.size();
                    holder.btnToggleReplies.setText("── Ver " + n + (n == 1 ? " resposta" : " respostas"));
                } else {
                    holder.repliesWrapper.setVisibility(View.VISIBLE);
                    expandedCommentIds.add(c.id);
                    holder.btnToggleReplies.setText("── Ocultar respostas");
                }
            });
        } else {
            // Hides both views so a recycled row does not show the previous comment's reply
            // section.
            holder.btnToggleReplies.setVisibility(View.GONE);
            holder.repliesWrapper.setVisibility(View.GONE);
        }

        holder.btnLike.setOnClickListener(v -> {
            // The position is taken at tap time, so it reflects inserts and removals made after
            // the bind.
            if (listener != null) listener.likeComment(c, holder.getAdapterPosition());
        });
        holder.btnReply.setOnClickListener(v -> {
            if (listener != null) {
                holder.getAdapterPosition();
                FeedCommentsBottomSheet sheet = listener;

                // The sheet uses replyToId to attach its next post to this comment; the hint names
                // who is being answered and the keyboard is raised on the input.
                sheet.replyToId = c.id;
                sheet.editComment.setHint("Respondendo a " + c.getName() + "...");
                sheet.editComment.requestFocus();
                android.view.inputmethod.InputMethodManager imm =
                    (android.view.inputmethod.InputMethodManager)
                    sheet.requireContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard without forcing it.
                if (imm != null) imm.showSoftInput(sheet.editComment,
                    android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
            }
        });
        holder.btnDelete.setOnClickListener(v -> {
            if (listener != null) listener.deleteComment(c, holder.getAdapterPosition());
        });
    }

    /**
     * Looks up each view once per inflated row so binds reuse the references; a view is null if
     * the layout lacks its id.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textName, textUsername, textBody, textDate, textLikes, btnReply, btnToggleReplies;
        public ImageView iconLike, btnDelete, imgAvatar, imgAvatarDecoration;
        public View avatarContainer, btnLike;
        public LinearLayout repliesContainer, repliesWrapper;

        public ViewHolder(@NonNull View v) {
            super(v);
            textName           = v.findViewById(R.id.textName);
            textUsername       = v.findViewById(R.id.textUsername);
            textBody           = v.findViewById(R.id.textBody);
            textDate           = v.findViewById(R.id.textDate);
            textLikes          = v.findViewById(R.id.textLikes);
            iconLike           = v.findViewById(R.id.iconLike);
            imgAvatar          = v.findViewById(R.id.imgAvatar);
            imgAvatarDecoration = v.findViewById(R.id.imgAvatarDecoration);
            avatarContainer    = v.findViewById(R.id.avatarContainer);
            btnLike            = v.findViewById(R.id.btnLike);
            btnReply           = v.findViewById(R.id.btnReply);
            btnDelete          = v.findViewById(R.id.btnDelete);
            btnToggleReplies   = v.findViewById(R.id.btnToggleReplies);
            repliesContainer   = v.findViewById(R.id.repliesContainer);
            repliesWrapper     = v.findViewById(R.id.repliesWrapper);
        }
    }

    /**
     * Returns "" for null, abbreviated relative text when either pattern parses, and the input
     * unchanged when neither does.
     */
    public static String formatRelativeTime(String isoDate) {
        if (isoDate == null) return "";
        try {
            // The first pattern expects a 'T' separator, a fraction and a literal Z; a six-digit
            // fraction is cut to milliseconds first. It is parsed as UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date;
            try {
                // The regex cuts a six-digit fraction to three, e.g. ".123456Z" becomes ".123Z"; a
                // three-digit fraction passes unchanged, and any other shape fails this parse.
                date = sdf.parse(isoDate.replaceFirst("(\\.\\d{3})\\d{3}Z$", "$1Z"));
            } catch (ParseException e) {
                date = null;
            }
            // Only the caught failure above leaves date null here, so this tries the
            // space-separated form, also read as UTC.
            if (date == null) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // If this parse also fails, the outer catch handles it and the raw string is
                // returned.
                date = sdf.parse(isoDate);
            }
            if (date != null) {
                // Measured against the current time with minute resolution and abbreviated
                // wording.
                return android.text.format.DateUtils.getRelativeTimeSpanString(
                    date.getTime(), System.currentTimeMillis(),
                    android.text.format.DateUtils.MINUTE_IN_MILLIS,
                    android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE).toString();
            }
        } catch (ParseException ignored) {}
        // Reached when both patterns fail, so the row still shows the raw timestamp.
        return isoDate;
    }
}

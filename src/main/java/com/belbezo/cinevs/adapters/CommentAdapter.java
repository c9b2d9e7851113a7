/*
 * Shows comments and replies as rows and turns taps on delete, like, dislike, reply and
 * view-replies into calls on the CommentsPageFragment reached through listener. The rows live in
 * items, which is changed only through setItems, appendItems, clearAll, prependComment and
 * setCommentAt; each of these sends the matching RecyclerView notify call. onBindViewHolder works
 * out the shown user, the owner check, the avatar and decoration, the date, the mention highlight,
 * the reaction colors and the reply indent from one Comment and the signed-in account.
 * expandedCommentIds only decides whether a row offers to show or hide its replies.
 */
package com.belbezo.cinevs.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Comment;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.ui.base.BaseActivity$2;
import com.belbezo.cinevs.ui.detail.CommentsPageFragment;
import com.belbezo.cinevs.utils.NameStyleHelper;

import java.util.ArrayList;
import java.util.HashSet;

public final class CommentAdapter extends RecyclerView.Adapter {
    /**
     * Each click handler reads this field at tap time, not at bind time, so it can be set after
     * rows are bound; while it is null every button tap does nothing.
     */
    public BaseActivity$2 listener;
    public final ArrayList<Comment> items;
    /**
     * Holds the ids of comments whose replies are open; a row shows "Ocultar respostas" when its
     * item.id is here. setItems and clearAll empty it, while appendItems and prependComment leave
     * it as it is.
     */
    public final HashSet expandedCommentIds;

    public CommentAdapter() {
        this.items = new ArrayList();
        this.expandedCommentIds = new HashSet();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /** The first page of a list: replaces the rows and forgets which replies were open. */
    public final void setItems(java.util.List<Comment> comments) {
        this.items.clear();
        this.expandedCommentIds.clear();
        this.items.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Existing rows and open-reply state stay; for example, 20 rows plus 10 new ones notify an
     * insert of 10 starting at position 20.
     */
    public final void appendItems(java.util.List<Comment> comments) {
        int start = this.items.size();
        this.items.addAll(comments);
        notifyItemRangeInserted(start, comments.size());
    }

    public final void clearAll() {
        this.items.clear();
        this.expandedCommentIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Every existing row moves down by one, so positions captured at bind time go stale; the click
     * handlers ask the holder for its position at tap time for this reason.
     */
    public final void prependComment(Comment comment) {
        this.items.add(0, comment);
        notifyItemInserted(0);
    }

    /** Replaces the row at position, if the list still has it. */
    public final void setCommentAt(Comment comment, int position) {
        // A position of -1, which a holder no longer in the list reports, or any index past the
        // end, is ignored without a notify.
        if (comment == null || position < 0 || position >= this.items.size()) return;
        this.items.set(position, comment);
        notifyItemChanged(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Comment item = (Comment) this.items.get(i);
        Comment.CommentUser profile = item.profile;
        Comment.CommentUser author = item.user;
        // The profile takes precedence over the account user
        Comment.CommentUser user = profile != null ? profile : author;

        // With no user at all, the row shows the default name with no style.
        if (user != null) {
            String name = user.name;
            if (name == null) {
                name = "Usuário";
            }
            if (item.isAdmin) {
                // Two trailing spaces are added, but the image span covers only the last one, so
                // one plain space stays between the name and the badge.
                SpannableString spannableString = new SpannableString(name + "  ");
                TextView textView = viewHolder.textName;
                Drawable drawable = textView.getContext().getDrawable(R.drawable.ic_verified);

                if (drawable != null) {
                    // Converts 13 dp to pixels for a square badge; at density 2.0 the bounds
                    // become 26 by 26. The drawable needs bounds before the span can draw it.
                    int density = (int) (13 * textView.getResources().getDisplayMetrics().density);
                    drawable.setBounds(0, 0, density, density);
                    // 33 is SPAN_EXCLUSIVE_EXCLUSIVE and 1 is ALIGN_BASELINE, so the icon sits on
                    // the text baseline.
                    spannableString.setSpan(new ImageSpan(drawable, 1), spannableString.length() - 1, spannableString.length(), 33);
                }
                textView.setText(spannableString);
            } else {
                viewHolder.textName.setText(name);
            }
            Context context = viewHolder.itemView.getContext();
            String nameFont = user.nameFont;
            String nameColor = user.nameColor;
            String nameEffect = user.nameEffect;
            // Uses the font, color and effect of whichever user was chosen above, profile first;
            // the branch with no user passes nulls for all three.
            NameStyleHelper.applyStyle(context, viewHolder.textName, nameFont, nameColor, nameEffect);
        } else {
            viewHolder.textName.setText("Usuário");
            NameStyleHelper.applyStyle(viewHolder.itemView.getContext(), viewHolder.textName, null, null, null);
        }

        // The handle gets a "#" prefix; a null or empty username hides the view, so a recycled row
        // never keeps the previous handle.
        String _username = item.getUsername();
        if (_username != null && !_username.isEmpty()) {
            viewHolder.textUsername.setText("#".concat(_username));
            viewHolder.textUsername.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textUsername.setVisibility(View.GONE);
        }

        Context context = viewHolder.itemView.getContext();

        Long activeProfileId = AuthManager.getInstance(context).getActiveProfileId();
        // With no active profile the id becomes 0, and since ownership below needs a positive id,
        // that case never counts as owner.
        long profile_id = activeProfileId != null ? activeProfileId.longValue() : 0L;
        boolean isAdmin = AuthManager.getInstance(viewHolder.itemView.getContext()).isAdmin();
        long currentUserId = (profile != null) ? profile.id : 0L;
        // Owner means the comment's profile id is positive and equals the active profile id; only
        // item.profile is checked, not item.user. Admins see delete on every row.
        boolean isOwner = (currentUserId > 0 && currentUserId == profile_id) || isAdmin;
        ImageView btnDelete = viewHolder.btnDelete;
        btnDelete.setVisibility(isOwner ? View.VISIBLE : View.GONE);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseActivity$2 actionListener = CommentAdapter.this.listener;
                if (actionListener != null) {
                    // The live adapter position is passed, so a delete after rows were prepended
                    // or removed still points at the current index.
                    int adapterPosition = viewHolder.getAdapterPosition();
                    ((CommentsPageFragment) actionListener.this$0).deleteComment(item, adapterPosition);
                }
            }
        });

        String url;
        if (profile != null) {
            url = profile.getDisplayAvatar();
        } else {
            url = null;
        }
        // The account user's avatar is used only when the profile gives none or an empty one.
        if ((url == null || url.isEmpty()) && author != null) {
            url = author.getDisplayAvatar();
        }

        ImageView imgAvatar = viewHolder.imgAvatar;
        if (url != null && !url.isEmpty()) {
            Glide.with(viewHolder.itemView.getContext()).load(url).circleCrop().into(imgAvatar);
        } else {
            // Clearing cancels any load still pending for this recycled ImageView, so it cannot
            // replace the placeholder set next.
            Glide.with(imgAvatar.getContext()).clear(imgAvatar);
            imgAvatar.setImageResource(R.drawable.ic_launcher_foreground);
        }
        ShopItem shopItem = null;
        if (user != null) {
            shopItem = user.avatarDecoration;
        }

        ImageView imgDecoration = viewHolder.imgAvatarDecoration;
        // A load still running for the row's previous item is cancelled first.
        if (imgDecoration.getTag() instanceof FeedAdapter$1) Glide.with(imgDecoration.getContext()).clear((FeedAdapter$1) imgDecoration.getTag());
        if (shopItem != null) {
            String imageUrl = shopItem.assetUrl;
            // Only a null assetUrl falls back to imageUrl; an empty assetUrl is kept and hides the
            // decoration below.
            if (imageUrl == null) {
                imageUrl = shopItem.imageUrl;
            }
            if (imageUrl != null && !imageUrl.isEmpty()) {
                imgDecoration.setImageDrawable(null);
                RequestBuilder asFile = Glide.with(viewHolder.itemView.getContext()).asFile().load(imageUrl);
                // The target returned by into is kept in the tag so that the next bind of this
                // holder can cancel it.
                imgDecoration.setTag(asFile.into(new FeedAdapter$1(viewHolder, 2)));
            } else {
                imgDecoration.setVisibility(View.GONE);
            }
        } else {
            imgDecoration.setVisibility(View.GONE);
            imgDecoration.setImageDrawable(null);
        }

        String createdAt = item.createdAt;
        if (createdAt == null) {
            createdAt = "";
        } else {
            try {
                // Keeps the part before "T", splits it on "-", and rebuilds it as day/month/year
                // from a year-month-day string. If there are fewer than three parts, the exception
                // leaves the raw string unchanged.
                String[] split = createdAt.split("T")[0].split("-");
                createdAt = split[2] + "/" + split[1] + "/" + split[0];
            } catch (Exception e) {
            }
        }
        viewHolder.textDate.setText(createdAt);
        viewHolder.badgePinned.setVisibility(item.isPinned ? View.VISIBLE : View.GONE);
        String body = item.body;
        CharSequence bodyText;
        if (body != null && !body.isEmpty()) {
            SpannableString spannableString2 = new SpannableString(body);
            // Highlight the leading @mention, including a capitalized second word
            if (body.startsWith("@")) {
                int indexOf = body.indexOf(" ");
                if (indexOf == -1) indexOf = body.length();

                int i2 = indexOf + 1;
                int indexOf2 = body.indexOf(" ", i2);
                // Extends the span over a second word only if it starts with an uppercase letter
                // and is followed by another space. "@x Yz foo" highlights "@x Yz" (0 to 5), "@x
                // foo bar" highlights "@x", and "@x Yz" with nothing after highlights only "@x".
                int i3 = (indexOf2 <= 0 || i2 >= body.length() || !Character.isUpperCase(body.charAt(i2))) ? indexOf : indexOf2;
                spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#E0E0E0")), 0, i3, 33);
            }
            bodyText = spannableString2;
        } else {
            bodyText = "";
        }
        viewHolder.textBody.setText(bodyText);
        int likes = item.likesCount;
        // A count of zero shows as empty text, not "0".
        String likesText = likes > 0 ? String.valueOf(likes) : "";
        viewHolder.textLikes.setText(likesText);
        int dislikes = item.dislikesCount;
        String dislikesText = dislikes > 0 ? String.valueOf(dislikes) : "";
        viewHolder.textDislikes.setText(dislikesText);
        int accentColor = ThemeManager.getInstance().currentAccent;
        int inactiveColor = viewHolder.itemView.getContext().getColor(R.color.text_tertiary);
        boolean isLiked = "like".equals(item.userReaction);
        boolean isDisliked = "dislike".equals(item.userReaction);
        int likeColor = isLiked ? accentColor : inactiveColor;

        ImageView btnLike = viewHolder.btnLike;
        btnLike.setColorFilter(likeColor);
        // inactiveColor is reused for the dislike tint once the like tint has been taken from it;
        // each button gets the accent only for its own reaction.
        if (isDisliked) {
            inactiveColor = accentColor;
        }
        ImageView btnDislike = viewHolder.btnDislike;
        btnDislike.setColorFilter(inactiveColor);
        TextView btnReply = viewHolder.btnReply;
        btnReply.setVisibility(item.isReply() ? View.GONE : View.VISIBLE);
        TextView btnViewReplies = viewHolder.btnViewReplies;
        if (!item.isReply() && item.repliesCount > 0) {
            btnViewReplies.setVisibility(View.VISIBLE);
            btnViewReplies.setTextColor(accentColor);
            if (this.expandedCommentIds.contains(item.id)) {
                btnViewReplies.setText("Ocultar respostas");
            } else {
                // Builds "Ver 1 resposta" or, for example, "Ver 3 respostas".
                StringBuilder append = new StringBuilder("Ver ").append(item.repliesCount);
                append.append(item.repliesCount == 1 ? " resposta" : " respostas");
                btnViewReplies.setText(append.toString());
            }
        } else {
            btnViewReplies.setVisibility(View.GONE);
        }
        // Replies get an extra 32 dp of left indent on top of the 16 dp base; at density 2.0 that
        // is 96 px against 32 px. Left padding is set on every bind so recycled rows never keep
        // the wrong indent.
        int dp = item.isReply() ? (int) (32 * viewHolder.itemView.getContext().getResources().getDisplayMetrics().density) : 0;
        viewHolder.itemView.setPadding((int) (16 * viewHolder.itemView.getContext().getResources().getDisplayMetrics().density) + dp, viewHolder.itemView.getPaddingTop(), viewHolder.itemView.getPaddingRight(), viewHolder.itemView.getPaddingBottom());
        long targetId = 0;
        // A positive profile id wins, then a positive account user id; otherwise the avatar gets
        // no tap action.
        if (profile != null && profile.id > 0) {
            targetId = profile.id;
        } else if (author != null && author.id > 0) {
            targetId = author.id;
        }

        if (targetId > 0) {
            imgAvatar.setOnClickListener(new ReviewAdapter$$ExternalSyntheticLambda0(targetId, 1));
        } else {
            // Removing the listener stops a recycled row from opening the previous comment's
            // target.
            imgAvatar.setOnClickListener(null);
        }

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseActivity$2 actionListener = CommentAdapter.this.listener;
                if (actionListener != null) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    ((CommentsPageFragment) actionListener.this$0).reactToComment(item, adapterPosition, "like");
                }
            }
        });
        btnDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseActivity$2 actionListener = CommentAdapter.this.listener;
                if (actionListener != null) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    ((CommentsPageFragment) actionListener.this$0).reactToComment(item, adapterPosition, "dislike");
                }
            }
        });
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseActivity$2 actionListener = CommentAdapter.this.listener;
                if (actionListener != null) {
                    // The reply action takes only the comment, so the position read here is
                    // discarded.
                    viewHolder.getAdapterPosition();
                    ((CommentsPageFragment) actionListener.this$0).handleReply(item);
                }
            }
        });
        btnViewReplies.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseActivity$2 actionListener = CommentAdapter.this.listener;
                if (actionListener != null) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    ((CommentsPageFragment) actionListener.this$0).loadReplies(item, adapterPosition);
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        ViewHolder commentViewHolder = new ViewHolder(view);

        commentViewHolder.imgAvatar = view.findViewById(R.id.imgAvatar);

        commentViewHolder.imgAvatarDecoration = view.findViewById(R.id.imgAvatarDecoration);

        commentViewHolder.textName = view.findViewById(R.id.textName);

        commentViewHolder.textUsername = view.findViewById(R.id.textUsername);

        commentViewHolder.textDate = view.findViewById(R.id.textDate);

        commentViewHolder.badgePinned = view.findViewById(R.id.badgePinned);

        commentViewHolder.textBody = view.findViewById(R.id.textBody);

        commentViewHolder.textLikes = view.findViewById(R.id.textCommentLikes);

        commentViewHolder.textDislikes = view.findViewById(R.id.textCommentDislikes);

        commentViewHolder.btnLike = view.findViewById(R.id.btnCommentLike);

        commentViewHolder.btnDislike = view.findViewById(R.id.btnCommentDislike);

        commentViewHolder.btnReply = view.findViewById(R.id.btnReply);

        commentViewHolder.btnViewReplies = view.findViewById(R.id.btnViewReplies);

        commentViewHolder.btnDelete = view.findViewById(R.id.btnDelete);
        return commentViewHolder;
    }

    /**
     * Fields stay null after construction and are filled by onCreateViewHolder from the
     * item_comment layout.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView btnDelete;
        public ImageView btnDislike;
        public ImageView btnLike;
        public TextView btnReply;
        public TextView btnViewReplies;
        public ImageView imgAvatar;
        public ImageView imgAvatarDecoration;
        public TextView textBody;
        public TextView textDate;
        public TextView textDislikes;
        public TextView textLikes;
        public TextView textName;
        public TextView badgePinned;
        public TextView textUsername;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Shows reviews as rows with the author's name, handle, avatar and optional decoration, a date, a
 * five-star rating and the comment text. onCreateViewHolder wires every view reference, and
 * onBindViewHolder sets or hides each view on every bind because holders are recycled. AuthManager
 * supplies the active profile and the admin flag, which decide whether the delete button shows.
 * items is filled from outside, and nothing in this class notifies RecyclerView of changes to it.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.util.Executors;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.models.Review;
import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda1;
import com.belbezo.cinevs.utils.NameStyleHelper;

import java.util.ArrayList;


public final class ReviewAdapter extends RecyclerView.Adapter {
    public final ArrayList items = new ArrayList();
    public AccessTokenActivity$$ExternalSyntheticLambda6 listener;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        // The cast assumes every holder came from onCreateViewHolder below.
        ReviewAdapter$ViewHolder h = (ReviewAdapter$ViewHolder) holder2;
        Review r = (Review) this.items.get(position);
        // A load still running for the row's previous item is cancelled first.
        if (h.imgAvatarDecoration.getTag() instanceof FeedAdapter$1) Glide.with(h.imgAvatarDecoration.getContext()).clear((FeedAdapter$1) h.imgAvatarDecoration.getTag());
        // Without an embedded profile, a placeholder name and avatar are shown.
        if (r.profile != null) {
            TextView textView = h.textName;
            String string = r.profile.name;
            textView.setText(string == null ? "Usuário" : string);
            NameStyleHelper.applyStyle(h.itemView.getContext(), h.textName, r.profile.nameFont, r.profile.nameColor, r.profile.nameEffect);
            if (r.profile.username == null || r.profile.username.isEmpty()) {
                h.textUsername.setVisibility(View.GONE);
            } else {
                // The handle is shown with a '#' prefix and is hidden when it is null or empty.
                h.textUsername.setText("#" + r.profile.username);
                h.textUsername.setVisibility(View.VISIBLE);
            }
            String avatarSource = r.profile.getDisplayAvatar();
            if (avatarSource != null && !avatarSource.isEmpty()) {
                Glide.with(h.itemView.getContext()).load(avatarSource).circleCrop().into(h.imgAvatar);
            } else {
                // Clearing cancels a load pending from this row's previous review before the app
                // icon is set as the fallback avatar.
                Glide.with(h.itemView.getContext()).clear(h.imgAvatar);
                h.imgAvatar.setImageResource(R.drawable.ic_launcher_foreground);
            }
            if (r.profile.avatarDecoration != null) {
                // assetUrl is used whenever it is non-null, otherwise imageUrl; an empty result
                // hides the decoration.
                String decSource = r.profile.avatarDecoration.assetUrl == null ? r.profile.avatarDecoration.imageUrl : r.profile.avatarDecoration.assetUrl;

                if (decSource != null && !decSource.isEmpty()) {
                    RequestBuilder imageRequest = (RequestBuilder) Glide.with(h.itemView.getContext()).asFile().load(decSource);
                    // The returned target is kept in the tag for the cancel step at the top of the
                    // next bind.
                    h.imgAvatarDecoration.setTag(imageRequest.into(new FeedAdapter$1(h, 5)));
                } else {
                    h.imgAvatarDecoration.setVisibility(View.GONE);
                }
            } else {
                h.imgAvatarDecoration.setVisibility(View.GONE);
            }
        } else {
            h.textName.setText("Usuário");
            NameStyleHelper.applyStyle(h.itemView.getContext(), h.textName, null, null, null);
            h.textUsername.setVisibility(View.GONE);
            Glide.with(h.itemView.getContext()).clear(h.imgAvatar);
            h.imgAvatar.setImageResource(R.drawable.ic_launcher_foreground);
            h.imgAvatarDecoration.setVisibility(View.GONE);
        }
        // The avatar link prefers the review's own profileId and falls back to the embedded
        // profile's id; profileId 0 with profile.id 42 links to 42, and with neither positive the
        // click is removed.
        long profileId = r.profileId > 0 ? r.profileId : r.profile != null ? r.profile.id : 0;
        if (profileId > 0) {
            h.imgAvatar.setOnClickListener(new ReviewAdapter$$ExternalSyntheticLambda0(profileId, 0));
        } else {
            h.imgAvatar.setOnClickListener(null);
        }
        // A missing active profile becomes 0, which can never match the author because the author
        // id must be positive.
        Long activeId = AuthManager.getInstance(h.itemView.getContext()).getActiveProfileId();
        Long activeId2 = activeId != null ? activeId : 0L;
        long activeId22 = (long) activeId2;
        boolean isAdmin = AuthManager.getInstance(h.itemView.getContext()).isAdmin();
        // Here the embedded profile's id comes first and r.profileId is the fallback, the reverse
        // of the avatar link's order.
        long reviewProfileId = r.profile != null ? r.profile.id : r.profileId;
        // Delete is available to the review's author and to admins
        h.btnDelete.setVisibility((reviewProfileId > 0 && reviewProfileId == activeId22) || isAdmin ? View.VISIBLE : View.GONE);
        // Installed even when the button is hidden; the handler receives the adapter, the review
        // and this holder.
        h.btnDelete.setOnClickListener(new HomeFragment$$ExternalSyntheticLambda1(this, r, h, 1));
        // ISO timestamp to dd/MM/yyyy; the raw value is kept if it can't be parsed
        String date = r.createdAt != null ? r.createdAt : "";
        try {
            // The date part is the text before the first 'T'; a value with no 'T' is taken whole.
            String datePart = date.split("T")[0];
            String[] ydm = datePart.split("-");
            // Reorders year-month-day to day/month/year. With fewer than three '-'-separated parts
            // the index throws, the catch swallows it and date keeps its prior value, which is
            // empty for a null createdAt.
            date = ydm[2] + "/" + ydm[1] + "/" + ydm[0];
        } catch (Exception e) {
        }

        h.textDate.setText(date);
        // Stars are rebuilt on every bind because the container belongs to a recycled row.
        h.starsContainer.removeAllViews();

        // 14 dp converted to pixels and truncated, so density 2.75 gives 38 px.
        int size = (int) (14 * h.itemView.getContext().getResources().getDisplayMetrics().density);
        int filledColor = h.itemView.getContext().getColor(R.color.warning);
        int emptyColor = h.itemView.getContext().getColor(R.color.text_tertiary);

        for (int i = 1; i <= 5; i++) {
            ImageView star = new ImageView(h.itemView.getContext());
            star.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            // Stars 1 through rating are filled: a rating of 3 fills three and outlines two, 0 or
            // less outlines all five, and 5 or more fills all.
            if (i <= r.rating) {
                star.setImageResource(R.drawable.ic_star_filled);
                star.setColorFilter(filledColor);
            } else {
                star.setImageResource(R.drawable.ic_star);
                star.setColorFilter(emptyColor);
            }
            h.starsContainer.addView(star);
        }
        // The comment body is hidden when absent or empty; the early return skips the hide below.
        if (r.comment != null && !r.comment.isEmpty()) {
            h.textReviewBody.setText(r.comment);
            h.textReviewBody.setVisibility(View.VISIBLE);
            return;
        }
        h.textReviewBody.setVisibility(View.GONE);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review, parent, false);
        ReviewAdapter$ViewHolder h = new ReviewAdapter$ViewHolder(v);
        // Every field is assigned here because the holder's constructor sets none of them.
        h.imgAvatar = v.findViewById(R.id.imgAvatar);
        h.imgAvatarDecoration = v.findViewById(R.id.imgAvatarDecoration);
        h.textName = v.findViewById(R.id.textName);
        h.textUsername = v.findViewById(R.id.textUsername);
        h.textDate = v.findViewById(R.id.textDate);
        h.starsContainer = v.findViewById(R.id.starsContainer);
        h.textReviewBody = v.findViewById(R.id.textReviewBody);
        h.btnDelete = v.findViewById(R.id.btnDelete);
        return h;
    }
}

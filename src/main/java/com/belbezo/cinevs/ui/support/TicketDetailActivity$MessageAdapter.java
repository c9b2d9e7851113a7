/*
 * Feeds the activity's message list into a RecyclerView, with two row kinds chosen by each
 * message's staff flag. The adapter reads the list and the time formatter straight from the
 * activity, so the activity must send the matching notify call after every change to that list.
 * User rows are tinted with the theme accent and given text colors readable on it, while staff
 * rows show the sender's name. Both row kinds share one routine for the image attachment.
 */
package com.belbezo.cinevs.ui.support;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.SupportMessage;

public final class TicketDetailActivity$MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final TicketDetailActivity activity;

    public TicketDetailActivity$MessageAdapter(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override public int getItemCount() { return activity.messages.size(); }

    @Override
    public int getItemViewType(int position) {
        // Staff messages get view type 1 and all others get 0, and onCreateViewHolder picks the
        // layout from the same two values.
        return activity.messages.get(position).isStaff ? 1 : 0;
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inf = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new TicketDetailActivity$MessageAdapter$StaffVH(inf.inflate(R.layout.item_message_staff, parent, false));
        }
        return new TicketDetailActivity$MessageAdapter$UserVH(inf.inflate(R.layout.item_message_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SupportMessage msg = activity.messages.get(position);
        // A non-empty server attachment wins over the local file URI, so a message has an image
        // when either one is set. An empty attachment with no local URI counts as no image.
        String imageUrl = (msg.attachment != null && !msg.attachment.isEmpty()) ? msg.attachment : msg.localImageUri;
        boolean hasImage = imageUrl != null;
        boolean hasText  = msg.message != null && !msg.message.trim().isEmpty();

        // Rows are recycled, so each branch sets visibility and content both ways instead of
        // relying on the layout defaults.
        if (holder instanceof TicketDetailActivity$MessageAdapter$UserVH) {
            TicketDetailActivity$MessageAdapter$UserVH vh = (TicketDetailActivity$MessageAdapter$UserVH) holder;

            vh.textTime.setText(activity.formatTime(msg.createdAt));

            int accent = ThemeManager.getInstance().currentAccent;
            // The cast requires the bubble's background to be a GradientDrawable, and setColor
            // recolors that drawable in place.
            GradientDrawable bg = (GradientDrawable) vh.bubbleContainer.getBackground();
            if (bg != null) bg.setColor(accent);

            // The text color follows the accent's brightness: a light accent gets dark text and a
            // dark accent gets white text. The time label uses a fainter shade of the same choice.
            int textColor = TicketDetailActivity.isColorLight(accent)
                    ? 0xDE000000 : 0xFFFFFFFF;
            int timeColor = TicketDetailActivity.isColorLight(accent)
                    ? 0x99000000 : 0xB3FFFFFF;

            vh.textMessage.setTextColor(textColor);
            vh.textTime.setTextColor(timeColor);

            bindAttachment(vh.layoutAttachment, vh.imgAttachment, vh.progressUpload, msg, hasImage);

            if (hasText) {
                vh.textMessage.setVisibility(View.VISIBLE);
                vh.textMessage.setText(msg.message);
            } else {
                vh.textMessage.setVisibility(View.GONE);
            }

        } else if (holder instanceof TicketDetailActivity$MessageAdapter$StaffVH) {
            TicketDetailActivity$MessageAdapter$StaffVH vh = (TicketDetailActivity$MessageAdapter$StaffVH) holder;

            vh.textTime.setText(activity.formatTime(msg.createdAt));

            if (msg.user != null && msg.user.name != null) {
                vh.textSenderName.setText(msg.user.name);
            } else {
                // This fallback label is shown when the message has no user or the user has no
                // name.
                vh.textSenderName.setText("Suporte");
            }
            vh.textSenderName.setVisibility(View.VISIBLE);

            bindAttachment(vh.layoutAttachment, vh.imgAttachment, vh.progressUpload, msg, hasImage);

            if (hasText) {
                vh.textMessage.setVisibility(View.VISIBLE);
                vh.textMessage.setText(msg.message);
            } else {
                vh.textMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The caller decides hasImage using the same attachment-or-local-URI rule, and this method
     * only shows, dims and loads the image accordingly.
     */
    public static void bindAttachment(
            FrameLayout attachmentLayout,
            ImageView img,
            ProgressBar progress,
            SupportMessage msg,
            boolean hasImage) {

        if (!hasImage) {
            attachmentLayout.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            // Alpha is reset because a recycled view may still be dimmed from an earlier uploading
            // row.
            img.setAlpha(1f);
            return;
        }

        attachmentLayout.setVisibility(View.VISIBLE);

        if (msg.isUploading) {
            // Otimismo: mostra thumbnail local + spinner de upload
            progress.setVisibility(View.VISIBLE);
            // Half opacity marks the image as not yet sent while the spinner runs.
            img.setAlpha(0.5f);
            if (msg.localImageUri != null) {
                Glide.with(img.getContext())
                        .load(Uri.parse(msg.localImageUri))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(img);
            }
        } else {
            // Upload concluído: carrega a URL real do servidor
            progress.setVisibility(View.GONE);
            img.setAlpha(1f);
            // Uses the server URL once there is one, and otherwise the local URI, so the row still
            // shows the picked image.
            String url = (msg.attachment != null && !msg.attachment.isEmpty()) ? msg.attachment : msg.localImageUri;
            Glide.with(img.getContext())
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(img);
        }
    }
}

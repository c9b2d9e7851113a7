/*
 * Holds the views of one row for a message the user sent. They are found once at inflation, so the
 * adapter can tint the bubble with the accent color and fill the text, time and image attachment.
 */
package com.belbezo.cinevs.ui.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class TicketDetailActivity$MessageAdapter$UserVH extends RecyclerView.ViewHolder {
    public final View          bubbleContainer;
    public final TextView      textMessage;
    public final TextView      textTime;
    public final FrameLayout   layoutAttachment;
    public final ImageView     imgAttachment;
    public final android.widget.ProgressBar progressUpload;

    public TicketDetailActivity$MessageAdapter$UserVH(View itemView) {
        super(itemView);
        // The bubble is taken as the row root's first child rather than by id. The root must
        // therefore be a ViewGroup, and its first child must carry the background that the adapter
        // recolors.
        bubbleContainer  = ((ViewGroup) itemView).getChildAt(0);
        textMessage      = itemView.findViewById(R.id.textMessage);
        textTime         = itemView.findViewById(R.id.textTime);
        layoutAttachment = itemView.findViewById(R.id.layoutAttachment);
        imgAttachment    = itemView.findViewById(R.id.imgAttachment);
        progressUpload   = itemView.findViewById(R.id.progressUpload);
    }
}

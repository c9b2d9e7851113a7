/*
 * Holds the views of one staff-message row. They are looked up once when the row is inflated, so
 * the adapter's bind step can fill the sender name, text, time and optional image attachment with
 * its upload spinner.
 */
package com.belbezo.cinevs.ui.support;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class TicketDetailActivity$MessageAdapter$StaffVH extends RecyclerView.ViewHolder {
    public final TextView      textSenderName;
    public final TextView      textMessage;
    public final TextView      textTime;
    public final FrameLayout   layoutAttachment;
    public final ImageView     imgAttachment;
    public final ProgressBar   progressUpload;

    /**
     * Every field is found by id inside the given row, so the inflated layout must carry each of
     * these ids before the adapter writes into them.
     */
    public TicketDetailActivity$MessageAdapter$StaffVH(View itemView) {
        super(itemView);
        textSenderName   = itemView.findViewById(R.id.textSenderName);
        textMessage      = itemView.findViewById(R.id.textMessage);
        textTime         = itemView.findViewById(R.id.textTime);
        layoutAttachment = itemView.findViewById(R.id.layoutAttachment);
        imgAttachment    = itemView.findViewById(R.id.imgAttachment);
        progressUpload   = itemView.findViewById(R.id.progressUpload);
    }
}

package com.belbezo.cinevs.adapters;

import android.content.res.ColorStateList;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.AppNotification;
import com.belbezo.cinevs.ui.notifications.NotificationsActivity;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * The owner fills this list directly and must notify the adapter after changing it.
     */
    public final ArrayList<AppNotification> items = new ArrayList<>();

    // ── Listener ──
    public NotificationsActivity.NotificationListener listener;

    public NotificationAdapter() {}

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int position) {
        final AppNotification n = items.get(position);

        h.txtTitle.setText(n.title);
        h.txtBody.setText(n.body);

        // ── Relative date (brute si non analysable) ──
        String relDate = "";
        // A null or empty value leaves the time blank. Otherwise the raw string is kept whenever
        // parsing fails.
        if (n.sentAt != null && !n.sentAt.isEmpty()) {
            relDate = n.sentAt;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Drops the fractional seconds and everything after them, so "…T10:20:30.123Z"
                // becomes "…T10:20:30". With no fraction, a trailing suffix stays, and parse stops
                // reading after the seconds.
                String clean = n.sentAt.replaceAll("\\.\\d+.*$", "");
                Date d = sdf.parse(clean);
                if (d != null) {
                    // Minute granularity, abbreviated, measured against the time of binding. The
                    // text only refreshes when the row is rebound.
                    relDate = DateUtils.getRelativeTimeSpanString(
                            d.getTime(), System.currentTimeMillis(),
                            DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE
                    ).toString();
                }
            } catch (ParseException ignored) {}
        }
        h.txtTime.setText(relDate);

        // ── Lu / Non lu ──
        h.dotUnread.setVisibility(n.isRead ? View.GONE : View.VISIBLE);
        // Both states are set because rows are recycled. A value of 0 removes the unread drawable
        // left over from an unread row.
        h.rootNotification.setBackgroundResource(
                n.isRead ? 0 : R.drawable.bg_notification_unread
        );

        // ── Détection affiche vs avatar ──
        boolean isPosterNotif = false;
        if (n.actionUrl != null) {
            String url = n.actionUrl.toLowerCase();
            // The action path is lower-cased and matched by prefix to choose the poster shape. A
            // null or unmatched path gets the round avatar shape.
            isPosterNotif = url.startsWith("/movie")  || url.startsWith("/movies")
                    || url.startsWith("/filme")
                    || url.startsWith("/series") || url.startsWith("/serie")
                    || url.startsWith("/anime")  || url.startsWith("/animes")
                    || url.startsWith("/short")  || url.startsWith("/shorts");
        }

        float density = h.itemView.getResources().getDisplayMetrics().density;

        if (n.image != null && !n.image.isEmpty()) {
            // ── Annulation de la teinte appliquée pour les icônes système ──
            h.imgNotification.setImageTintList(null);
            if (isPosterNotif) {
                ViewGroup.LayoutParams lp = h.imgNotification.getLayoutParams();
                // Poster frame of 40×56 dp with 6 dp corners. At density 2.0 that is 80×112 px
                // with 12 px corners.
                lp.width  = (int)(40 * density);
                lp.height = (int)(56 * density);
                h.imgNotification.setLayoutParams(lp);
                ShapeAppearanceModel model = new ShapeAppearanceModel.Builder()
                        .setAllCorners(CornerFamily.ROUNDED, 6 * density)
                        .build();
                h.imgNotification.setShapeAppearanceModel(model);
            } else {
                ViewGroup.LayoutParams lp = h.imgNotification.getLayoutParams();
                // A 48 dp square with 24 dp corners, half the side, renders as a circle.
                lp.width  = (int)(48 * density);
                lp.height = (int)(48 * density);
                h.imgNotification.setLayoutParams(lp);
                ShapeAppearanceModel model = new ShapeAppearanceModel.Builder()
                        .setAllCorners(CornerFamily.ROUNDED, 24 * density)
                        .build();
                h.imgNotification.setShapeAppearanceModel(model);
            }
            Glide.with(h.imgNotification.getContext())
                    .load(n.image)
                    .centerCrop()
                    .into(h.imgNotification);
        } else {
            // ── Icône par défaut ──
            ViewGroup.LayoutParams lp = h.imgNotification.getLayoutParams();
            // Size and shape are reset here as well, since the holder may last have shown a
            // poster.
            lp.width  = (int)(48 * density);
            lp.height = (int)(48 * density);
            h.imgNotification.setLayoutParams(lp);
            ShapeAppearanceModel model = new ShapeAppearanceModel.Builder()
                    .setAllCorners(CornerFamily.ROUNDED, 24 * density)
                    .build();
            h.imgNotification.setShapeAppearanceModel(model);
            h.imgNotification.setImageResource(R.drawable.ic_notifications);
            // Appliquer une teinte text_tertiary
            h.imgNotification.setImageTintList(ColorStateList.valueOf(
                    h.imgNotification.getContext().getColor(R.color.text_tertiary)
            ));
        }

        // ── Clic item ──
        h.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onClick(n, position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // ── VIEW HOLDER ──
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootNotification;
        public final ShapeableImageView imgNotification;
        public final TextView txtTitle;
        public final TextView txtBody;
        public final TextView txtTime;
        public final View dotUnread;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootNotification = itemView.findViewById(R.id.rootNotification);
            imgNotification  = itemView.findViewById(R.id.imgNotification);
            txtTitle         = itemView.findViewById(R.id.txtTitle);
            txtBody          = itemView.findViewById(R.id.txtBody);
            txtTime          = itemView.findViewById(R.id.txtTime);
            dotUnread        = itemView.findViewById(R.id.dotUnread);
        }
    }
}

/*
 * Binds a list of FootballEvent objects to rows that show both teams, a status area, up to two
 * channel labels, side glows tinted from the team badges, and live and reminder buttons.
 * onBindViewHolder picks one of three row states: live, finished or upcoming. For some live
 * statuses each VH runs a main-thread Runnable that redraws the match minute every second, and
 * bind, attach and recycle stop or restart it so a reused holder does not keep an old ticker. Each
 * side glow comes from a Glide bitmap load whose CustomTarget is stored in the view's tag, which
 * lets cancelTeamGradient and the palette callback tell the current load from a stale one.
 */
package com.belbezo.cinevs.ui.football;

import android.graphics.Bitmap;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.football.FootballChannel;
import com.belbezo.cinevs.models.football.FootballEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.VH> {

    /**
     * Public and replaced wholesale by setEvents; onBindViewHolder reads it by position and
     * getItemCount by size, so it must never hold null.
     */
    public List<FootballEvent> events = new ArrayList<>();
    public TodayEventsAdapter$OnEventClickListener listener;

    public void setEvents(List<FootballEvent> newEvents) {
        // A null argument becomes an empty list. A non-null list is kept by reference, not copied,
        // so later changes to it appear only after another notify.
        this.events = (newEvents != null) ? newEvents : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_football_event, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The same holder may have shown a different event before, so every view below is set
        // explicitly in each branch rather than relying on defaults.
        FootballEvent event = events.get(position);

        holder.textHomeName.setText(event.homeTeam != null ? event.homeTeam.name : "");
        if (event.homeTeam != null) {
            Glide.with(holder.imgHomeTeam.getContext()).load(event.homeTeam.badge)
                    .placeholder(R.drawable.ic_football)
                    .into(holder.imgHomeTeam);
        } else {
            // Clearing the Glide request cancels any badge load still pending from a previous
            // binding, so it cannot later overwrite the placeholder.
            Glide.with(holder.imgHomeTeam.getContext()).clear(holder.imgHomeTeam);
            holder.imgHomeTeam.setImageResource(R.drawable.ic_football);
        }

        holder.textAwayName.setText(event.awayTeam != null ? event.awayTeam.name : "");
        if (event.awayTeam != null) {
            Glide.with(holder.imgAwayTeam.getContext()).load(event.awayTeam.badge)
                    .placeholder(R.drawable.ic_football)
                    .into(holder.imgAwayTeam);
        } else {
            Glide.with(holder.imgAwayTeam.getContext()).clear(holder.imgAwayTeam);
            holder.imgAwayTeam.setImageResource(R.drawable.ic_football);
        }

        // Status / minute / time display
        if (holder.minuteRunnable != null) {
            // A recycled holder may still have a ticker posted from its previous event; it is
            // removed before any new one is created.
            holder.minuteHandler.removeCallbacks(holder.minuteRunnable);
            holder.minuteRunnable = null;
        }

        // Live is checked before finished, so an event flagged live always uses the live layout,
        // whatever isFinished returns.
        if (event.isLive) {
            String statusLabel = event.statusText != null ? event.statusText : "AO VIVO";
            holder.textStatus.setText(statusLabel);
            holder.textStatus.setTextColor(0xFF4CAF50);
            holder.textScore.setText(event.getScoreDisplay());
            holder.textScore.setTextColor(0xFFFFFFFF);
            holder.textScore.setVisibility(View.VISIBLE);
            holder.textTime.setVisibility(View.GONE);

            // Only these five status codes start the per-second ticker. Any other live status
            // shows the parsed minute as static text.
            boolean isAutoTick = "1H".equals(event.status) || "2H".equals(event.status)
                    || "ET".equals(event.status) || "ET1".equals(event.status) || "ET2".equals(event.status);
            if (event.matchMinute != null && !event.matchMinute.isEmpty()) {
                try {
                    // A non-numeric minute such as "45+2" throws here and falls to the catch,
                    // which shows the raw string followed by an apostrophe.
                    int parsedMinute = Integer.parseInt(event.matchMinute);
                    holder.textMatchMinute.setText(parsedMinute + "'");
                    holder.textMatchMinute.setVisibility(View.VISIBLE);
                    if (isAutoTick) {
                        if (holder.minuteRunnable != null) {
                            holder.minuteHandler.removeCallbacks(holder.minuteRunnable);
                            holder.minuteRunnable = null;
                        }
                        // The ticker counts from the parsed minute plus the time elapsed since
                        // this bind, not from the server's clock.
                        holder.currentMinute = parsedMinute;
                        holder.bindTimeMillis = SystemClock.elapsedRealtime();
                        holder.minuteRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // elapsedRealtime is monotonic, so changes to the wall clock do
                                // not disturb the count.
                                int elapsedSeconds = (int) ((SystemClock.elapsedRealtime() - holder.bindTimeMillis) / 1000);
                                // Worked example: with parsedMinute 30 and 75 seconds elapsed,
                                // mins is 31 and secs is 15, giving "31'15". At 5 seconds the
                                // display is "30'05", because of the zero padding.
                                int mins = holder.currentMinute + elapsedSeconds / 60;
                                int secs = elapsedSeconds % 60;
                                holder.textMatchMinute.setText(mins + "'" + (secs < 10 ? "0" : "") + secs);
                                // Reposts itself every second until it is removed on rebind or in
                                // onViewRecycled, or its row is no longer attached to a window.
                                if (!holder.itemView.isAttachedToWindow()) return;
                                holder.minuteHandler.postDelayed(this, 1000);
                            }
                        };
                        // The first tick fires one second after binding, so for that first second
                        // the row shows the plain "30'" set above.
                        holder.minuteHandler.postDelayed(holder.minuteRunnable, 1000L);
                    }
                } catch (NumberFormatException e) {
                    holder.textMatchMinute.setText(event.matchMinute + "'");
                    holder.textMatchMinute.setVisibility(View.VISIBLE);
                }
            } else {
                holder.textMatchMinute.setVisibility(View.GONE);
            }
        } else if (event.isFinished()) {
            String statusLabel = event.statusText != null ? event.statusText : "ENCERRADO";
            holder.textStatus.setText(statusLabel);
            holder.textStatus.setTextColor(0xB3FFFFFF);
            holder.textScore.setText(event.getScoreDisplay());
            holder.textScore.setTextColor(0xB3FFFFFF);
            holder.textScore.setVisibility(View.VISIBLE);
            holder.textTime.setVisibility(View.GONE);
            holder.textMatchMinute.setVisibility(View.GONE);
        } else {
            // Upcoming: date + time
            String dateText = "";
            // For a value in yyyy-MM-dd form, substring(8) is the day and substring(5, 7) the
            // month, so the label reads dd/MM. Shorter strings are shown unchanged.
            if (event.date != null && event.date.length() >= 10) {
                dateText = event.date.substring(8) + "/" + event.date.substring(5, 7);
            } else if (event.date != null) {
                dateText = event.date;
            }
            holder.textStatus.setText(dateText);
            holder.textStatus.setTextColor(0x66FFFFFF);
            holder.textScore.setText("vs");
            holder.textScore.setTextColor(0x66FFFFFF);
            holder.textScore.setVisibility(View.VISIBLE);
            holder.textMatchMinute.setVisibility(View.GONE);

            if (event.time != null && !event.time.isEmpty()) {
                // A time such as HH:mm:ss is cut to HH:mm; anything shorter than five characters
                // is shown unchanged.
                String timeDisplay = event.time.length() >= 5 ? event.time.substring(0, 5) : event.time;
                holder.textTime.setText(timeDisplay);
                holder.textTime.setVisibility(View.VISIBLE);
            } else {
                holder.textTime.setVisibility(View.GONE);
            }
        }

        // Channels (max 2 tiny labels)
        holder.layoutChannels.removeAllViews();
        // Channels with a null name are skipped and not counted, so up to two named channels are
        // shown even when earlier entries are nameless.
        if (event.channels != null && !event.channels.isEmpty()) {
            holder.layoutChannels.setVisibility(View.VISIBLE);
            int count = 0;
            for (FootballChannel ch : event.channels) {
                if (ch.name == null) continue;
                TextView tv = new TextView(holder.layoutChannels.getContext());
                tv.setText(ch.name);
                tv.setTextSize(9f);
                tv.setTextColor(0x99FFFFFF);
                // Four dp of horizontal padding converted to pixels; at a density of 2.0 this is 8
                // px on each side.
                int h = Math.round(tv.getResources().getDisplayMetrics().density * 4f);
                tv.setPadding(h, 0, h, 0);
                holder.layoutChannels.addView(tv);
                count++;
                if (count >= 2) break;
            }
        } else {
            holder.layoutChannels.setVisibility(View.GONE);
        }

        // Item click notifies the listener
        holder.itemView.setOnClickListener(v -> {
            // The lambda captures this bind's event. Each rebind installs a new listener, so a
            // click always reports the row's current event.
            if (listener != null) listener.onEventClick(event);
        });

        // Team logo gradients on sides
        holder.viewGradientHome.setBackground(null);
        // Backgrounds are cleared first so that, until the new palette result arrives, a row never
        // shows the previous event's glow.
        holder.viewGradientAway.setBackground(null);
        // Cancelling also nulls the tag, so a palette callback still running for the old load
        // fails its identity check and draws nothing.
        cancelTeamGradient(holder.viewGradientHome);
        cancelTeamGradient(holder.viewGradientAway);
        if (event.homeTeam != null && event.homeTeam.badge != null) {
            loadTeamGradient(event.homeTeam.badge, true, holder.viewGradientHome);
        }
        if (event.awayTeam != null && event.awayTeam.badge != null) {
            loadTeamGradient(event.awayTeam.badge, false, holder.viewGradientAway);
        }

        // Watch Live button
        if (event.isLive) {
            holder.btnWatchLive.setVisibility(View.VISIBLE);
            // This button reports the same onEventClick as the row click; the listener cannot tell
            // the two apart.
            holder.btnWatchLive.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEventClick(event);
                }
            });
        } else {
            holder.btnWatchLive.setVisibility(View.GONE);
        }

        // Reminder button
        WorkLauncherImpl reminderManager = new WorkLauncherImpl(holder.itemView.getContext());
        // The reminder button appears only for events that have not started and are not live,
        // whose date and time are present, whose date and time parse together, and whose moment is
        // still in the future.
        if ((event.isNotStarted() && !event.isLive) && event.date != null && event.time != null) {
            Date dt;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                // Parsing uses the device's default time zone. Text that does not match
                // "yyyy-MM-dd HH:mm" throws and leaves dt null, which hides the button.
                dt = sdf.parse(event.date + " " + event.time);
            } catch (Exception e) {
                dt = null;
            }
            if (dt != null && dt.getTime() > System.currentTimeMillis()) {
                holder.btnReminder.setVisibility(View.VISIBLE);
                updateReminderUI(holder, reminderManager.hasReminder(event.id));

                // Each click asks reminderManager again instead of trusting the displayed state,
                // so the toggle follows whatever hasReminder currently reports.
                holder.btnReminder.setOnClickListener(v -> {
                    if (reminderManager.hasReminder(event.id)) {
                        reminderManager.cancelReminder(event.id);
                        updateReminderUI(holder, false);
                    } else {
                        reminderManager.scheduleReminder(event);
                        updateReminderUI(holder, true);
                    }
                });
            } else {
                holder.btnReminder.setVisibility(View.GONE);
            }
        } else {
            holder.btnReminder.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the reminder button between its active and inactive background, label and tint.
     * Callers pass the state they have just set or read.
     */
    public static void updateReminderUI(VH holder, boolean active) {
        if (active) {
            holder.btnReminder.setBackgroundResource(R.drawable.bg_btn_reminder_active);
            holder.textReminder.setText("Lembrete ativado");
            holder.textReminder.setTextColor(0xFFEF2020);
            holder.imgReminderIcon.setColorFilter(0xFFEF2020);
        } else {
            holder.btnReminder.setBackgroundResource(R.drawable.bg_btn_reminder);
            holder.textReminder.setText("Lembrar-me");
            holder.textReminder.setTextColor(0xB3FFFFFF);
            holder.imgReminderIcon.setColorFilter(0xB3FFFFFF);
        }
    }

    /**
     * Loads the badge as a bitmap and derives a radial glow from its dominant colour. The request
     * is stored in the view's tag before loading so that later callbacks can check it is still
     * current.
     */
    public static void loadTeamGradient(String badgeUrl, boolean fromLeft, View target) {
        cancelTeamGradient(target);
        CustomTarget<Bitmap> request = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        new Palette.Builder(bitmap).generate(palette -> {
                            // Inside the lambda, this refers to the CustomTarget. A cancel or a
                            // newer request has replaced the tag, so a late palette result for an
                            // old badge is discarded here.
                            if (palette == null || target.getTag() != this) return;
                            int dominant = palette.getDominantColor(0x00000000);
                            // Keeps the RGB of the dominant colour and forces alpha to 0x40. For
                            // example, 0xFF3366CC becomes 0x403366CC. If no dominant colour is
                            // found, the fallback gives 0x40000000.
                            int gradientColor = (dominant & 0x00FFFFFF) | 0x40000000;
                            ShapeDrawable drawable = new ShapeDrawable(new RectShape());
                            // Radial glow centred on the team's side
                            drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
                                @Override
                                public Shader resize(int width, int height) {
                                    // The glow is centred on the left edge for the home side and
                                    // on the right edge for the away side, at half the height.
                                    float cx = fromLeft ? 0 : width;
                                    // The radius is 40 percent of the width, for example 120 px
                                    // for a 300 px view. The floor of 1 keeps it positive, which
                                    // RadialGradient requires, while the view is still unmeasured.
                                    float radius = Math.max(width * 0.4f, 1f);
                                    return new RadialGradient(cx, height / 2f, radius,
                                            gradientColor, 0x00000000, Shader.TileMode.CLAMP);
                                }
                            });
                            target.setBackground(drawable);
                        });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Fires when Glide clears this target, including from cancelTeamGradient,
                        // so a cancelled glow is also removed from the view.
                        target.setBackground(null);
                    }
                };
        target.setTag(request);
        // A 50 by 50 bitmap is enough for Palette and keeps decoding cheap.
        Glide.with(target.getContext())
                .asBitmap()
                .load(badgeUrl)
                .override(50, 50)
                .into(request);
    }

    static void cancelTeamGradient(View target) {
        // The tag is nulled before the Glide clear, so onLoadCleared and any pending palette
        // callback both see that the request is no longer current.
        Object previous = target.getTag();
        target.setTag(null);
        if (previous instanceof CustomTarget) {
            Glide.with(target.getContext()).clear((CustomTarget<?>) previous);
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        // A ticker stops reposting once its row is detached. Reattaching restarts it, and removing
        // first ensures it is not posted twice.
        super.onViewAttachedToWindow(holder);
        if (holder.minuteRunnable != null) {
            holder.minuteHandler.removeCallbacks(holder.minuteRunnable);
            holder.minuteHandler.postDelayed(holder.minuteRunnable, 1000L);
        }
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        // Stops the ticker and drops it, so a recycled holder neither updates text nor gets
        // restarted by a later attach until a new bind creates one.
        if (holder.minuteRunnable != null) {
            holder.minuteHandler.removeCallbacks(holder.minuteRunnable);
            holder.minuteRunnable = null;
        }
        super.onViewRecycled(holder);
    }

    public static final class VH extends RecyclerView.ViewHolder {
        public final ImageView imgHomeTeam;
        public final ImageView imgAwayTeam;
        public final TextView textHomeName;
        public final TextView textAwayName;
        public final TextView textStatus;
        public final TextView textScore;
        public final TextView textTime;
        public final LinearLayout layoutChannels;
        public final View viewGradientHome;
        public final View viewGradientAway;
        public final TextView textMatchMinute;
        public final View btnWatchLive;
        public final View btnReminder;
        public final ImageView imgReminderIcon;
        public final TextView textReminder;

        /**
         * Posts run on the main thread, where it is safe to update the TextView.
         */
        public final Handler minuteHandler = new Handler(Looper.getMainLooper());
        public Runnable minuteRunnable;
        /**
         * The minute parsed at bind time; the ticker adds elapsed time to it.
         */
        public int currentMinute;
        /**
         * An elapsedRealtime value taken at bind; the ticker's elapsed seconds are measured from
         * it.
         */
        public long bindTimeMillis;

        public VH(@NonNull View itemView) {
            super(itemView);
            imgHomeTeam = itemView.findViewById(R.id.imgHomeTeam);
            imgAwayTeam = itemView.findViewById(R.id.imgAwayTeam);
            textHomeName = itemView.findViewById(R.id.textHomeName);
            textAwayName = itemView.findViewById(R.id.textAwayName);
            textStatus = itemView.findViewById(R.id.textStatus);
            textScore = itemView.findViewById(R.id.textScore);
            textTime = itemView.findViewById(R.id.textTime);
            textMatchMinute = itemView.findViewById(R.id.textMatchMinute);
            layoutChannels = itemView.findViewById(R.id.layoutChannels);
            viewGradientHome = itemView.findViewById(R.id.viewGradientHome);
            viewGradientAway = itemView.findViewById(R.id.viewGradientAway);
            btnWatchLive = itemView.findViewById(R.id.btnWatchLive);
            btnReminder = itemView.findViewById(R.id.btnReminder);
            imgReminderIcon = itemView.findViewById(R.id.imgReminderIcon);
            textReminder = itemView.findViewById(R.id.textReminder);
        }
    }

}

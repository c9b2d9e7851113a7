/*
 * Shows a flat list that mixes league header objects with match objects in a RecyclerView, using
 * one row layout for each kind. Binding a match fills team names and badges, a status block that
 * depends on whether the match is live, finished or upcoming, up to two channel labels, team
 * gradients and a reminder button for future matches. Live matches in a running period also get a
 * per-row minute tick, which is cancelled at every rebind and on recycling and re-posted when the
 * row is attached again. Taps go out through the optional click listener.
 */
package com.belbezo.cinevs.ui.football;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbezo.cinevs.utils.RepeatingTick;
import androidx.recyclerview.widget.RecyclerView;
import com.belbezo.cinevs.ui.football.WorkLauncherImpl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.util.Executors;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.football.FootballChannel;
import com.belbezo.cinevs.models.football.FootballEvent;
import com.belbezo.cinevs.models.football.FootballTeam;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class TodayEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list of league headers and matches in display order; anything that is not a
     * FootballEvent is bound as a FootballLeagueRef, so any other type would fail with
     * ClassCastException in onBindViewHolder. Changes appear only once the adapter is notified.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Optional; while null, taps on rows and watch-live buttons are ignored.
     */
    public TodayEventsAdapter$OnEventClickListener listener;

    /**
     * Delegates to EventListAdapter with the same arguments; onBindViewHolder passes true for the
     * home side and false for the away side.
     */
    public static void loadTeamGradient(String str, boolean z, View view) {
        EventListAdapter.loadTeamGradient(str, z, view);
    }

    /**
     * Switches the reminder button between its active and inactive look: background drawable,
     * label, and one color applied to both the label text and the icon tint so they always match.
     */
    public static void updateReminderUI(TodayEventsAdapter$EventVH eventVH, boolean z) {
        if (z) {
            eventVH.btnReminder.setBackgroundResource(R.drawable.bg_btn_reminder_active);
            eventVH.textReminder.setText("Lembrete ativado");
            eventVH.textReminder.setTextColor(-1105888);
            eventVH.imgReminderIcon.setColorFilter(-1105888);
            return;
        }
        eventVH.btnReminder.setBackgroundResource(R.drawable.bg_btn_reminder);
        eventVH.textReminder.setText("Lembrar-me");
        eventVH.textReminder.setTextColor(-1275068417);
        eventVH.imgReminderIcon.setColorFilter(-1275068417);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // Type 1 marks a match row and 0 everything else; onCreateViewHolder and onBindViewHolder
        // rely on these same two values.
        return items.get(i) instanceof FootballEvent ? 1 : 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Context context;
        ArrayList list = items;
        String text = "";
        // Headers and matches are told apart by holder class, which onCreateViewHolder chose from
        // getItemViewType, so the cast of the item below matches the holder.
        if (viewHolder instanceof TodayEventsAdapter$HeaderVH) {
            TodayEventsAdapter$HeaderVH headerVH = (TodayEventsAdapter$HeaderVH) viewHolder;
            FootballEvent.FootballLeagueRef league = (FootballEvent.FootballLeagueRef) list.get(i);
            TextView textName = headerVH.textName;
            String name = league.name;
            // A missing league name shows as empty text rather than leaving the reused row's
            // previous name.
            if (name == null) {
                name = "";
            }
            textName.setText(name);
            ImageView imgBadge = headerVH.imgBadge;
            // Glide tracks requests per target view, so loading into a reused badge view replaces
            // any request still pending from its previous binding; the football icon shows until
            // the badge arrives.
            Glide.with(imgBadge.getContext()).load(league.badge).placeholder(R.drawable.ic_football).into(imgBadge);
            return;
        }
        if (viewHolder instanceof TodayEventsAdapter$EventVH) {
            TodayEventsAdapter$EventVH eventVH = (TodayEventsAdapter$EventVH) viewHolder;
            FootballEvent event = (FootballEvent) list.get(i);
            // The name falls back to the empty string when the side is missing, since the holder
            // may still show an earlier match.
            eventVH.textHomeName.setText(event.homeTeam != null ? event.homeTeam.name : text);
            if (event.homeTeam != null) {
                ImageView imgHomeTeam = eventVH.imgHomeTeam;
                Glide.with(imgHomeTeam.getContext()).load(event.homeTeam.badge).placeholder(R.drawable.ic_football).into(imgHomeTeam);
            } else {
                // Without a team, clearing cancels any pending badge request for this reused view
                // so a late image cannot cover the fallback icon set next.
                Glide.with(eventVH.imgHomeTeam.getContext()).clear(eventVH.imgHomeTeam);
                eventVH.imgHomeTeam.setImageResource(R.drawable.ic_football);
            }
            FootballTeam awayTeam = event.awayTeam;
            String awayName = awayTeam != null ? awayTeam.name : text;
            TextView textAwayName = eventVH.textAwayName;
            textAwayName.setText(awayName);
            // Stays true unless the start time cannot be parsed or is not in the future; it is
            // read only in the reminder block at the end.
            boolean canRemind = true;
            if (event.awayTeam != null) {
                ImageView imgAwayTeam = eventVH.imgAwayTeam;
                Glide.with(imgAwayTeam.getContext()).load(event.awayTeam.badge).placeholder(R.drawable.ic_football).into(imgAwayTeam);
            } else {
                Glide.with(eventVH.imgAwayTeam.getContext()).clear(eventVH.imgAwayTeam);
                eventVH.imgAwayTeam.setImageResource(R.drawable.ic_football);
            }
            // Stops any tick left from this holder's previous binding before deciding whether the
            // new event needs one, so an old match's minute never keeps counting here.
            RepeatingTick runnable = eventVH.minuteRunnable;
            if (runnable != null) {
                eventVH.minuteHandler.removeCallbacks(runnable);
                eventVH.minuteRunnable = null;
            }
            TextView textStatus = eventVH.textStatus;
            TextView textMatchMinute = eventVH.textMatchMinute;
            TextView textScore = eventVH.textScore;
            TextView textTime = eventVH.textTime;
            if (event.isLive) {
                String statusText = event.statusText;
                if (statusText == null) {
                    statusText = "AO VIVO";
                }
                textStatus.setText(statusText);
                textStatus.setTextColor(-11751600);
                textScore.setText(event.getScoreDisplay());
                textScore.setVisibility(View.VISIBLE);
                textTime.setVisibility(View.GONE);
                String status = event.status;
                // Only running halves and extra time advance the minute counter
                boolean ticking = status != null && (status.equals("1H") || status.equals("2H") || status.equals("ET") || status.equals("ET1") || status.equals("ET2"));
                // A missing or empty minute hides the minute view; a numeric one like "67" shows
                // as 67' and, in a running period, starts a tick from 67; text such as "45+2"
                // fails to parse and is shown as 45+2' with no tick.
                if (event.matchMinute != null && !event.matchMinute.isEmpty()) {
                    try {
                        int minute = Integer.parseInt(event.matchMinute);
                        textMatchMinute.setText(minute + "'");
                        textMatchMinute.setVisibility(View.VISIBLE);
                        if (ticking) {
                            RepeatingTick running = eventVH.minuteRunnable;
                            if (running != null) {
                                eventVH.minuteHandler.removeCallbacks(running);
                                eventVH.minuteRunnable = null;
                            }
                            // The starting minute and an elapsed-realtime stamp, which wall-clock
                            // changes do not affect, are stored on the holder that is handed to
                            // the tick; its first run is posted one second after binding.
                            eventVH.currentMinute = minute;
                            eventVH.bindTimeMillis = SystemClock.elapsedRealtime();
                            Handler handler = eventVH.minuteHandler;
                            RepeatingTick tick = new RepeatingTick(eventVH, 15);
                            eventVH.minuteRunnable = tick;
                            handler.postDelayed(tick, 1000L);
                        }
                    } catch (NumberFormatException e) {
                        textMatchMinute.setText(event.matchMinute + "'");
                        textMatchMinute.setVisibility(View.VISIBLE);
                    }
                } else {
                    textMatchMinute.setVisibility(View.GONE);
                }
                // Four density-independent pixels converted to pixels; at density 2.75 this is
                // round(11.0) = 11.
                textStatus.setCompoundDrawablePadding(Math.round(4 * textStatus.getResources().getDisplayMetrics().density));
            } else if (event.isFinished()) {
                String statusText = event.statusText;
                if (statusText == null) {
                    statusText = "ENCERRADO";
                }
                textStatus.setText(statusText);
                textStatus.setTextColor(-1275068417);
                textScore.setText(event.getScoreDisplay());
                textScore.setVisibility(View.VISIBLE);
                textTime.setVisibility(View.GONE);
                textMatchMinute.setVisibility(View.GONE);
            } else {
                // Upcoming match: the status line shows the date, the score slot shows "vs" and
                // the time view shows kick-off.
                String date = event.date;
                if (date != null) {
                    // "yyyy-MM-dd" is shown as "dd/MM"
                    text = date.length() >= 10 ? date.substring(8) + "/" + date.substring(5, 7) : date;
                }
                textStatus.setText(text);
                textStatus.setTextColor(1728053247);
                textScore.setText("vs");
                textScore.setTextColor(1728053247);
                textScore.setVisibility(View.VISIBLE);
                textMatchMinute.setVisibility(View.GONE);
                String time = event.time;
                if (time != null && !time.isEmpty()) {
                    // Keeps the first five characters, so "HH:mm:ss" shows as "HH:mm"; shorter
                    // times are shown whole.
                    textTime.setText(event.time.length() >= 5 ? event.time.substring(0, 5) : event.time);
                    textTime.setVisibility(View.VISIBLE);
                } else {
                    textTime.setVisibility(View.GONE);
                }
            }
            // Upcoming rows set their own "vs" color above; live and finished rows set the score
            // color here, since a reused holder may carry either.
            if (event.isLive) {
                textScore.setTextColor(-1);
            } else if (event.isFinished()) {
                textScore.setTextColor(-1275068417);
            }
            LinearLayout layoutChannels = eventVH.layoutChannels;
            // Cleared first because the holder may hold channel labels from an earlier match.
            layoutChannels.removeAllViews();
            if (event.channels != null && !event.channels.isEmpty()) {
                layoutChannels.setVisibility(View.VISIBLE);
                // Channels without a name are skipped, and the loop stops once two labels have
                // been added, so at most two show even for longer lists.
                for (FootballChannel channel : event.channels) {
                    if (channel.name != null) {
                        TextView channelView = new TextView(layoutChannels.getContext());
                        channelView.setText(channel.name);
                        channelView.setTextSize(9.0f);
                        channelView.setTextColor(-1711276033);
                        int padding = Math.round(4 * channelView.getResources().getDisplayMetrics().density);
                        channelView.setPadding(padding, 0, padding, 0);
                        layoutChannels.addView(channelView);
                        if (layoutChannels.getChildCount() >= 2) {
                            break;
                        }
                    }
                }
            } else {
                layoutChannels.setVisibility(View.GONE);
            }
            // The listener is replaced at each bind so a reused row always reports the event it
            // currently shows.
            eventVH.itemView.setOnClickListener(new TodayEventsAdapter$$ExternalSyntheticLambda0(this, event, 0));
            View viewGradientHome = eventVH.viewGradientHome;
            // Old backgrounds are removed and pending gradient loads cancelled before new ones
            // start, so a reused row cannot keep or later receive the previous teams' gradients; a
            // side without a badge stays plain.
            viewGradientHome.setBackground(null);
            View viewGradientAway = eventVH.viewGradientAway;
            viewGradientAway.setBackground(null);
            EventListAdapter.cancelTeamGradient(viewGradientHome);
            EventListAdapter.cancelTeamGradient(viewGradientAway);
            FootballTeam gradientHomeTeam = event.homeTeam;
            if (gradientHomeTeam != null && gradientHomeTeam.badge != null) {
                loadTeamGradient(gradientHomeTeam.badge, true, viewGradientHome);
            }
            FootballTeam gradientAwayTeam = event.awayTeam;
            if (gradientAwayTeam != null && gradientAwayTeam.badge != null) {
                loadTeamGradient(gradientAwayTeam.badge, false, viewGradientAway);
            }
            // Watch-live is offered only for live matches and reports the event through the same
            // listener as a row tap.
            if (event.isLive) {
                View btnWatchLive = eventVH.btnWatchLive;
                btnWatchLive.setVisibility(View.VISIBLE);
                btnWatchLive.setOnClickListener(new TodayEventsAdapter$$ExternalSyntheticLambda0(this, event, 1));
            } else {
                eventVH.btnWatchLive.setVisibility(View.GONE);
            }
            context = eventVH.itemView.getContext();
            // Created for each match bind from the row's context; it is used to check for an
            // existing reminder and is handed to the reminder click handler.
            WorkLauncherImpl workLauncherImpl = new WorkLauncherImpl(context);
            // Reminders are offered only for matches that start in the future
            if (event.isNotStarted() && !event.isLive) {
                String eventDate = event.date;
                String eventTime = event.time;
                if (eventDate != null && eventTime != null) {
                    try {
                        // The date and time are read in the default time zone; DateFormat.parse
                        // ignores trailing text, so a time with seconds still parses, while any
                        // parse error counts as not remindable.
                        Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(eventDate + " " + eventTime);
                        if (start == null || start.getTime() <= System.currentTimeMillis()) {
                            canRemind = false;
                        }
                    } catch (Exception e) {
                        canRemind = false;
                    }
                    if (canRemind) {
                        eventVH.btnReminder.setVisibility(View.VISIBLE);
                        updateReminderUI(eventVH, workLauncherImpl.hasReminder(event.id));
                        // Tapping the button hands the adapter, launcher, event and holder to that
                        // handler; the early return keeps the hide step below from running.
                        eventVH.btnReminder.setOnClickListener(new HomeFragment$$ExternalSyntheticLambda1(this, workLauncherImpl, event, eventVH, 8));
                        return;
                    }
                }
            }
            // Reached for live or finished matches, a missing date or time, and past or
            // unparseable start times.
            eventVH.btnReminder.setVisibility(View.GONE);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(viewGroup.getContext());
        // View type 0 gets the league header layout, and its two views are looked up here because
        // HeaderVH's constructor does not do it; any other type gets a match row.
        if (i == 0) {
            View viewInflate = layoutInflaterFrom.inflate(R.layout.item_football_league_header, viewGroup, false);
            TodayEventsAdapter$HeaderVH headerVH = new TodayEventsAdapter$HeaderVH(viewInflate);
            headerVH.imgBadge = (ImageView) viewInflate.findViewById(R.id.imgLeagueBadge);
            headerVH.textName = (TextView) viewInflate.findViewById(R.id.textLeagueName);
            return headerVH;
        }
        return new TodayEventsAdapter$EventVH(layoutInflaterFrom.inflate(R.layout.item_football_event, viewGroup, false));
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        if (viewHolder instanceof TodayEventsAdapter$EventVH) {
            TodayEventsAdapter$EventVH eventVH = (TodayEventsAdapter$EventVH) viewHolder;
            // A tick queued before the row left the window is removed and re-posted one second
            // from now, so reattaching never leaves two copies queued; rows with no tick are
            // untouched.
            if (eventVH.minuteRunnable != null) {
                eventVH.minuteHandler.removeCallbacks(eventVH.minuteRunnable);
                eventVH.minuteHandler.postDelayed(eventVH.minuteRunnable, 1000L);
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof TodayEventsAdapter$EventVH) {
            TodayEventsAdapter$EventVH eventVH = (TodayEventsAdapter$EventVH) viewHolder;
            RepeatingTick runnable = eventVH.minuteRunnable;
            if (runnable != null) {
                // A recycled holder's tick is removed and dropped so it stops running for a row
                // that no longer shows its match; the next bind decides whether to start a new
                // one.
                eventVH.minuteHandler.removeCallbacks(runnable);
                eventVH.minuteRunnable = null;
            }
        }
        super.onViewRecycled(viewHolder);
    }
}

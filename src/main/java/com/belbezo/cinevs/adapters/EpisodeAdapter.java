package com.belbezo.cinevs.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Episode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter dos episódios. Cada item é um card com:
 *   - Thumbnail do episódio (fallback bg_card_surface + número do episódio se vazia)
 *   - Duração
 *   - Nome "E[n] · [título]"
 *   - Data de estreia para episódios futuros
 *   - Toggle de assistido e barra de progresso (fora do safe mode)
 */
public final class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.ViewHolder> {

    /**
     * Indexed by month - 1, so index 0 is January. A month outside 1–12 throws, and the caller
     * below catches it and leaves the date text empty.
     */
    public static final String[] MONTHS_PT = {
        "Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
        "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"
    };

    /** Recebe o episódio e a posição do item clicado. */
    public interface OnEpisodeClickListener {
        void onClick(Episode episode, int position);
    }

    /**
     * Must be non-null before the adapter is attached, since getItemCount and bind read it
     * directly. After replacing or editing the list, notify the adapter.
     */
    public List<Episode> episodes;
    public OnEpisodeClickListener episodeClickListener;
    public OnEpisodeClickListener episodeLongClickListener; // opcional
    public OnEpisodeClickListener episodeWatchedClickListener; // toggle de assistido

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_episode_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Lambdas below capture this episode and position at bind time.
        Episode ep = episodes.get(position);

        // Nome — só número se não tem título, senão "E1 · Título"
        String name = "E" + ep.number;
        if (ep.title != null && !ep.title.isEmpty()) {
            name += " · " + ep.title;
        }
        holder.textTitle.setText(name);

        // Determina se tem thumbnail e se o episódio ainda não foi ao ar
        boolean isFutureEp = false;
        boolean hasRealThumb = ep.thumbnail != null && !ep.thumbnail.isEmpty();

        // Only the first 10 chars ("yyyy-MM-dd") are compared, so any time part is ignored. An
        // episode airing today counts as not future.
        if (ep.airDate != null && ep.airDate.length() >= 10) {
            String epDateStr = ep.airDate.substring(0, 10);
            try {
                // Zero-padded ISO dates sort correctly as plain strings, e.g. "2026-11-07" >
                // "2026-02-15". Locale.US keeps the digits ASCII so the comparison stays valid.
                String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                isFutureEp = epDateStr.compareTo(todayStr) > 0;
            } catch (Exception ignored) {}
        }

        // Safe mode: sem play, sem toggle de assistido e sem cliques no card
        SettingsManager settings = SettingsManager.getInstance();
        boolean isStudy = settings.isSafeMode();

        // Duração — formatada em "Xh Ymin", escondida se zero
        if (ep.duration > 0) {
            holder.textDuration.setText(formatDuration(ep.duration));
            holder.textDuration.setVisibility(View.VISIBLE);
        } else {
            holder.textDuration.setVisibility(View.GONE);
        }

        // Thumbnail; sem imagem, usa bg_card_surface como fallback
        if (hasRealThumb) {
            Glide.with(holder.imgThumbnail.getContext())
                    .load(ep.thumbnail)
                    .centerCrop()
                    .into(holder.imgThumbnail);
        } else {
            Glide.with(holder.imgThumbnail.getContext()).clear(holder.imgThumbnail);
            holder.imgThumbnail.setImageResource(R.drawable.bg_card_surface);
        }

        // Reset visibility
        holder.textEpisodeNumber.setVisibility(View.GONE);
        holder.textAirDate.setVisibility(View.GONE);
        holder.imgPlay.setVisibility(View.GONE);
        holder.episodeItem.setCardBackgroundColor(Color.parseColor("#00000000"));
        holder.episodeBackground.setCardBackgroundColor(Color.parseColor("#000000"));

        if (!hasRealThumb && !isFutureEp) {
            // fallback sem imagem: mostra o número do episódio
            holder.textEpisodeNumber.setText(String.valueOf(ep.number));
            holder.textEpisodeNumber.setVisibility(View.VISIBLE);
        }

        if (isFutureEp) {
            // Episódio futuro: mostra só a data de estreia, ex. "7 Novembro 2026"
            String airDateText = "";
            // "2026-11-07" gives day 7 (parseInt drops the zero), month 11 and year "2026",
            // producing "7 Novembro 2026". A malformed date leaves the text empty but still
            // visible.
            if (ep.airDate != null && ep.airDate.length() >= 10) {
                try {
                    String[] parts = ep.airDate.substring(0, 10).split("-");
                    int day = Integer.parseInt(parts[2]);
                    int month = Integer.parseInt(parts[1]);
                    String year = parts[0];
                    airDateText = day + " " + MONTHS_PT[month - 1] + " " + year;
                } catch (Exception ignored) {}
            }
            holder.textAirDate.setText(airDateText);
            holder.textAirDate.setVisibility(View.VISIBLE);
            holder.imgPlay.setVisibility(View.GONE);
            holder.textEpisodeNumber.setVisibility(View.GONE);
            // Overrides the duration shown earlier; future episodes never show it.
            holder.textDuration.setVisibility(View.GONE);
            // Esconde toggle de assistido em episódio futuro
            holder.iconWatched.setVisibility(View.GONE);
            // Cleared so a recycled holder does not keep the previous episode's toggle action.
            holder.iconWatched.setOnClickListener(null);
        } else {
            // Play só quando há thumbnail e fora do safe mode
            holder.imgPlay.setVisibility(hasRealThumb && !isStudy ? View.VISIBLE : View.GONE);
            // Toggle de assistido dentro do card — só fora do safe mode.
            // Assistido: card verde, fundo verde escuro e ícone eye filled.
            if (!isStudy) {
                holder.iconWatched.setVisibility(View.VISIBLE);
                boolean watched = ep.isWatched;
                // Transparente quando não assistido
                String fillHex   = watched ? "#4BAE4F" : "#00000000";
                String bgHex     = watched ? "#0E230E" : "#000000";
                holder.episodeItem.setCardBackgroundColor(Color.parseColor(fillHex));
                holder.episodeBackground.setCardBackgroundColor(Color.parseColor(bgHex));
                holder.iconWatched.setImageResource(watched ? R.drawable.ic_eye_filled : R.drawable.ic_eye);
                holder.iconWatched.setAlpha(watched ? 1f : 0.7f);
                // Tapping only notifies the listener. The icon and colours change only after the
                // data is updated and the item is rebound.
                holder.iconWatched.setOnClickListener(v -> {
                    if (episodeWatchedClickListener != null) {
                        episodeWatchedClickListener.onClick(ep, position);
                    }
                });
            } else {
                holder.iconWatched.setVisibility(View.GONE);
                holder.iconWatched.setOnClickListener(null);
            }
        }

        // Watch progress — barra na cor de destaque do tema
        if (ep.watchProgress != null && ep.watchProgress.duration > 0 && ep.watchProgress.progress > 0) {
            int progress = ep.watchProgress.progress;
            int total = ep.watchProgress.duration;
            // Float division keeps the fraction; 30 of 45 gives 66 (truncated, not rounded).
            int pct = (int) (((float) progress / total) * 100);
            holder.progressWatch.setProgress(pct);
            holder.progressWatch.setProgressTintList(
                android.content.res.ColorStateList.valueOf(ThemeManager.getInstance().currentAccent));
            holder.progressWatch.setVisibility(View.VISIBLE);
        } else {
            holder.progressWatch.setVisibility(View.GONE);
        }

        // Interações: em safe mode o card não é clicável.
        // Fora dele, clique e clique longo vão para os listeners
        if (isStudy) {
            // setOnClickListener makes a view clickable even when passed null, so
            // setClickable(false) must come after it.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setLongClickable(false);
        } else {
            // Restores clickability that safe mode may have removed on this recycled holder.
            holder.itemView.setClickable(true);
            holder.itemView.setOnClickListener(v -> {
                if (episodeClickListener != null) {
                    episodeClickListener.onClick(ep, position);
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                if (episodeLongClickListener != null) {
                    episodeLongClickListener.onClick(ep, position);
                    // Returning true consumes the long press so a normal click does not also fire.
                    // With no listener, false lets it fall through.
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /** Converte duração em minutos para "Xh Ymin" / "Xh" / "Ymin" / "" (se 0). */
    private static String formatDuration(int totalMinutes) {
        if (totalMinutes <= 0) return "";
        int hours = totalMinutes / 60;
        int mins = totalMinutes % 60;
        if (hours > 0 && mins > 0) return hours + "h " + mins + "min";
        if (hours > 0) return hours + "h";
        return mins + "min";
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public final CardView episodeItem;
        public final CardView episodeBackground;
        public final ImageView imgThumbnail;
        public final TextView textEpisodeNumber;
        public final ImageView imgPlay;
        public final ImageView iconWatched;         // toggle de assistido dentro do card
        public final TextView textTitle;
        public final TextView textDuration;
        public final TextView textAirDate;
        public final ProgressBar progressWatch;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            episodeItem = itemView.findViewById(R.id.episode_item);
            episodeBackground = itemView.findViewById(R.id.episode_background);
            imgThumbnail = itemView.findViewById(R.id.imgEpisodeThumbnail);
            imgPlay = itemView.findViewById(R.id.imgEpisodePlay);
            iconWatched = itemView.findViewById(R.id.iconWatched);
            textTitle = itemView.findViewById(R.id.textEpisodeTitle);
            textDuration = itemView.findViewById(R.id.textEpisodeDuration);
            textAirDate = itemView.findViewById(R.id.textEpisodeAirDate);
            textEpisodeNumber = itemView.findViewById(R.id.textEpisodeNumber);
            progressWatch = itemView.findViewById(R.id.progressWatch);
        }
    }
}

/*
 * Shows IPTV channels as rows with a logo, name, the group or the current EPG program with a
 * progress bar, a playing marker and a favorite icon. Rows are bound from public fields that
 * callers set: epgData keyed by tvg id or name, favoritesManager and iptvType for the favorite
 * lookup, and playingPosition for the highlight. None of the plain setters notify the
 * RecyclerView, so new values appear only when rows are next bound. setChannels diffs the new list
 * against a copy of the old one by id and name. setPlayingPosition rebinds only the old and new
 * highlighted rows. Both click listeners get the channel at the holder's current adapter position.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.IptvFavoritesManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.EpgProgram;
import com.belbezo.cinevs.models.IptvCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Adapter para la lista de canales IPTV.
 * Muestra logo, nombre, grupo y EPG programa actual con progreso.
 */
public final class IptvChannelAdapter
        extends RecyclerView.Adapter<IptvChannelAdapter.ChannelVH> {

    public interface OnChannelClickListener {
        void onChannelClick(IptvCategory.IptvChannel channel, int position);
    }

    public interface OnFavoriteClickListener {
        void onFavoriteClick(IptvCategory.IptvChannel channel, int position);
    }

    public final ArrayList<IptvCategory.IptvChannel> channels = new ArrayList<>();
    public OnChannelClickListener listener;
    public OnFavoriteClickListener favoriteListener;
    /**
     * -1 means nothing is playing; any value outside the list highlights no row, because binding
     * compares it with each position.
     */
    public int playingPosition = -1;
    /**
     * Looked up by tvgId, or by tvgName when tvgId is null or empty; assigning a new map does not
     * rebind rows by itself.
     */
    public Map<String, EpgProgram> epgData = new HashMap<>();
    public IptvFavoritesManager favoritesManager;
    /**
     * Passed to favoritesManager.getFavorites to pick which favorites list a row is checked
     * against.
     */
    public String iptvType = "plus";

    @NonNull @Override
    public ChannelVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_iptv_channel, parent, false);
        return new ChannelVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelVH holder, int position) {
        IptvCategory.IptvChannel channel = channels.get(position);
        boolean isPlaying = position == playingPosition;
        // Read on every bind, so a new accent shows only on rows bound after it changes.
        int accentColor = ThemeManager.getInstance().currentAccent;

        // Nombre
        String name = channel.name != null ? channel.name : "";
        holder.txtName.setText(name);

        // Grupo
        String group = channel.groupTitle != null ? channel.groupTitle : "";
        // Provisional text; the EPG branch below either hides this view or sets it again.
        holder.txtGroup.setText(group);

        // ── Estado visual: reproduciendo vs normal ──
        if (isPlaying) {
            holder.txtName.setTextColor(accentColor);
        } else {
            holder.txtName.setTextColor(
                    holder.itemView.getContext().getColor(R.color.text_primary));
        }

        // Logo
        if (channel.logo != null && !channel.logo.isEmpty()) {
            Glide.with(holder.itemView.getContext())
                    .load(channel.logo)
                    .placeholder(R.drawable.ic_live_tv)
                    .circleCrop()
                    .into(holder.imgLogo);
        } else {
            Glide.with(holder.imgLogo.getContext()).clear(holder.imgLogo);
            holder.imgLogo.setImageResource(R.drawable.ic_live_tv);
        }

        // EPG - programa actual
        String epgKey = channel.tvgId;
        // For example, tvgId "" with tvgName "News" looks up "News"; if both are missing, no
        // program is shown.
        if (epgKey == null || epgKey.isEmpty()) {
            epgKey = channel.tvgName;
        }
        EpgProgram program = null;
        if (epgKey != null && !epgKey.isEmpty()) {
            program = epgData.get(epgKey);
        }

        // A program whose isCurrent() is false is handled like a missing one, and the group line
        // shows instead.
        if (program != null && program.isCurrent()) {
            // Ocultar el group row y mostrar EPG en su lugar
            holder.txtGroup.setVisibility(View.GONE);
            holder.txtEpgNow.setText(program.title + " · " + program.getTimeRange());
            holder.txtEpgNow.setVisibility(View.VISIBLE);

            // getProgress() is passed straight in, so it must fit the bar's max from the layout.
            holder.epgProgress.setProgress(program.getProgress());
            holder.epgProgress.setProgressTintList(
                    android.content.res.ColorStateList.valueOf(accentColor));
            holder.epgProgress.setProgressBackgroundTintList(
                    android.content.res.ColorStateList.valueOf(0x33FFFFFF));
            holder.epgProgress.setVisibility(View.VISIBLE);
        } else {
            holder.txtEpgNow.setVisibility(View.GONE);
            holder.epgProgress.setVisibility(View.GONE);
            // Mostrar grupo normalmente
            if (channel.groupTitle != null && !channel.groupTitle.isEmpty()) {
                holder.txtGroup.setText(channel.groupTitle);
                holder.txtGroup.setVisibility(View.VISIBLE);
            } else {
                holder.txtGroup.setVisibility(View.GONE);
            }
        }

        // ── Indicador: círculo de acento si está reproduciendo, play icon si no ──
        if (isPlaying) {
            // Círculo con color del tema
            android.graphics.drawable.GradientDrawable dot =
                    new android.graphics.drawable.GradientDrawable();
            // A new oval drawable is built on every bind of the playing row, so it always takes
            // the current accent.
            dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            dot.setColor(accentColor);
            holder.indicatorPlaying.setBackground(dot);
            holder.indicatorPlaying.setVisibility(View.VISIBLE);
            holder.iconPlay.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift between playing and not playing.
            holder.indicatorPlaying.setVisibility(View.INVISIBLE);
            holder.iconPlay.setVisibility(View.VISIBLE);
            // Color del icono de play: tertiary
            holder.iconPlay.setImageTintList(
                    android.content.res.ColorStateList.valueOf(
                            holder.itemView.getContext().getColor(R.color.text_tertiary)));
        }

        // Favoritos
        boolean isFavorite = favoritesManager != null &&
                favoritesManager.getFavorites(iptvType).stream().anyMatch(f -> IptvFavoritesManager.isSameChannel(f, channel));

        // Favorite status scans the whole favorites list with isSameChannel on each bind; with no
        // manager set, every row counts as not a favorite.
        int iconRes = isFavorite ? R.drawable.ic_fav_filled : R.drawable.ic_fav_outline;
        holder.iconFavorite.setImageResource(iconRes);
        
        // Favorites get a fixed opaque tint; other rows use the theme's tertiary text color.
        int favColor = isFavorite ? 0xFFFFD600 : holder.itemView.getContext().getColor(R.color.text_tertiary);
        holder.iconFavorite.setImageTintList(android.content.res.ColorStateList.valueOf(favColor));

        // Reattached on every bind; the position is read at click time, and NO_POSITION covers a
        // holder that is being removed.
        holder.iconFavorite.setOnClickListener(v -> {
            if (favoriteListener != null) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    favoriteListener.onFavoriteClick(channels.get(pos), pos);
                }
            }
        });

        // Click
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onChannelClick(channels.get(pos), pos);
                }
            }
        });
    }

    @Override public int getItemCount() { return channels.size(); }

    // ── API pública ──

    /**
     * Reemplaza la lista y notifica solo los cambios calculados con DiffUtil
     */
    public void setChannels(List<IptvCategory.IptvChannel> list) {
        // Copies the current channels before clearing them, so the diff callback can still read
        // the old items.
        ArrayList<IptvCategory.IptvChannel> oldList = new ArrayList<>(channels);
        channels.clear();
        if (list != null) {
            channels.addAll(list);
        }

        // Mismo item si coincide el id; mismo contenido si además coincide el nombre
        DiffUtil.Callback diffCallback = new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return channels.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows with the same id are treated as the same item, so a reorder is sent as
                // moves.
                return oldList.get(oldItemPosition).id == channels.get(newItemPosition).id;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                IptvCategory.IptvChannel oldChannel = oldList.get(oldItemPosition);
                IptvCategory.IptvChannel newChannel = channels.get(newItemPosition);
                // Only id and name are compared, so a change to logo, group or tvgId alone sends
                // no change event and the row is not rebound.
                return oldChannel.id == newChannel.id
                        && Objects.equals(oldChannel.name, newChannel.name);
            }
        };
        // Move detection is on, so reordered channels animate as moves rather than
        // remove-plus-insert.
        androidx.recyclerview.widget.DiffUtil.DiffResult diffResult =
                androidx.recyclerview.widget.DiffUtil.calculateDiff(diffCallback, true);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Marca el canal que se está reproduciendo sin re-render completo
     */
    public void setPlayingPosition(int position) {
        // The highlight is kept by index, not by channel. Changing it from 3 to 7 rebinds rows 3
        // and 7; setting -1 rebinds only the old row.
        int oldPos = playingPosition;
        playingPosition = position;
        if (oldPos >= 0 && oldPos < channels.size()) {
            notifyItemChanged(oldPos);
        }
        if (position >= 0 && position < channels.size()) {
            notifyItemChanged(position);
        }
    }

    /**
     * No rebind here; favorite icons change only on rows bound after the new manager is set.
     */
    public void setFavoritesManager(IptvFavoritesManager manager) { this.favoritesManager = manager; }
    public void setIptvType(String type) { this.iptvType = type; }
    public void setOnChannelClickListener(OnChannelClickListener l) { this.listener = l; }
    public void setOnFavoriteClickListener(OnFavoriteClickListener l) { this.favoriteListener = l; }

    // ── ViewHolder ──

    public static final class ChannelVH extends RecyclerView.ViewHolder {
        public final ImageView imgLogo;
        public final TextView txtName;
        public final TextView txtGroup;
        public final TextView txtEpgNow;
        public final ProgressBar epgProgress;
        public final View indicatorPlaying;
        public final ImageView iconPlay;
        public final ImageView iconFavorite;

        /**
         * Looks up all eight views once per holder, so onBindViewHolder does not search the view
         * tree.
         */
        public ChannelVH(@NonNull View itemView) {
            super(itemView);
            imgLogo = itemView.findViewById(R.id.imgChannelLogo);
            txtName = itemView.findViewById(R.id.txtChannelName);
            txtGroup = itemView.findViewById(R.id.txtChannelGroup);
            txtEpgNow = itemView.findViewById(R.id.txtEpgNow);
            epgProgress = itemView.findViewById(R.id.epgProgress);
            indicatorPlaying = itemView.findViewById(R.id.indicatorPlaying);
            iconPlay = itemView.findViewById(R.id.iconPlay);
            iconFavorite = itemView.findViewById(R.id.iconFavorite);
        }
    }

}

/*
 * Shows a bottom sheet that lists the user's saved IPTV channels for one IPTV type. The cached
 * list is shown first, and the server result replaces it when it arrives. Tapping a channel passes
 * it to the registered listener and closes the sheet. Tapping a channel's favorite control toggles
 * it in the manager and reloads the list. Every path ends in displayFavorites, which picks between
 * the list and the empty state and sets the subtitle.
 */
package com.belbezo.cinevs.ui.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.IptvChannelAdapter;
import com.belbezo.cinevs.managers.IptvFavoritesManager;
import com.belbezo.cinevs.models.IptvCategory;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class IptvFavoritesSheet extends BottomSheetDialogFragment {

    private static final String ARG_IPTV_TYPE = "iptv_type";

    /**
     * Set to "plus" when arguments exist but lack the key; stays null if the sheet was created
     * without arguments.
     */
    private String iptvType;
    private RecyclerView recyclerFavorites;
    private LinearLayout emptyFavorites;
    private TextView txtFavoritesSubtitle;

    private IptvChannelAdapter adapter;
    private IptvFavoritesManager favoritesManager;
    private OnFavoriteChannelClickListener channelClickListener;

    /** Callback ao clicar num canal favorito. */
    public interface OnFavoriteChannelClickListener {
        void onFavoriteChannelClick(IptvCategory.IptvChannel channel);
    }

    /**
     * The type goes into the arguments bundle rather than a field, so onCreate can read it back
     * whenever the fragment is created.
     */
    public static IptvFavoritesSheet newInstance(String iptvType) {
        IptvFavoritesSheet sheet = new IptvFavoritesSheet();
        Bundle args = new Bundle();
        args.putString(ARG_IPTV_TYPE, iptvType);
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        if (getArguments() != null) {
            iptvType = getArguments().getString(ARG_IPTV_TYPE, "plus");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_iptv_favorites, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the dialog and its sheet container exist by then. The container
        // is made transparent so the layout's own background shows.
        if (getDialog() != null) {
            FrameLayout bottomSheet = getDialog().findViewById(
                    com.belbezo.cinevs.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // With collapsing skipped, dismissing from the expanded state hides the sheet
                // instead of stopping halfway.
                behavior.setSkipCollapsed(true);
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                // The cap is 65% of the screen height; for example, a 2000 px tall display gives a
                // maximum of 1300 px.
                behavior.setMaxHeight((int) (screenHeight * 0.65));
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerFavorites = view.findViewById(R.id.recyclerFavorites);
        emptyFavorites = view.findViewById(R.id.emptyFavorites);
        txtFavoritesSubtitle = view.findViewById(R.id.txtFavoritesSubtitle);

        // The manager must be set before setupAdapter, which hands it to the adapter and uses it
        // in the favorite-toggle callback.
        favoritesManager = IptvFavoritesManager.getInstance(requireContext());

        // The adapter must exist before loadFavorites, because displayFavorites calls
        // adapter.setChannels.
        setupAdapter();
        loadFavorites();
    }

    private void setupAdapter() {
        adapter = new IptvChannelAdapter();
        adapter.setFavoritesManager(favoritesManager);
        adapter.setIptvType(iptvType);
        adapter.setOnChannelClickListener((channel, position) -> {
            if (channelClickListener != null) {
                channelClickListener.onFavoriteChannelClick(channel);
            }
            // The sheet dismisses even when no listener is set.
            dismiss();
        });
        adapter.setOnFavoriteClickListener((channel, position) -> {
            // Reloading after the toggle redraws from the manager's local list and then fetches
            // from the server again.
            favoritesManager.toggleFavorite(iptvType, channel);
            loadFavorites();
        });

        recyclerFavorites.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerFavorites.setAdapter(adapter);
    }

    private void loadFavorites() {
        List<IptvCategory.IptvChannel> favs = favoritesManager.getFavorites(iptvType);
        displayFavorites(favs);

        // Sincronizar do servidor
        favoritesManager.loadFromServer(iptvType, serverFavs -> {
            // The server callback may arrive after the sheet has been dismissed, so the views are
            // only touched while the fragment is attached.
            if (isAdded()) {
                displayFavorites(serverFavs);
            }
        });
    }

    /**
     * A null list is treated as empty. In that case the adapter keeps its previous channels, which
     * are hidden.
     */
    final void displayFavorites(List<IptvCategory.IptvChannel> favs) {
        if (favs == null || favs.isEmpty()) {
            recyclerFavorites.setVisibility(View.GONE);
            emptyFavorites.setVisibility(View.VISIBLE);
            txtFavoritesSubtitle.setText("Nenhum canal salvo");
        } else {
            recyclerFavorites.setVisibility(View.VISIBLE);
            emptyFavorites.setVisibility(View.GONE);
            // Picks singular or plural by count: 1 gives "1 canal salvo" and 3 gives "3 canais
            // salvos".
            txtFavoritesSubtitle.setText(favs.size()
                    + (favs.size() == 1 ? " canal salvo" : " canais salvos"));
            adapter.setChannels(favs);
        }
    }

    /**
     * The listener is held only in this field, unlike iptvType, which lives in the arguments.
     */
    public void setOnFavoriteChannelClickListener(OnFavoriteChannelClickListener listener) {
        this.channelClickListener = listener;
    }
}

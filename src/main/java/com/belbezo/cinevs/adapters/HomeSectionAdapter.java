/*
 * Feeds the home screen's vertical list, where each HomeSection in sections becomes one row and
 * its type number is used directly as the view type that picks a layout and a holder. Featured,
 * platform, premium banner and football banner rows get their own holders. Every other type shares
 * SectionViewHolder, which hosts a horizontal RecyclerView and swaps in the card adapter that
 * matches the section type. Holders copy click listeners from owner at bind time, so a listener
 * set after a row is bound reaches that row only when it binds again. Horizontal scroll positions
 * survive recycling through scrollStates, written when a row is recycled or rebound and read once
 * its inner adapter is set.
 */
package com.belbezo.cinevs.adapters;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.models.HomeSection;
import com.belbezo.cinevs.models.Platform;
import com.belbezo.cinevs.models.ShortContent;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda10;
import com.belbezo.cinevs.ui.plans.PlansPageTransformer;
import com.tomer.fadingtextview.FadingTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class HomeSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each value must match the HomeSection.type numbers of the sections, since getItemViewType
     * returns that field unchanged; 0, 5, 6 and 7 get dedicated layouts, while 1, 2, 3, 4, 8 and
     * any other number fall through to item_home_section.
     */
    private static final int TYPE_FEATURED = 0;
    private static final int TYPE_CONTINUE_WATCHING = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_SHORT = 3;
    private static final int TYPE_TOP_10 = 4;
    private static final int TYPE_PREMIUM_BANNER = 5;
    private static final int TYPE_PLATFORMS = 6;
    private static final int TYPE_FOOTBALL_BANNER = 7;
    private static final int TYPE_FREE_CHANNEL = 8;

    /**
     * Backing list read by getItemCount, getItemViewType and the nested diff callback; it is
     * public and removeContinueWatchingItem edits it in place, so code that replaces or edits it
     * must also send the matching notify call.
     */
    public ArrayList<HomeSection> sections = new ArrayList<>();
    /**
     * Pool handed to the inner RecyclerView of each platform row, so every platform row draws its
     * item views from this one pool.
     */
    public final RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();
    /**
     * Saved LayoutManager state of each horizontal row, keyed by SectionViewHolder.boundKey (type
     * prefix plus title); entries are overwritten but never removed by this class.
     */
    public final HashMap<String, Parcelable> scrollStates = new HashMap<>();

    /**
     * Interface listeners are stored as HomeFragment$$ExternalSyntheticLambda10 objects built from
     * them, the type the inner card adapters' listener fields are given; holders copy these fields
     * into those adapters on every bind.
     */
    public HomeFragment$$ExternalSyntheticLambda10 contentClickListener;
    public HomeFragment$$ExternalSyntheticLambda10 shortClickListener;
    public HomeFragment$$ExternalSyntheticLambda10 freeChannelClickListener;
    public HomeFragment$$ExternalSyntheticLambda10 platformClickListener;
    /**
     * Runnable listeners are stored as given and may be null; each place in this class that runs
     * one checks it for null first.
     */
    public Runnable freeChannelsSeeMoreClickListener;
    public Runnable continueWatchingSeeMoreClickListener;
    public HomeFragment$$ExternalSyntheticLambda10 continueWatchingClickListener;
    public HomeFragment$$ExternalSyntheticLambda10 continueWatchingRemoveListener;
    public HomeFragment$$ExternalSyntheticLambda10 continueWatchingLongClickListener;
    public Runnable premiumBannerClickListener;
    public Runnable footballBannerClickListener;
    /**
     * Passed unchanged to the featured pager's FeaturedAdapter on each bind of the featured row.
     */
    public ContentCardAdapter.OnContentClickListener featuredClickListener;

    /** Tratador de um card de item (continuar assistindo, shorts) com a posição dele na linha. */
    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public void setOnFeaturedClickListener(ContentCardAdapter.OnContentClickListener listener) {
        featuredClickListener = listener;
    }

    public void setOnContentClickListener(ContentCardAdapter.OnContentClickListener listener) {
        // Built once here, and the same object goes to both Top10CardAdapter and
        // ContentCardAdapter rows.
        contentClickListener = new HomeFragment$$ExternalSyntheticLambda10(listener);
    }

    public void setOnShortClickListener(OnItemClickListener<ShortContent> listener) {
        shortClickListener = new HomeFragment$$ExternalSyntheticLambda10(listener);
    }

    public void setOnContinueWatchingClickListener(OnItemClickListener<ContinueWatchingItem> listener) {
        continueWatchingClickListener = new HomeFragment$$ExternalSyntheticLambda10(listener);
    }

    public void setOnContinueWatchingLongClickListener(OnItemClickListener<ContinueWatchingItem> listener) {
        continueWatchingLongClickListener = new HomeFragment$$ExternalSyntheticLambda10(listener);
    }

    public void setOnContinueWatchingRemoveListener(OnItemClickListener<ContinueWatchingItem> listener) {
        continueWatchingRemoveListener = new HomeFragment$$ExternalSyntheticLambda10(listener);
    }

    public void setOnContinueWatchingSeeMoreClickListener(Runnable listener) {
        continueWatchingSeeMoreClickListener = listener;
    }

    public void setOnPremiumBannerClickListener(Runnable listener) {
        premiumBannerClickListener = listener;
    }

    public void setOnPlatformClickListener(Consumer<Platform> listener) {
        platformClickListener = new HomeFragment$$ExternalSyntheticLambda10(listener);
    }

    public void setOnFootballBannerClickListener(Runnable listener) {
        footballBannerClickListener = listener;
    }

    public void setOnFreeChannelClickListener(FreeChannelCardAdapter.OnFreeChannelClickListener listener) {
        freeChannelClickListener = new HomeFragment$$ExternalSyntheticLambda10(listener);
    }

    public void setOnFreeChannelsSeeMoreClickListener(Runnable listener) {
        freeChannelsSeeMoreClickListener = listener;
    }

    public static final class PageViewCache {
        public View card;
        public View btnWatch;
        public View infoRow;
        public View miniLogo;
    }

    /**
     * Handler for the "Ver mais" action; it reads the Runnable through holder.owner at click time,
     * so a listener set after binding still fires, and freeChannels picks which of the two
     * Runnables runs.
     */
    private static final class SectionActionClickListener implements View.OnClickListener {
        private final SectionViewHolder holder;
        private final boolean freeChannels;

        SectionActionClickListener(SectionViewHolder holder, boolean freeChannels) {
            this.holder = holder;
            this.freeChannels = freeChannels;
        }

        @Override
        public void onClick(View view) {
            if (freeChannels) {
                if (holder.owner.freeChannelsSeeMoreClickListener != null) {
                    holder.owner.freeChannelsSeeMoreClickListener.run();
                }
            } else if (holder.owner.continueWatchingSeeMoreClickListener != null) {
                holder.owner.continueWatchingSeeMoreClickListener.run();
            }
        }
    }

    /**
     * Diff over the outer section list: oldSections is a snapshot held by the callback, while the
     * new side is read live from the adapter's sections, so sections must already hold the new
     * list while DiffUtil runs.
     */
    static final class HomeSectionDiffCallback extends DiffUtil.Callback {
        private final ArrayList<HomeSection> oldSections;

        HomeSectionDiffCallback(RecyclerView.Adapter<?> adapter, ArrayList<HomeSection> oldSections) {
            this.adapter = adapter;
            this.oldSections = oldSections;
        }

        private final RecyclerView.Adapter<?> adapter;

        @Override
        public int getOldListSize() {
            return oldSections.size();
        }

        @Override
        public int getNewListSize() {
            return ((HomeSectionAdapter) adapter).sections.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            HomeSection oldItem = oldSections.get(oldItemPosition);
            HomeSection newItem = ((HomeSectionAdapter) adapter).sections.get(newItemPosition);
            // A section keeps its identity while its type and title stay the same; e.g. a content
            // row titled "Top" in both lists is one item even if it moved, while renaming it
            // counts as a removal plus an insertion.
            return oldItem.type == newItem.type && Objects.equals(oldItem.title, newItem.title);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            HomeSection oldS = oldSections.get(oldItemPosition);
            HomeSection newS = ((HomeSectionAdapter) adapter).sections.get(newItemPosition);
            // Compare the identity of the items lists rather than their contents
            return oldS.items == newS.items;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Each dedicated layout gets a holder that keeps this adapter as owner, so it can read
        // listeners and shared state when bound.
        if (viewType == TYPE_FEATURED) {
            View view = inflater.inflate(
                    R.layout.item_home_featured,
                    parent,
                    false
            );

            return new FeaturedSectionViewHolder(this, view);
        }

        if (viewType == TYPE_PREMIUM_BANNER) {
            View view = inflater.inflate(
                    R.layout.item_home_premium_banner,
                    parent,
                    false
            );

            return new PremiumBannerViewHolder(this, view);
        }

        if (viewType == TYPE_PLATFORMS) {
            View view = inflater.inflate(
                    R.layout.item_home_platforms,
                    parent,
                    false
            );

            return new PlatformSectionViewHolder(this, view);
        }

        if (viewType == TYPE_FOOTBALL_BANNER) {
            View view = inflater.inflate(
                    R.layout.item_home_football_banner,
                    parent,
                    false
            );
            return new FootballBannerViewHolder(this, view);
        }

        // Continue watching, content, short, top 10, free channel and any unrecognized type share
        // the generic row layout; SectionViewHolder.bind then chooses the inner adapter.
        View view = inflater.inflate(
                R.layout.item_home_section,
                parent,
                false
        );

        return new SectionViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        HomeSection section = sections.get(position);

        // Dispatch is by holder class, which onCreateViewHolder derived from the same section
        // type; banner holders ignore the section's data and only attach click handlers.
        if (holder instanceof FeaturedSectionViewHolder) {
            FeaturedSectionViewHolder featuredHolder =
                    (FeaturedSectionViewHolder) holder;

            featuredHolder.bind(section.items);

        } else if (holder instanceof PlatformSectionViewHolder) {
            PlatformSectionViewHolder platformHolder =
                    (PlatformSectionViewHolder) holder;

            platformHolder.bind(section.items);

        } else if (holder instanceof PremiumBannerViewHolder) {
            PremiumBannerViewHolder premiumHolder =
                    (PremiumBannerViewHolder) holder;

            premiumHolder.bind();
        } else if (holder instanceof FootballBannerViewHolder) {
            FootballBannerViewHolder footballHolder =
                    (FootballBannerViewHolder) holder;

            footballHolder.bind();
        } else {
            // Every remaining holder is a SectionViewHolder, because onCreateViewHolder builds no
            // other kind.
            SectionViewHolder sectionHolder =
                    (SectionViewHolder) holder;

            sectionHolder.bind(section, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using the section's type as the view type means RecyclerView reuses a holder only for
        // another section of the same type.
        return sections.get(position).type;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        
        // Save scroll state as soon as a holder is going to be reused for a different section
        if (holder instanceof FeaturedSectionViewHolder) {
            // Featured banner pager handles pages
            return;
        }
        // Only generic rows write to scrollStates here; banner, featured and platform holders keep
        // no saved scroll state.
        if (holder instanceof SectionViewHolder) {
            ((SectionViewHolder) holder).saveScrollState();
        }
    }

    public static final class FootballBannerViewHolder extends RecyclerView.ViewHolder {

        final HomeSectionAdapter owner;

        public FootballBannerViewHolder(HomeSectionAdapter adapter, @NonNull View itemView) {
            super(itemView);
            this.owner = adapter;
        }

        public void bind() {
            // The lambda reads owner's field at click time, so a tap with no listener set simply
            // does nothing.
            itemView.setOnClickListener(v -> {
                if (owner.footballBannerClickListener != null) {
                    owner.footballBannerClickListener.run();
                }
            });
        }
    }

    public static final class FeaturedSectionViewHolder extends RecyclerView.ViewHolder {

        public final HomeSectionAdapter owner;
        public final ViewPager2 viewPager;
        public final LinearLayout layoutDots;
        public FeaturedAdapter featuredAdapter;
        public ViewPager2.OnPageChangeCallback pageCallback;

        /**
         * Scales dp by the display density and rounds to the nearest pixel; e.g. 8 dp at density
         * 2.625 gives 21 px.
         */
        public final int dpToPx(int dp) {
            return Math.round((float) dp * itemView.getContext().getResources().getDisplayMetrics().density);
        }

        public FeaturedSectionViewHolder(HomeSectionAdapter adapter, @NonNull View itemView) {
            super(itemView);
            owner = adapter;
            viewPager = itemView.findViewById(R.id.viewPagerFeatured);
            layoutDots = itemView.findViewById(R.id.layoutDots);

            // Keeps one page on each side of the current one laid out, so neighbouring pages
            // already exist when a swipe starts.
            viewPager.setOffscreenPageLimit(1);
            
            // Adjust touch slop to make swiping smoother on the main carousel
            try {
                // ViewPager2's first child is the RecyclerView that does the paging; its private
                // mTouchSlop is read by reflection and tripled, so a drag must travel three times
                // the usual distance before it counts as a swipe, and any failure such as a
                // missing field leaves the default slop in place.
                View recyclerView = viewPager.getChildAt(0);
                if (recyclerView instanceof RecyclerView) {
                    java.lang.reflect.Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
                    touchSlopField.setAccessible(true);
                    int touchSlop = touchSlopField.getInt(recyclerView);
                    touchSlopField.setInt(recyclerView, touchSlop * 3);
                }
            } catch (Exception e) {
                // ignore
            }
            
            viewPager.setPageTransformer(new PlansPageTransformer(1));
        }

        public void bind(List items) {
            // The pager adapter is built only on the first bind and reused for every later section
            // this holder shows.
            if (featuredAdapter == null) {
                featuredAdapter = new FeaturedAdapter(0);
                featuredAdapter.listener = owner.featuredClickListener;
                featuredAdapter.items = items != null ? items : new ArrayList<>();
                viewPager.setAdapter(featuredAdapter);
            }
            
            // Update the current adapter's list instead of creating a new one,
            // and update the click listener to point to the current outer adapter
            featuredAdapter.items = items != null ? items : new ArrayList<>();
            featuredAdapter.notifyDataSetChanged();
            // Set after the notify; pages bind on the next layout pass, so they still pick up this
            // listener.
            featuredAdapter.listener = owner.featuredClickListener;

            // Setup dots indicators
            int count = items != null ? items.size() : 0;
            // Dots are rebuilt from scratch on each bind so their count matches items; a single
            // page or an empty or null list leaves no dots.
            layoutDots.removeAllViews();
            
            if (count > 1) {
                for (int i = 0; i < count; i++) {
                    ImageView dot = new ImageView(layoutDots.getContext());
                    // Each dot is 8 dp square with 4 dp margins on both sides, e.g. 16 px with 8
                    // px margins at density 2.
                    int size = dpToPx(8);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.setMarginStart(dpToPx(4));
                    params.setMarginEnd(dpToPx(4));
                    dot.setLayoutParams(params);
                    // The active dot follows the pager's current item at the moment of binding.
                    dot.setImageResource(i == viewPager.getCurrentItem() ? R.drawable.bg_dot_active : R.drawable.bg_dot_inactive);
                    layoutDots.addView(dot);
                }
            }

            // Update dots on page change
            if (pageCallback != null) {
                // Removing the previous callback keeps exactly one callback per pager, so
                // callbacks from earlier binds do not keep repainting the dots.
                viewPager.unregisterOnPageChangeCallback(pageCallback);
            }
            pageCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // Repaints every dot on each page change, marking only the selected index as
                    // active.
                    for (int i = 0; i < layoutDots.getChildCount(); i++) {
                        ((ImageView) layoutDots.getChildAt(i)).setImageResource(
                                i == position ? R.drawable.bg_dot_active : R.drawable.bg_dot_inactive);
                    }
                }
            };
            viewPager.registerOnPageChangeCallback(pageCallback);
        }
    }

    public static final class PremiumBannerViewHolder extends RecyclerView.ViewHolder {

        public final View btnBanner;
        public final FadingTextView textBanner;
        public final HomeSectionAdapter owner;

        public PremiumBannerViewHolder(HomeSectionAdapter adapter, @NonNull View itemView) {
            super(itemView);
            owner = adapter;
            btnBanner = itemView.findViewById(R.id.btnPremiumBanner);
            textBanner = itemView.findViewById(R.id.textPremiumBanner);
        }

        public void bind() {
            // A missing user counts as not subscribed and gets the three-text set.
            User user = AuthManager.getInstance().getUser();
            boolean userHasSubscription =
                    user != null && user.hasSubscription();

            String[] texts;

            if (userHasSubscription) {
                texts = new String[]{
                        "Renovar Plano",
                        "Fazer Upgrade"
                };

            } else {
                texts = new String[]{
                        "Remover Anúncios",
                        "Assine Agora!",
                        "SEJA PREMIUM"
                };
            }

            // The texts are replaced on every bind, so a rebound banner reflects the user's
            // current subscription.
            textBanner.setTexts(texts);
            textBanner.shuffle();

            btnBanner.setOnClickListener(v -> {
                if (owner.premiumBannerClickListener != null) {
                    owner.premiumBannerClickListener.run();
                }
            });
        }
    }

    public static final class SectionViewHolder extends RecyclerView.ViewHolder {

        public final TextView textSectionTitle;
        public final TextView textSectionAction;
        public final RecyclerView recyclerSection;
        public final ImageView imgSectionIcon;
        public final HomeSectionAdapter owner;

        public SectionViewHolder(HomeSectionAdapter adapter, @NonNull View itemView) {
            super(itemView);
            owner = adapter;
            imgSectionIcon = itemView.findViewById(R.id.imgSectionIcon);
            textSectionTitle = itemView.findViewById(R.id.textSectionTitle);
            textSectionAction = itemView.findViewById(R.id.textSectionAction);
            recyclerSection = itemView.findViewById(R.id.recyclerSection);

            // Horizontal row that prepares 5 cards ahead when the outer list prefetches it, keeps
            // 4 off-screen cards cached and runs no item animations, so notifyDataSetChanged swaps
            // cards without animating them.
            LinearLayoutManager lm = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            lm.setInitialPrefetchItemCount(5);
            recyclerSection.setLayoutManager(lm);
            // Nested scrolling is turned off, so this row does not pass its scrolls on to the
            // parent.
            recyclerSection.setNestedScrollingEnabled(false);
            recyclerSection.setHasFixedSize(false);
            recyclerSection.setItemViewCacheSize(4);
            recyclerSection.setItemAnimator(null);
        }

        /**
         * Key of the section this holder last showed, e.g. "c_Top" for a content row titled "Top";
         * it is null until the first bind with a known type, and two rows with the same type and
         * title share one saved position.
         */
        public String boundKey;

        /**
         * Needs a non-null boundKey, so nothing is saved for a holder that has never been bound.
         */
        public final void saveScrollState() {
            if (boundKey != null && recyclerSection.getLayoutManager() != null) {
                owner.scrollStates.put(boundKey, recyclerSection.getLayoutManager().onSaveInstanceState());
            }
        }

        /**
         * Does nothing when no state is stored for the key or the row has no layout manager.
         */
        public final void restoreScrollState() {
            if (boundKey != null) {
                Parcelable state = owner.scrollStates.get(boundKey);
                if (state != null && recyclerSection.getLayoutManager() != null) {
                    recyclerSection.getLayoutManager().onRestoreInstanceState(state);
                }
            }
        }

        /**
         * Looks up a drawable by resource name at runtime; a null or empty name, or one with no
         * drawable (getIdentifier returns 0), hides the icon, so a reused row never shows a
         * previous section's icon.
         */
        public final void bindSectionIcon(String iconName) {
            if (iconName != null && !iconName.isEmpty()) {
                int resId = itemView.getContext().getResources()
                        .getIdentifier(iconName, "drawable", itemView.getContext().getPackageName());
                if (resId != 0) {
                    imgSectionIcon.setImageResource(resId);
                    imgSectionIcon.setVisibility(View.VISIBLE);
                    return;
                }
            }
            imgSectionIcon.setVisibility(View.GONE);
        }

        public void bind(HomeSection section, int position) {
            // The prefix keeps rows of different types that share a title from sharing scroll
            // state, e.g. "cw_Top" versus "c_Top".
            String keyPrefix = section.type == HomeSectionAdapter.TYPE_CONTINUE_WATCHING ? "cw_" :
                    section.type == HomeSectionAdapter.TYPE_CONTENT ? "c_" :
                    section.type == HomeSectionAdapter.TYPE_SHORT ? "s_" :
                    section.type == HomeSectionAdapter.TYPE_TOP_10 ? "t10_" :
                    section.type == HomeSectionAdapter.TYPE_FREE_CHANNEL ? "fc_" : null;
            // Unknown section types are left unbound
            if (keyPrefix == null) {
                return;
            }
            // Saves under the old key before boundKey is replaced, so the section that last used
            // this holder keeps its position.
            saveScrollState();
            boundKey = keyPrefix + section.title;

            textSectionTitle.setText(section.title);
            // Only content rows may show an icon; every other type passes null, which hides it.
            bindSectionIcon(section.type == HomeSectionAdapter.TYPE_CONTENT ? section.icon : null);

            // Only continue-watching and free-channel rows show the action, in the theme's current
            // accent colour; other rows hide it and drop its click handler, so a reused holder
            // does not keep one.
            if (section.type == HomeSectionAdapter.TYPE_CONTINUE_WATCHING
                    || section.type == HomeSectionAdapter.TYPE_FREE_CHANNEL) {
                textSectionAction.setText("Ver mais");
                textSectionAction.setTextColor(ThemeManager.getInstance().currentAccent);
                textSectionAction.setVisibility(View.VISIBLE);
                textSectionAction.setOnClickListener(new SectionActionClickListener(this,
                        section.type == HomeSectionAdapter.TYPE_FREE_CHANNEL));
            } else {
                textSectionAction.setVisibility(View.GONE);
                textSectionAction.setOnClickListener(null);
            }

            if (section.type == HomeSectionAdapter.TYPE_CONTINUE_WATCHING) {
                // When the holder already shows a row of this kind, the inner adapter is reused
                // and only its listeners and items are replaced; otherwise a new adapter is filled
                // first and then swapped in. A null item list becomes an empty list.
                if (recyclerSection.getAdapter() instanceof com.belbezo.cinevs.adapters.ContinueWatchingAdapter) {
                    com.belbezo.cinevs.adapters.ContinueWatchingAdapter cwAdapter =
                            (com.belbezo.cinevs.adapters.ContinueWatchingAdapter) recyclerSection.getAdapter();
                    cwAdapter.listener = owner.continueWatchingClickListener;
                    cwAdapter.longClickListener = owner.continueWatchingLongClickListener;
                    cwAdapter.removeClickListener = owner.continueWatchingRemoveListener;
                    cwAdapter.items = section.items != null ? section.items : new ArrayList<>();
                    cwAdapter.notifyDataSetChanged();
                } else {
                    HomeFragment$$ExternalSyntheticLambda10 listener = owner.continueWatchingClickListener;
                    com.belbezo.cinevs.adapters.ContinueWatchingAdapter adapter =
                            new com.belbezo.cinevs.adapters.ContinueWatchingAdapter();
                    adapter.listener = listener;
                    adapter.longClickListener = owner.continueWatchingLongClickListener;
                    adapter.removeClickListener = owner.continueWatchingRemoveListener;
                    adapter.items = section.items != null ? section.items : new ArrayList<>();
                    adapter.notifyDataSetChanged();
                    recyclerSection.swapAdapter(adapter, false);
                }
                // Continue-watching rows restore their position and return here, skipping the
                // shared restore at the end.
                restoreScrollState();
                return;
            }

            if (section.type == HomeSectionAdapter.TYPE_SHORT) {

                // Same reuse-or-swap pattern for shorts, with the short click listener.
                if (recyclerSection.getAdapter() instanceof ShortCardAdapter) {
                    ShortCardAdapter shortAdapter = (ShortCardAdapter) recyclerSection.getAdapter();
                    shortAdapter.listener = owner.shortClickListener;
                    shortAdapter.items = section.items != null ? section.items : new ArrayList<>();
                    shortAdapter.notifyDataSetChanged();
                } else {
                    HomeFragment$$ExternalSyntheticLambda10 sListener = owner.shortClickListener;
                    ShortCardAdapter shortAdapter = new ShortCardAdapter();
                    shortAdapter.listener = sListener;
                    shortAdapter.items = section.items != null ? section.items : new ArrayList<>();
                    shortAdapter.notifyDataSetChanged();
                    recyclerSection.swapAdapter(shortAdapter, false);
                }

            } else if (section.type == HomeSectionAdapter.TYPE_TOP_10) {

                // Top 10 cards share the content click listener with regular content rows.
                if (recyclerSection.getAdapter() instanceof Top10CardAdapter) {

                    Top10CardAdapter top10Adapter =
                            (Top10CardAdapter)
                                    recyclerSection.getAdapter();

                    top10Adapter.listener =
                            owner.contentClickListener;

                    top10Adapter.items =
                            section.items != null
                                    ? section.items
                                    : new ArrayList<>();

                    top10Adapter.notifyDataSetChanged();

                } else {

                    HomeFragment$$ExternalSyntheticLambda10 cListener =
                            owner.contentClickListener;

                    Top10CardAdapter top10Adapter =
                            new Top10CardAdapter();

                    top10Adapter.listener =
                            cListener;

                    top10Adapter.items =
                            section.items != null
                                    ? section.items
                                    : new ArrayList<>();

                    top10Adapter.notifyDataSetChanged();

                    recyclerSection.swapAdapter(
                            top10Adapter,
                            false
                    );
                }
            } else if (section.type == HomeSectionAdapter.TYPE_FREE_CHANNEL) {
                // Free-channel cards get section.items through setItems as it is, with no null
                // replacement here, and on first creation their listener goes in through the
                // constructor.
                if (recyclerSection.getAdapter() instanceof FreeChannelCardAdapter) {
                    FreeChannelCardAdapter chAdapter = (FreeChannelCardAdapter) recyclerSection.getAdapter();
                    chAdapter.listener = owner.freeChannelClickListener;
                    chAdapter.setItems(section.items);
                } else {
                    HomeFragment$$ExternalSyntheticLambda10 chListener = owner.freeChannelClickListener;
                    FreeChannelCardAdapter chAdapter = new FreeChannelCardAdapter(false, chListener);
                    chAdapter.setItems(section.items);
                    recyclerSection.swapAdapter(chAdapter, false);
                }
            } else {

                // Content rows and any other type that reaches this point are filled through
                // setItems with the shared content listener.
                if (recyclerSection.getAdapter() instanceof ContentCardAdapter) {

                    ContentCardAdapter contentAdapter =
                            (ContentCardAdapter)
                                    recyclerSection.getAdapter();

                    contentAdapter.listener =
                            owner.contentClickListener;

                    contentAdapter.setItems(section.items);

                } else {

                    HomeFragment$$ExternalSyntheticLambda10 cListener =
                            owner.contentClickListener;

                    ContentCardAdapter contentAdapter =
                            new ContentCardAdapter(cListener);

                    contentAdapter.setItems(section.items);

                    recyclerSection.swapAdapter(
                            contentAdapter,
                            false
                    );
                }
            }
            // Restores only after the adapter holds the new items, so the saved offset applies to
            // this section's cards.
            restoreScrollState();
        }
    }

    /**
     * Removes every matching entry from the first continue-watching section only, then stops even
     * if nothing matched. The list is edited in place, so section.items must be modifiable and
     * must hold only ContinueWatchingItem objects.
     */
    public void removeContinueWatchingItem(com.belbezo.cinevs.models.ContinueWatchingItem item) {
        if (item == null) return;

        for (int i = 0; i < sections.size(); i++) {
            HomeSection section = sections.get(i);
            if (section.type != TYPE_CONTINUE_WATCHING) continue;

            List<?> items = section.items;
            boolean removed = false;
            // Walks backwards so removing index j does not shift entries still to be checked; e.g.
            // matches at 1 and 3 are removed as 3 and then 1.
            for (int j = items.size() - 1; j >= 0; j--) {
                if (isSameContinueWatchingItem((com.belbezo.cinevs.models.ContinueWatchingItem) items.get(j), item)) {
                    items.remove(j);
                    removed = true;
                }
            }

            if (!removed) return;

            // An emptied section is dropped from sections and removed from the list; otherwise
            // notifyItemChanged rebinds the row, and bind hands the same edited list to the inner
            // adapter.
            if (items.isEmpty()) {
                sections.remove(i);
                notifyItemRemoved(i);
            } else {
                notifyItemChanged(i);
            }
            return;
        }
    }

    /**
     * Matches two entries by id and kind: each side uses contentId, or watchableId when contentId
     * is 0, and a 0 id on either side never matches. E.g. contentId 0, watchableId 42, type
     * "Anime" matches contentId 42, type "anime".
     */
    public static boolean isSameContinueWatchingItem(
            com.belbezo.cinevs.models.ContinueWatchingItem itemA,
            com.belbezo.cinevs.models.ContinueWatchingItem itemB
    ) {
        if (itemA == null || itemB == null) return false;
        long idA = itemA.contentId != 0 ? itemA.contentId : itemA.watchableId;
        long idB = itemB.contentId != 0 ? itemB.contentId : itemB.watchableId;
        if (idA == 0 || idB == 0 || idA != idB) return false;
        return normalizeContinueWatchingType(itemA).equals(normalizeContinueWatchingType(itemB));
    }

    /**
     * Prefers contentType, falls back to watchableType, and reduces the value to one of three
     * kinds; "anime" is checked first, so "Anime Series" gives "anime", "TV_SERIES" gives
     * "series", and null or anything else gives "movie".
     */
    public static String normalizeContinueWatchingType(
            com.belbezo.cinevs.models.ContinueWatchingItem item
    ) {
        String rawType = item.contentType != null ? item.contentType : item.watchableType;
        if (rawType == null) return "movie";
        String value = rawType.toLowerCase(Locale.ROOT);
        if (value.contains("anime")) return "anime";
        if (value.contains("serie")) return "series";
        return "movie";
    }

    /**
     * Horizontal platform row that builds its FeaturedAdapter with argument 1 (the featured pager
     * uses 0) on the first bind and reuses it afterwards.
     */
    public static final class PlatformSectionViewHolder extends RecyclerView.ViewHolder {

        public final RecyclerView recyclerPlatforms;
        public final HomeSectionAdapter owner;
        public FeaturedAdapter adapter;

        public PlatformSectionViewHolder(HomeSectionAdapter adapter, @NonNull View itemView) {
            super(itemView);
            owner = adapter;
            recyclerPlatforms = itemView.findViewById(R.id.recyclerPlatforms);

            recyclerPlatforms.setLayoutManager(
                    new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false)
            );
            recyclerPlatforms.setNestedScrollingEnabled(false);
            recyclerPlatforms.setItemAnimator(null);
            
            // Draws item views from the pool owned by the outer adapter, which every platform row
            // shares.
            recyclerPlatforms.setRecycledViewPool(owner.sharedPool);
        }

        public void bind(List items) {
            if (adapter == null) {
                adapter = new FeaturedAdapter(1);
                recyclerPlatforms.setAdapter(adapter);
            }
            adapter.items = items != null ? items : new ArrayList<>();
            adapter.notifyDataSetChanged();
            // Set after the notify; cards bind on the next layout pass, so they see this listener.
            adapter.listener = owner.platformClickListener;
        }
    }

}

/*
 * Shows a two-tab bottom sheet for one piece of content. newInstance stores the content type and
 * id in the arguments, onCreate reads them back, and onViewCreated builds a ViewPager2 whose page
 * 0 is a CommentsPageFragment and page 1 a ReviewsPageFragment, both given the same type and id.
 * TabLayoutMediator links the tabs to the pager, and a tab listener shows the comment input row
 * only while tab 0 is selected. onStart sizes the sheet to 85% of the screen height and opens it
 * expanded. The comments page looks up the input field and send button in this sheet's view, so
 * those views belong to this layout rather than to the page.
 */
package com.belbezo.cinevs.ui.detail;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Profile;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class CommentsBottomSheet extends BottomSheetDialogFragment {

    /**
     * Bundle keys. CommentsPageFragment uses the same key strings for its own arguments.
     */
    private static final String ARG_CONTENT_TYPE = "content_type";
    private static final String ARG_CONTENT_ID = "content_id";

    /**
     * Filled in onCreate from the arguments and handed unchanged to both pages. They stay null and
     * 0 if the sheet is created without arguments.
     */
    String contentType;
    long contentId;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * The input row is shown only while tab 0 is selected. It may be null if the layout lacks it,
     * which is why the tab listener checks for null.
     */
    public View inputContainer;

    /**
     * A no-argument constructor is needed so the framework can recreate the fragment. The content
     * type and id must therefore arrive through the arguments set by newInstance.
     */
    public CommentsBottomSheet() {
        // required empty constructor
    }

    public static CommentsBottomSheet newInstance(String contentType, long contentId) {
        CommentsBottomSheet frag = new CommentsBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT_TYPE, contentType);
        args.putLong(ARG_CONTENT_ID, contentId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        if (getArguments() != null) {
            // Missing keys fall back to "movie" and -1.
            contentType = getArguments().getString(ARG_CONTENT_TYPE, "movie");
            contentId = getArguments().getLong(ARG_CONTENT_ID, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_comments, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start. The sheet container only exists once the dialog has a window, so
        // before that the method returns without changing anything.
        if (getDialog() == null || getDialog().getWindow() == null) return;

        View bottomSheet = getDialog().findViewById(
                com.belbezo.cinevs.R.id.design_bottom_sheet);
        if (bottomSheet == null) return;

        // ✅ Remove background preto do wrapper
        bottomSheet.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        BottomSheetBehavior<View> b = BottomSheetBehavior.from(bottomSheet);

        int screenHeightPx = getResources().getDisplayMetrics().heightPixels;
        // Truncated to whole pixels. For example, a 2000 px tall display gives h = 1700.
        int h = (int) (screenHeightPx * 0.85);

        // The peek height is set to the full target height and the state is forced to expanded, so
        // the sheet opens at 85% height instead of a shorter collapsed height.
        b.setPeekHeight(h);
        b.setState(BottomSheetBehavior.STATE_EXPANDED);

        ViewGroup.LayoutParams lp = bottomSheet.getLayoutParams();
        lp.height = h;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        inputContainer = view.findViewById(R.id.inputContainer);

        // apply accent
        int accent = ThemeManager.getInstance().currentAccent;
        // The same accent colors the tab indicator and, when present, the send button icon.
        tabLayout.setSelectedTabIndicatorColor(accent);

        ImageButton btnSend = view.findViewById(R.id.btnSend);
        if (btnSend != null) {
            btnSend.setImageTintList(ColorStateList.valueOf(accent));
        }

        // The adapter must be in place before setupTabs, because TabLayoutMediator.attach requires
        // the ViewPager2 to already have an adapter.
        setupViewPager();
        setupTabs();
        loadInputAvatar(view);

        // show the comment input only on the comments tab
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (inputContainer != null) {
                    // Position 0 is the comments page, as createFragment defines, so the input is
                    // hidden on the reviews tab.
                    inputContainer.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    private void setupViewPager() {
        viewPager.setAdapter(new androidx.viewpager2.adapter.FragmentStateAdapter(
                getChildFragmentManager(), getLifecycle()) {
            @Override
            public int getItemCount() { return 2; }

            @Override
            public androidx.fragment.app.Fragment createFragment(int position) {
                if (position == 0) {
                    return CommentsPageFragment.newInstance(contentType, contentId);
                } else {
                    return ReviewsPageFragment.newInstance(contentType, contentId);
                }
            }
        });
    }

    private void setupTabs() {
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tabTitle(tab, position);
        }).attach();
    }

    private static void tabTitle(TabLayout.Tab tab, int position) {
        // Titles follow the same order as the pages in createFragment.
        tab.setText(position == 0 ? "Comentários" : "Avaliações");
    }

    // ==================== USER AVATAR ====================

    private void loadInputAvatar(View view) {
        ImageView imgAvatar = view.findViewById(R.id.imgInputAvatar);
        if (imgAvatar == null) return;

        Profile activeProfile = AuthManager.getInstance(requireContext()).getActiveProfile();
        String avatarUrl = activeProfile != null ? activeProfile.getDisplayAvatar() : null;

        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            com.bumptech.glide.Glide.with(this)
                    .load(avatarUrl)
                    .circleCrop()
                    .into(imgAvatar);
        } else {
            imgAvatar.setImageResource(R.drawable.ic_launcher_foreground);
        }
    }

    // ==================== PUBLIC API ====================

    /**
     * Returns the comments page fragment, or null if it has not been created yet.
     */
    public CommentsPageFragment getCommentsPage() {
        // FragmentStateAdapter tags each page fragment "f" followed by its item id, and here the
        // item id is the position. "f0" therefore finds the comments page once it has been
        // created. The method returns null before then, or if that tag holds another type.
        androidx.fragment.app.Fragment f = getChildFragmentManager()
                .findFragmentByTag("f0");
        if (f instanceof CommentsPageFragment) {
            return (CommentsPageFragment) f;
        }
        return null;
    }

    /** The tab titles (CineVsApp$$ExternalSyntheticLambda7 as the mediator's strategy). */
    public static void $r8$lambda$GZcOKpBA35TZZTDOyImV3ENv8NE(TabLayout.Tab tab, int position) {
        // Static forwarder that passes the tab and position straight to tabTitle.
        tabTitle(tab, position);
    }
}

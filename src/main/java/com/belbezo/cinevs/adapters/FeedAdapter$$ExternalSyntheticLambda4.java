/*
 * Dispatches click events for many screens from one class. Each instance stores two objects and an
 * $r8$classId, and onClick casts both objects according to that id. Most ids take a view holder or
 * adapter in f$0 and the bound item in f$1, then call that adapter's listener only when it is
 * non-null. Other ids forward the click, with the tapped view, to a static handler on an activity,
 * fragment or sheet. Any id without its own case, including 1 and 2, reaches the default branch,
 * which treats f$0 as a payment gateway view holder.
 */
package com.belbezo.cinevs.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belbezo.cinevs.models.Avatar;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.Device;
import com.belbezo.cinevs.models.DownloadVideo;
import com.belbezo.cinevs.models.FeaturedItem;
import com.belbezo.cinevs.models.FeedPost;
import com.belbezo.cinevs.models.PaymentGateway;
import com.belbezo.cinevs.models.Platform;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.RoulettePackage;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.models.ShortContent;
import com.belbezo.cinevs.models.football.FootballStanding;
import com.belbezo.cinevs.models.football.FootballTeam;
import com.belbezo.cinevs.services.M3U8Downloader;
import com.belbezo.cinevs.ui.account.AccessTokenActivity;
import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.ui.account.AccountFragment;
import com.belbezo.cinevs.ui.account.AccountInfoActivity;
import com.belbezo.cinevs.ui.account.CheckinActivity;
import com.belbezo.cinevs.ui.account.DownloadsActivity;
import com.belbezo.cinevs.ui.account.DownloadsActivity$DownloadAdapter;
import com.belbezo.cinevs.ui.account.DownloadsActivity$DownloadAdapter$SeriesGroupVH;
import com.belbezo.cinevs.ui.account.DownloadsActivity$SeriesGroup;
import com.belbezo.cinevs.ui.account.SeriesEpisodesActivity;
import com.belbezo.cinevs.ui.detail.CommentsPageFragment;
import com.belbezo.cinevs.ui.detail.DownloadVideoSelectionBottomSheet;
import com.belbezo.cinevs.ui.detail.DownloadVideoSelectionBottomSheet$DownloadVideoAdapter$VH;
import com.belbezo.cinevs.ui.feed.FeedPostBottomSheet;
import com.belbezo.cinevs.ui.football.LeagueDetailActivity;
import com.belbezo.cinevs.ui.football.StandingsAdapter;
import com.belbezo.cinevs.ui.history.WatchHistoryActivity;
import com.belbezo.cinevs.ui.home.HomeFragment;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda10;
import com.belbezo.cinevs.ui.home.HomeContentClickListener;
import com.belbezo.cinevs.ui.live.RestrictedCategoryDialog;
import com.belbezo.cinevs.ui.luckybox.GiftCardCodeBottomSheet;
import com.belbezo.cinevs.ui.luckybox.PurchaseChancesBottomSheet;
import com.belbezo.cinevs.ui.plans.PaymentBottomSheet;
import com.belbezo.cinevs.ui.plans.PlansActivity;
import com.belbezo.cinevs.ui.player.ShortPlayerActivity;
import com.belbezo.cinevs.ui.player.ShortPlayerActivity$$ExternalSyntheticLambda0;
import com.belbezo.cinevs.ui.profile.AvatarSelectionActivity;
import com.belbezo.cinevs.ui.profile.DecorationSelectorBottomSheet;
import com.belbezo.cinevs.ui.profile.EffectSelectorBottomSheet;
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity;
import com.belbezo.cinevs.ui.profile.PublicProfileActivity;
import com.belbezo.cinevs.ui.search.SearchActivity;
import com.belbezo.cinevs.ui.search.SearchActivity$$ExternalSyntheticLambda0;
import com.belbezo.cinevs.utils.zzs;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import com.belbezo.cinevs.utils.DurationKt;

public final class FeedAdapter$$ExternalSyntheticLambda4 implements View.OnClickListener {
    public final int $r8$classId;
    /**
     * f$0 and f$1 have no fixed type. The pair passed to the constructor must match the id, or the
     * casts in onClick throw ClassCastException.
     */
    public final Object f$0;
    public final Object f$1;

    public FeedAdapter$$ExternalSyntheticLambda4(Object first, Object second, int classId) {
        this.$r8$classId = classId;
        this.f$0 = first;
        this.f$1 = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            // FeedAdapter attaches this id to the author avatar only when the post's profile id is
            // positive, so profile is non-null when a tap arrives.
            case 0:
                FeedAdapter$ViewHolder feedHolder = (FeedAdapter$ViewHolder) this.f$0;
                PublicProfileActivity.start(feedHolder.itemView.getContext(), ((FeedPost) this.f$1).profile.id);
                break;
            case 3:
                // Listeners are read when the tap happens, so a listener set on the adapter after
                // binding still gets the click.
                AutocompleteAdapter.OnItemClickListener autocompleteListener = ((AutocompleteAdapter.AutocompleteViewHolder) this.f$0).adapter.listener;
                if (autocompleteListener != null) {
                    autocompleteListener.onContentClick((Content) this.f$1);
                }
                break;
            case 4:
                // The adapter's listener is cast to AccessTokenActivity$$ExternalSyntheticLambda6.
                // Its f$0 must hold the AvatarSelectionActivity that receives the chosen Avatar.
                AccessTokenActivity$$ExternalSyntheticLambda6 avatarListener = (AccessTokenActivity$$ExternalSyntheticLambda6) ((AvatarAdapter$AvatarViewHolder) this.f$0).this$0.listener;
                if (avatarListener != null) {
                    AvatarSelectionActivity.$r8$lambda$R7tznBhVnjlnwfdDwMdyxLZpf5I((AvatarSelectionActivity) avatarListener.f$0, (Avatar) this.f$1);
                }
                break;
            case 5:
                BackdropTitledAdapter$ViewHolder backdropHolder = (BackdropTitledAdapter$ViewHolder) this.f$0;
                SearchActivity$$ExternalSyntheticLambda0 backdropListener = backdropHolder.adapter.listener;
                if (backdropListener != null) {
                    // getAdapterPosition is read at tap time. It can be RecyclerView.NO_POSITION
                    // (-1) if the holder's item was removed before the tap.
                    backdropListener.onItemClick((Content) this.f$1, backdropHolder.getAdapterPosition());
                }
                break;
            case 6:
                ContentCardAdapter.ContentViewHolder contentHolder = (ContentCardAdapter.ContentViewHolder) this.f$0;
                ContentCardAdapter.OnContentClickListener contentListener = contentHolder.adapter.listener;
                if (contentListener != null) {
                    contentListener.onContentClick((Content) this.f$1, contentHolder.getAdapterPosition());
                }
                break;
            case 7:
                AccessTokenActivity$$ExternalSyntheticLambda6 decorationListener = ((DecorationSelectorAdapter) this.f$0).listener;
                if (decorationListener != null) {
                    DecorationSelectorBottomSheet.$r8$lambda$BgbX7hCXYqSs3q27tKRePF69lh8((DecorationSelectorBottomSheet) decorationListener.f$0, (ShopItem) this.f$1);
                }
                break;
            case 8:
                AccessTokenActivity$$ExternalSyntheticLambda6 effectListener = ((EffectSelectorAdapter) this.f$0).listener;
                if (effectListener != null) {
                    EffectSelectorBottomSheet.$r8$lambda$xDsnPr0vLL08y7OY8RcwfM6rTtM((EffectSelectorBottomSheet) effectListener.f$0, (ShopItem) this.f$1);
                }
                break;
            case 9:
                FeaturedAdapter$FeaturedViewHolder featuredHolder = (FeaturedAdapter$FeaturedViewHolder) this.f$0;
                ContentCardAdapter.OnContentClickListener featuredListener = (ContentCardAdapter.OnContentClickListener) featuredHolder.adapter.listener;
                if (featuredListener != null) {
                    // The FeaturedItem's inner content is passed on, not the featured item itself.
                    featuredListener.onContentClick(((FeaturedItem) this.f$1).content, featuredHolder.getAdapterPosition());
                }
                break;
            case 10:
                // The listener's f$0 is the HomeFragment that handles the chosen Platform.
                HomeFragment$$ExternalSyntheticLambda10 platformListener = (HomeFragment$$ExternalSyntheticLambda10) ((FeaturedAdapter) this.f$0).listener;
                if (platformListener != null) {
                    HomeFragment.$r8$lambda$GxRJo_pZ0JbPO6vObWwvGPiIk84(platformListener.f$0, (Platform) this.f$1);
                }
                break;
            case 11:
                // The listener's zza holds the ProfileSelectionActivity. The checks below run in
                // order, so outside edit mode a profile with no avatar gets the avatar dialog even
                // when it is also locked.
                zzs profileSelectListener = ((ProfileAdapter$ProfileViewHolder) this.f$0).this$0.listener;
                if (profileSelectListener != null) {
                    ProfileSelectionActivity profileSelectionActivity = (ProfileSelectionActivity) profileSelectListener.zza;
                    Profile profile = (Profile) this.f$1;
                    // In edit mode a profile with a PIN must first pass the PIN dialog; a profile
                    // without one opens the editor directly by id.
                    if (profileSelectionActivity.adapter.editMode) {
                        if (profile.hasPin()) {
                            ProfileSelectionActivity._$$Nest$mshowPinVerifyDialog(profileSelectionActivity, profile);
                        } else {
                            profileSelectionActivity.openEditProfile(profile.id);
                        }
                    } else if (profile.avatarId == null) {
                        profileSelectionActivity.showAvatarRequiredDialog(profile);
                    } else if (profile.locked) {
                        DurationKt.show(profileSelectionActivity, 1, "Este perfil está bloqueado. Faça upgrade do seu plano para acessar.");
                    } else {
                        // Only an unlocked profile that has an avatar is selected.
                        profileSelectionActivity.selectProfile(profile);
                    }
                }
                break;
            case 12:
                SearchResultAdapter$SearchViewHolder searchHolder = (SearchResultAdapter$SearchViewHolder) this.f$0;
                SearchResultAdapter$OnContentClickListener searchListener = searchHolder.adapter.listener;
                if (searchListener != null) {
                    searchListener.onContentClick((Content) this.f$1, searchHolder.getAdapterPosition());
                }
                break;
            case 13:
                ShortCardAdapter$ShortViewHolder shortHolder = (ShortCardAdapter$ShortViewHolder) this.f$0;
                HomeFragment$$ExternalSyntheticLambda10 shortListener = shortHolder.adapter.listener;
                if (shortListener != null) {
                    HomeFragment.$r8$lambda$0Vsh3GUaVNFtKfOjFVpfYEl9qF4(shortListener.f$0, (ShortContent) this.f$1, shortHolder.getAdapterPosition());
                }
                break;
            case 14:
                // The grid adapter's listener carries the ShortPlayerActivity in f$0 and a
                // BottomSheetDialog in f$1.
                ShortPlayerActivity$$ExternalSyntheticLambda0 episodeListener = ((ShortEpisodeGridAdapter) this.f$0).listener;
                if (episodeListener != null) {
                    // The tapped holder's adapter position is passed on as the episode index, so
                    // it is NO_POSITION (-1) if the row was just removed.
                    int episodePosition = ((ShortEpisodeGridAdapter$ViewHolder) this.f$1).getAdapterPosition();
                    ShortPlayerActivity.$r8$lambda$tesiFNyHf8Y7MIUjFLChWHUXg_M((ShortPlayerActivity) episodeListener.f$0, (BottomSheetDialog) episodeListener.f$1, episodePosition);
                }
                break;
            case 15:
                Top10CardAdapter.Top10ViewHolder top10Holder = (Top10CardAdapter.Top10ViewHolder) this.f$0;
                HomeContentClickListener top10Listener = top10Holder.adapter.listener;
                if (top10Listener != null) {
                    top10Listener.onContentClick((Content) this.f$1, top10Holder.getAdapterPosition());
                }
                break;
            // The dialog is dismissed before PlansActivity is started from the Activity kept in
            // f$1.
            case 16:
                ((AlertDialog) this.f$0).dismiss();
                Activity activity = (Activity) this.f$1;
                activity.startActivity(new Intent(activity, PlansActivity.class));
                break;
            case 17:
                // Ids 17, 18, 20, 23, 25, 26 and 27 pass both stored objects and the tapped view
                // to the owner's static handler.
                AccountInfoActivity.$r8$lambda$VxPSRmFXjppCqkYcZ9WXZRUtQ5g((AccountInfoActivity) this.f$0, (Device) this.f$1, view);
                break;
            case 18:
                CheckinActivity.$r8$lambda$unWI809J7_6qzt21cFTmLbs1_0g((CheckinActivity) this.f$0, (TextView) this.f$1, view);
                break;
            case 19:
                // this$1 is the holder's enclosing DownloadAdapter, and its this$0 is the
                // DownloadsActivity that owns the selection state.
                DownloadsActivity$DownloadAdapter downloadAdapter = ((DownloadsActivity$DownloadAdapter$SeriesGroupVH) this.f$0).this$1;
                DownloadsActivity downloadsActivity = downloadAdapter.this$0;
                DownloadsActivity$SeriesGroup seriesGroup = (DownloadsActivity$SeriesGroup) this.f$1;
                if (downloadsActivity.isSelectionMode) {
                    // Example: for a series with episodes 4 and 7 where only 4 is selected, the
                    // set is not fully contained, so both become selected, and a second tap
                    // removes both. An empty id list counts as contained, so nothing changes.
                    ArrayList allIds = seriesGroup.getAllIds();
                    // Toggle the whole series: deselect if all episodes are selected, otherwise select all
                    if (downloadsActivity.selectedIds.containsAll(allIds)) {
                        downloadsActivity.selectedIds.removeAll(allIds);
                    } else {
                        downloadsActivity.selectedIds.addAll(allIds);
                    }
                    // The counter update and the full rebind run after either branch, so every
                    // episode row shows the new selection.
                    downloadsActivity.updateSelectionCounter();
                    downloadAdapter.notifyDataSetChanged();
                } else {
                    // Outside selection mode, a tap opens the series' episode list with its id,
                    // title, type and poster.
                    SeriesEpisodesActivity.start(downloadsActivity, seriesGroup.contentId, seriesGroup.contentTitle, seriesGroup.contentType, seriesGroup.poster);
                }
                break;
            case 20:
                CommentsPageFragment.$r8$lambda$hhEF8Zp8DmRxlVeMPvbaqN8Qz5c((CommentsPageFragment) this.f$0, (EditText) this.f$1, view);
                break;
            // The adapter's listener must be the DownloadVideoSelectionBottomSheet, which resolves
            // and downloads the tapped DownloadVideo.
            case 21:
                ((DownloadVideoSelectionBottomSheet) ((DownloadVideoSelectionBottomSheet$DownloadVideoAdapter$VH) this.f$0).this$1.listener).resolveAndDownload((DownloadVideo) this.f$1);
                break;
            case 22:
                // This quality adapter carries the bottom sheet in extraScreenCounts and the
                // DownloadVideo in listener. The chosen variant's URL is queued for that video,
                // and the sheet is then dismissed.
                ChannelPlanAdapter qualityAdapter = ((ChannelPlanAdapter$QualityVH) this.f$0).this$1;
                DownloadVideoSelectionBottomSheet downloadSheet = (DownloadVideoSelectionBottomSheet) qualityAdapter.extraScreenCounts;
                String qualityUrl = ((M3U8Downloader.QualityVariant) this.f$1).url;
                downloadSheet.enqueueDirectDownload((DownloadVideo) qualityAdapter.listener, qualityUrl);
                downloadSheet.dismiss();
                break;
            case 23:
                FeedPostBottomSheet.$r8$lambda$oRxxlexKR_ayIWZ4N5HhM_kYy6g((FeedPostBottomSheet) this.f$0, (String) this.f$1, view);
                break;
            case 24:
                StandingsAdapter.OnTeamClickListener standingsListener = ((StandingsAdapter) this.f$0).listener;
                if (standingsListener != null) {
                    // A standing without a team is ignored; otherwise only the team id is passed
                    // on.
                    FootballTeam team = ((FootballStanding) this.f$1).team;
                    if (team != null) {
                        standingsListener.onTeamClick(team.id);
                    }
                }
                break;
            case 25:
                WatchHistoryActivity.$r8$lambda$rlp7sICGThCbE_SH5aEcdVg6_mE((WatchHistoryActivity) this.f$0, (AlertDialog) this.f$1, view);
                break;
            case 26:
                RestrictedCategoryDialog.$r8$lambda$brTwhXbTvXAGSGyPrYhN2vU5tPA((RestrictedCategoryDialog) this.f$0, (String) this.f$1, view);
                break;
            case 27:
                GiftCardCodeBottomSheet.$r8$lambda$lavSAll84Y0WDUkgRL5OLC0ssEc((GiftCardCodeBottomSheet) this.f$0, (String) this.f$1, view);
                break;
            case 28:
                // Reaches the PurchaseChancesBottomSheet through f$0 of the FeaturedAdapter's
                // listener and hands it the RoulettePackage.
                PurchaseChancesBottomSheet.$r8$lambda$C7RGAy4ScV5iAzM4jqL7MvVCoE8((PurchaseChancesBottomSheet) ((AccessTokenActivity$$ExternalSyntheticLambda6) ((FeaturedAdapter) this.f$0).listener).f$0, (RoulettePackage) this.f$1);
                break;
            // The holder's this$1 is its GatewayAdapter, and this$1.this$0 is the
            // PaymentBottomSheet that handles the selected gateway.
            default:
                ((PaymentBottomSheet.GatewayAdapter.VH) this.f$0).this$1.this$0.onGatewaySelected((PaymentGateway) this.f$1);
                break;
        }
    }
}

/*
 * Routes one View click to one of twenty behaviours, chosen by the integer $r8$classId fixed at
 * construction. The two captured values f$0 and f$1 change type with that id. Each branch casts
 * them to the types it expects, so pairing an id with objects of other types throws
 * ClassCastException on click. The branches open links, pick payment gateways, player tracks and
 * servers, set profile colour, font and name effect, and handle roulette history, support tickets,
 * update and dialog actions. The two-argument constructor fixes id 19, which reaches the default
 * branch and opens a URL.
 */
package com.belbezo.cinevs.utils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.belbezo.cinevs.adapters.AvatarAdapter;
import com.belbezo.cinevs.adapters.ChannelPlanAdapter;
import com.belbezo.cinevs.adapters.FeaturedAdapter;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.models.PaymentGateway;
import com.belbezo.cinevs.models.PublicProfile;
import com.belbezo.cinevs.models.RouletteDraw;
import com.belbezo.cinevs.models.SupportTicket;
import com.belbezo.cinevs.models.Video;
import com.belbezo.cinevs.models.responses.ShopBuyResponse;
import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.ui.plans.VipAddonBottomSheet$GatewayAdapter$VH;
import com.belbezo.cinevs.ui.player.PlayerActivity;
import com.belbezo.cinevs.ui.player.PlayerActivity$$ExternalSyntheticLambda7;
import com.belbezo.cinevs.ui.player.PlayerActivity$OnTrackSelected;
import com.belbezo.cinevs.ui.player.PlayerActivity$TrackInfo;
import com.belbezo.cinevs.ui.player.PlayerActivity$TrackOptionAdapter;
import com.belbezo.cinevs.ui.profile.ColorPickerBottomSheet;
import com.belbezo.cinevs.ui.profile.FontPickerBottomSheet;
import com.belbezo.cinevs.ui.profile.NameEffectPickerBottomSheet;
import com.belbezo.cinevs.ui.profile.ProfileEditActivity;
import com.belbezo.cinevs.ui.profile.ProfileEditActivity$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.ui.profile.PublicProfileActivity;
import com.belbezo.cinevs.ui.roulette.RouletteActivity;
import com.belbezo.cinevs.ui.roulette.RouletteActivity$HistoryAdapter;
import com.belbezo.cinevs.ui.shop.ShopPaymentBottomSheet;
import com.belbezo.cinevs.ui.support.SupportActivity;
import com.belbezo.cinevs.ui.support.TicketDetailActivity;
import com.belbezo.cinevs.ui.update.ForceUpdateActivity;

public final class UnlockHelper$$ExternalSyntheticLambda1 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 18 have their own case, and any other value,
     * including 19, falls to the default branch.
     */
    public final int $r8$classId;
    /**
     * Second captured value, often the item or payload the click acts on, such as a URL, gateway,
     * track, video, colour, draw, ticket or Runnable, depending on the id.
     */
    public final Object f$1;
    /**
     * First captured value, usually the owner (helper, adapter, activity, sheet or dialog) whose
     * state the branch reads or changes; branches 10 and 16 ignore it and use the clicked view's
     * context instead.
     */
    public final Object f$0;

    /**
     * Builds the link-opening form: id 19 has no case, so a click runs the default branch and
     * starts an ACTION_VIEW intent for url from activity.
     */
    public UnlockHelper$$ExternalSyntheticLambda1(FragmentActivity activity, String url) {
        $r8$classId = 19;
        f$1 = url;
        f$0 = activity;
    }

    @Override
    public final void onClick(View view) {
        switch ($r8$classId) {
            case 0:
                {
                    UnlockHelper helper = (UnlockHelper) f$0;
                    // Taps within 450 ms of the overlay appearing are dropped, so the tap that
                    // opened the overlay does not also follow the link; after that the URL in f$1
                    // is opened from the helper's activity.
                    if (!helper.shouldIgnoreInitialDialogTap()) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((String) f$1));
                        helper.activity.startActivity(intent);
                    }
                    return;
                }
            // Hands the chosen payment gateway to the bottom sheet that owns the adapter behind
            // this view holder.
            case 1:
                ((VipAddonBottomSheet$GatewayAdapter$VH) f$0).this$1.this$0.onGatewaySelected((PaymentGateway) f$1);
                return;
            case 2:
                PlayerActivity.$r8$lambda$BvRRD54Z0gxlAr75ksSeBh3SzlY((PlayerActivity) f$0, (AlertDialog) f$1, view);
                return;
            // Ids 3 and 4 run the same code: the track in f$1 goes to the adapter's callback, and
            // nothing happens when no callback is set.
            case 3:
                {
                    PlayerActivity$OnTrackSelected callback = ((PlayerActivity$TrackOptionAdapter) f$0).callback;
                    if (callback != null) {
                        callback.onSelected((PlayerActivity$TrackInfo) f$1);
                    }
                    return;
                }
            case 4:
                {
                    PlayerActivity$OnTrackSelected callback = ((PlayerActivity$TrackOptionAdapter) f$0).callback;
                    if (callback != null) {
                        callback.onSelected((PlayerActivity$TrackInfo) f$1);
                    }
                    return;
                }
            case 5:
                {
                    AvatarAdapter adapter = (AvatarAdapter) f$0;
                    Video video = (Video) f$1;
                    // A locked video is not played and a message says the VIP server is for
                    // subscribers only; otherwise the video goes to the adapter's listener, which
                    // is cast to the player's listener type and may be null.
                    if (video.locked) {
                        DurationKt.show(view.getContext(), 1, "Servidor VIP dispon\u00edvel apenas para assinantes.");
                    } else {
                        PlayerActivity$$ExternalSyntheticLambda7 listener = (PlayerActivity$$ExternalSyntheticLambda7) adapter.listener;
                        if (listener != null) {
                            PlayerActivity.$r8$lambda$excwvOQUiJEEU_fhNaCdQqcd9tA(listener.f$0, video);
                        }
                    }
                    return;
                }
            case 6:
                {
                    FeaturedAdapter adapter = (FeaturedAdapter) f$0;
                    ColorPickerBottomSheet sheet = (ColorPickerBottomSheet) adapter.listener;
                    // The choice is stored on the sheet first, so notifyDataSetChanged redraws the
                    // list with it before the profile screen is told and the sheet is dismissed.
                    String color = sheet.selectedColor = (String) f$1;
                    adapter.notifyDataSetChanged();
                    if (sheet.listener != null) {
                        ProfileEditActivity.$r8$lambda$sY3TeEMrLp6gjjqeCciEXswty9Q(((ProfileEditActivity$$ExternalSyntheticLambda6) sheet.listener).f$0,
                                color);
                    }
                    sheet.dismiss();
                    return;
                }
            // Same order as id 6, with the font in f$1.
            case 7:
                {
                    FeaturedAdapter adapter = (FeaturedAdapter) f$0;
                    FontPickerBottomSheet sheet = (FontPickerBottomSheet) adapter.listener;
                    String font = sheet.selectedFont = (String) f$1;
                    adapter.notifyDataSetChanged();
                    if (sheet.listener != null) {
                        ProfileEditActivity.$r8$lambda$Hp_yI78W85N1QfCY4ZLwA0zkBz0(((ProfileEditActivity$$ExternalSyntheticLambda6) sheet.listener).f$0,
                                font);
                    }
                    sheet.dismiss();
                    return;
                }
            // Same order as id 6, with the name effect in f$1.
            case 8:
                {
                    FeaturedAdapter adapter = (FeaturedAdapter) f$0;
                    NameEffectPickerBottomSheet sheet = (NameEffectPickerBottomSheet) adapter.listener;
                    String effect = sheet.selectedEffect = (String) f$1;
                    adapter.notifyDataSetChanged();
                    if (sheet.listener != null) {
                        ProfileEditActivity.$r8$lambda$WECIfW80pvivHg55f_VOmUgTrrE(((ProfileEditActivity$$ExternalSyntheticLambda6) sheet.listener).f$0,
                                effect);
                    }
                    sheet.dismiss();
                    return;
                }
            case 9:
                ProfileEditActivity.$r8$lambda$1TaNGwYgHfOsgvJlYRM32_jaOgs((ProfileEditActivity) f$0, (String) f$1,
                        view);
                return;
            // Uses the clicked view's context, which must be a PublicProfileActivity, and opens
            // the detail for the review in f$1.
            case 10:
                ((PublicProfileActivity) view.getContext())
                        .openDetailFromReview((PublicProfile.RecentReview) f$1);
                return;
            case 11:
                // The history adapter's click listener carries the roulette activity in its f$0;
                // the tapped draw is handed to it.
                RouletteActivity.$r8$lambda$zJPCY9YzrB0_znc9zZFBDBVsQrs(((RouletteActivity$HistoryAdapter) f$0).clickListener.f$0,
                        (RouletteDraw) f$1);
                return;
            case 12:
                ShopPaymentBottomSheet.$r8$lambda$cex9z2lfuMOXrrWjCjq7npAi1kk((ShopPaymentBottomSheet) f$0,
                        (String) f$1, view);
                return;
            case 13:
                ShopPaymentBottomSheet.$r8$lambda$zNoqAbAAXmOIl5oc_ppewmCmsyU((ShopPaymentBottomSheet) f$0,
                        (ShopBuyResponse) f$1, view);
                return;
            case 14:
                {
                    ChannelPlanAdapter adapter = (ChannelPlanAdapter) f$0;
                    PaymentGateway gateway = (PaymentGateway) f$1;
                    // The selected gateway id is kept in the adapter's listener field, then the
                    // list is redrawn.
                    adapter.listener = gateway.id;
                    adapter.notifyDataSetChanged();
                    // The payment sheet is told only when extraScreenCounts is set; that field
                    // holds a lambda whose f$0 is the sheet.
                    AccessTokenActivity$$ExternalSyntheticLambda6 extraScreenCounts = (AccessTokenActivity$$ExternalSyntheticLambda6) adapter.extraScreenCounts;
                    if (extraScreenCounts != null) {
                        ShopPaymentBottomSheet.$r8$lambda$GFIR_PEMNS1rYC425UsGTNSxePg((ShopPaymentBottomSheet) extraScreenCounts.f$0,
                                gateway);
                    }
                    return;
                }
            case 15:
                SupportActivity.$r8$lambda$bxCGFrp_QLjgv7y1CI6Yaaokk0I((TextView) f$0, (ImageView) f$1, view);
                return;
            case 16:
                {
                    // The view's context must be a ComponentActivity; the ticket's id and subject
                    // travel as extras, and the result comes back under request code 1002.
                    ComponentActivity activity = (ComponentActivity) view.getContext();
                    Intent intent = new Intent(activity, TicketDetailActivity.class);
                    SupportTicket ticket = (SupportTicket) f$1;
                    intent.putExtra("extra_ticket_id", ticket.id);
                    intent.putExtra("extra_ticket_subject", ticket.subject);
                    activity.startActivityForResult(intent, 1002);
                    return;
                }
            case 17:
                ForceUpdateActivity.$r8$lambda$bU_ML8Wi87n_cMscu2kJ78vShH8((ForceUpdateActivity) f$0,
                        (SettingsManager) f$1, view);
                return;
            // Dismisses the dialog in f$0 first, then runs the Runnable in f$1; a null action just
            // closes the dialog.
            case 18:
                {
                    ((AlertDialog) f$0).dismiss();
                    Runnable action = (Runnable) f$1;
                    if (action != null) {
                        action.run();
                    }
                    return;
                }
            default:
                {
                    // Handles id 19 and any id without a case: f$1 is parsed as a URI and opened
                    // from the activity in f$0, with no early-tap check.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((String) f$1));
                    ((FragmentActivity) f$0).startActivity(intent);
                    return;
                }
        }
    }

    /**
     * General form: classId picks the branch, and first and second must be of the types that
     * branch casts to.
     */
    public UnlockHelper$$ExternalSyntheticLambda1(Object first, Object second, int classId) {
        $r8$classId = classId;
        f$0 = first;
        f$1 = second;
    }
}

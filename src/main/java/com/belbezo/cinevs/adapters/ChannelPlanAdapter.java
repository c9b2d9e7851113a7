/*
 * Binds one RecyclerView to one of three kinds of list, and the constructor used fixes which. Mode
 * 0 shows channel plans. Its int array keeps one extra-screen count per row, raised and lowered by
 * the plus and minus buttons, and the subscribe button passes that count to the plans sheet. Mode
 * 1 shows stream quality variants as download rows. Mode 2 shows payment gateways and outlines the
 * one whose id matches the stored string. The shared Object fields change type with the mode, so
 * every cast depends on the mode being the one set at construction.
 */
package com.belbezo.cinevs.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.DownloadVideo;
import com.belbezo.cinevs.models.PaymentGateway;
import com.belbezo.cinevs.models.Plan;
import com.belbezo.cinevs.services.M3U8Downloader;
import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.ui.detail.DownloadVideoSelectionBottomSheet;
import com.belbezo.cinevs.ui.plans.ChannelPlansBottomSheet;
import com.belbezo.cinevs.ui.shop.ShopPaymentBottomSheet$GatewayListAdapter$VH;
import com.belbezo.cinevs.utils.UnlockHelper$$ExternalSyntheticLambda1;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ChannelPlanAdapter extends RecyclerView.Adapter {
    // Selects what this adapter shows: 0 channel plans, 1 quality variants, 2 payment gateways.
    public final int mode;
    /**
     * In mode 0 this holds an int[] of extra-screen counts, one per plan. Mode 1 stores the
     * download selection sheet here, and mode 2 stores the callback object passed to its
     * constructor.
     */
    public final Object extraScreenCounts;
    /**
     * Holds Plan items in mode 0, QualityVariant items in mode 1 and PaymentGateway items in mode
     * 2.
     */
    public final List plans;
    /**
     * Holds a different type per mode: the channel plans sheet in mode 0, the DownloadVideo in mode 1,
     * the selected gateway id as a String in mode 2.
     */
    public Object listener;

    public ChannelPlanAdapter(ArrayList plans, ChannelPlansBottomSheet listener) {
        this.mode = 0;
        this.plans = plans;
        this.listener = listener;
        // The counts array is sized once and starts at zero for every plan. Counts exist only for
        // positions present at construction.
        this.extraScreenCounts = new int[plans.size()];
    }

    @Override
    public final int getItemCount() {
        return this.plans.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.mode) {
            case 0: {
                ChannelPlanAdapter$ViewHolder holder = (ChannelPlanAdapter$ViewHolder) viewHolder;
                Plan plan = (Plan) ((ArrayList) this.plans).get(i);
                int parseColor;
                // Any exception while parsing the plan colour falls back to the fixed default
                // colour, including an unrecognised or missing string.
                try {
                    parseColor = Color.parseColor(plan.getColor());
                } catch (Exception unused) {
                    parseColor = Color.parseColor("#2196F3");
                }
                holder.cardPlan.setStrokeColor(parseColor);
                holder.txtPlanName.setText(plan.name);
                holder.txtPlanName.setTextColor(parseColor);
                // Formats with two decimals in the device locale, so a price of 29.9 shows as
                // "29.90", or as "29,90" where a comma is the decimal mark.
                holder.txtPlanPrice.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(plan.price)));
                Integer channelsCount = plan.channelsCount;
                // A missing, zero or negative channel count shows a generic label. A count of 150
                // shows "150+ canais ao vivo".
                if (channelsCount == null || channelsCount.intValue() <= 0) {
                    holder.txtChannelsCount.setText("Canais ao vivo");
                } else {
                    holder.txtChannelsCount.setText(plan.channelsCount + "+ canais ao vivo");
                }
                holder.iconChannels.setImageTintList(ColorStateList.valueOf(parseColor));
                StringBuilder sb = new StringBuilder();
                sb.append(plan.maxScreens);
                // Only exactly one screen takes the singular wording; 0 and 2 or more use the
                // plural.
                sb.append(plan.maxScreens == 1 ? " tela simultânea" : " telas simultâneas");
                holder.txtScreens.setText(sb.toString());
                // The extra-screen row, the divider and the total row are shown or hidden
                // together, using GONE so they take no space. All three are set on every bind
                // because holders are reused.
                boolean hasExtraScreens = plan.extraScreenPrice > 0.0d;
                holder.layoutExtraScreens.setVisibility(hasExtraScreens ? View.VISIBLE : View.GONE);
                holder.dividerTotal.setVisibility(hasExtraScreens ? View.VISIBLE : View.GONE);
                holder.layoutTotal.setVisibility(hasExtraScreens ? View.VISIBLE : View.GONE);
                if (hasExtraScreens) {
                    holder.txtExtraPrice.setText(String.format(Locale.getDefault(), "+ R$ %.2f /tela", Double.valueOf(plan.extraScreenPrice)));
                }
                GradientDrawable gradientDrawable = new GradientDrawable();
                View subscribeButton = holder.btnSubscribe;
                // Converts 10dp to pixels and truncates, so a density of 2.75 gives a radius of
                // 27.
                gradientDrawable.setCornerRadius((int) (10 * subscribeButton.getResources().getDisplayMetrics().density));
                gradientDrawable.setColor(parseColor);
                subscribeButton.setBackground(gradientDrawable);
                // Fills the count, total and button label from the stored count for this position,
                // so a reused holder never shows another row's count.
                updateTotal(holder, plan, i);
                holder.btnAddScreen.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View clicked) {
                        ChannelPlanAdapter adapter = ChannelPlanAdapter.this;
                        // The position is read at click time, because the position given to bind
                        // can be out of date by then. -1 means the holder has no position, and the
                        // click is then ignored.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != -1) {
                            int[] counts = (int[]) adapter.extraScreenCounts;
                            // Caps extra screens at 5, so each count stays between 0 and 5. Only
                            // this holder is refreshed, without notifying the adapter.
                            if (counts[adapterPosition] < 5) {
                                counts[adapterPosition] = counts[adapterPosition] + 1;
                                adapter.updateTotal(holder, plan, adapterPosition);
                            }
                        }
                    }
                });
                holder.btnRemoveScreen.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View clicked) {
                        ChannelPlanAdapter adapter = ChannelPlanAdapter.this;
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != -1) {
                            int[] counts = (int[]) adapter.extraScreenCounts;
                            if (counts[adapterPosition] > 0) {
                                counts[adapterPosition] = counts[adapterPosition] - 1;
                                adapter.updateTotal(holder, plan, adapterPosition);
                            }
                        }
                    }
                });
                holder.btnSubscribe.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View clicked) {
                        ChannelPlanAdapter adapter = ChannelPlanAdapter.this;
                        int adapterPosition = holder.getAdapterPosition();
                        // Does nothing unless a sheet was supplied. Otherwise the sheet is
                        // dismissed first, then asked to open payment for this plan with its
                        // extra-screen count.
                        if (adapterPosition != -1 && adapter.listener != null) {
                            int extraCount = ((int[]) adapter.extraScreenCounts)[adapterPosition];
                            ChannelPlansBottomSheet sheet = (ChannelPlansBottomSheet) adapter.listener;
                            sheet.dismiss();
                            sheet.openPayment(plan, extraCount);
                        }
                    }
                });
                return;
            }
            case 1: {
                ChannelPlanAdapter$QualityVH qualityHolder = (ChannelPlanAdapter$QualityVH) viewHolder;
                M3U8Downloader.QualityVariant variant = (M3U8Downloader.QualityVariant) this.plans.get(i);
                qualityHolder.textVideoTitle.setText(variant.name);
                TextView textVideoInfo = qualityHolder.textVideoInfo;
                // Bandwidth is shown only when a resolution exists and the bandwidth is positive.
                // Values from 1,000,000 up show in Mbps with one decimal in the US locale, so
                // 2,500,000 gives "2.5 Mbps". Lower values use integer division, so 800,500 gives
                // "800 Kbps".
                if (variant.resolution != null) {
                    int bandwidth = variant.bandwidth;
                    if (bandwidth > 0) {
                        if (bandwidth >= 1000000) {
                            textVideoInfo.setText(String.format(Locale.US, "%.1f Mbps", Double.valueOf(bandwidth / 1E06)));
                        } else {
                            textVideoInfo.setText(bandwidth / 1000 + " Kbps");
                        }
                    } else {
                        textVideoInfo.setText("");
                    }
                } else {
                    textVideoInfo.setText("");
                }
                // Both badges are hidden and full opacity restored on every bind, so a reused row
                // starts clean.
                qualityHolder.badgeDownloaded.setVisibility(View.GONE);
                qualityHolder.badgeUnavailable.setVisibility(View.GONE);
                int currentAccent = ThemeManager.getInstance().currentAccent;
                ImageView iconVideoState = qualityHolder.iconVideoState;
                iconVideoState.setImageResource(R.drawable.ic_download);
                // SRC_IN paints the icon's shape entirely in the current theme accent.
                iconVideoState.setColorFilter(currentAccent, PorterDuff.Mode.SRC_IN);
                qualityHolder.itemView.setAlpha(1.0f);
                qualityHolder.itemView.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(qualityHolder, variant, 22));
                return;
            }
            default: {
                ShopPaymentBottomSheet$GatewayListAdapter$VH gatewayHolder = (ShopPaymentBottomSheet$GatewayListAdapter$VH) viewHolder;
                PaymentGateway gateway = (PaymentGateway) this.plans.get(i);
                gatewayHolder.textView.setText(gateway.name);
                // The gateway counts as selected when its id equals the stored string; a null
                // stored string selects none.
                boolean selected = gateway.id.equals((String) this.listener);
                int currentAccent = ThemeManager.getInstance().currentAccent;
                GradientDrawable gradientDrawable = new GradientDrawable();
                TextView textView = gatewayHolder.textView;
                // Converts 12dp to pixels for the corner radius.
                gradientDrawable.setCornerRadius(textView.getResources().getDisplayMetrics().density * 12.0f);
                if (selected) {
                    gradientDrawable.setStroke((int) (textView.getResources().getDisplayMetrics().density * 2.0f), currentAccent);
                    // Keeps the accent's red, green and blue bytes and replaces its alpha byte
                    // with 0x1a.
                    gradientDrawable.setColor((0xffffff & currentAccent) | 0x1a000000);
                    textView.setTextColor(-1);
                } else {
                    gradientDrawable.setStroke((int) (textView.getResources().getDisplayMetrics().density * 1.0f), 872415231);
                    // An unselected entry has a 1dp stroke in a fixed colour and a fill of 0,
                    // which is fully transparent.
                    gradientDrawable.setColor(0);
                    textView.setTextColor(-1275068417);
                }
                textView.setBackground(gradientDrawable);
                textView.setOnClickListener(new UnlockHelper$$ExternalSyntheticLambda1(this, gateway, 14));
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.mode) {
            case 0: {
                // attachToRoot is false because RecyclerView adds the row itself; the parent is
                // passed only so the layout parameters resolve.
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_channel_plan, viewGroup, false);
                ChannelPlanAdapter$ViewHolder viewHolder = new ChannelPlanAdapter$ViewHolder(inflate);
                viewHolder.cardPlan = (MaterialCardView) inflate.findViewById(R.id.cardPlan);
                viewHolder.txtPlanName = (TextView) inflate.findViewById(R.id.txtPlanName);
                viewHolder.txtPlanPrice = (TextView) inflate.findViewById(R.id.txtPlanPrice);
                viewHolder.txtChannelsCount = (TextView) inflate.findViewById(R.id.txtChannelsCount);
                viewHolder.iconChannels = (ImageView) inflate.findViewById(R.id.iconChannels);
                viewHolder.txtScreens = (TextView) inflate.findViewById(R.id.txtScreens);
                viewHolder.layoutExtraScreens = (LinearLayout) inflate.findViewById(R.id.layoutExtraScreens);
                viewHolder.layoutTotal = (LinearLayout) inflate.findViewById(R.id.layoutTotal);
                viewHolder.txtExtraPrice = (TextView) inflate.findViewById(R.id.txtExtraPrice);
                viewHolder.txtExtraCount = (TextView) inflate.findViewById(R.id.txtExtraCount);
                viewHolder.txtTotal = (TextView) inflate.findViewById(R.id.txtTotal);
                viewHolder.btnAddScreen = (ImageView) inflate.findViewById(R.id.btnAddScreen);
                viewHolder.btnRemoveScreen = (ImageView) inflate.findViewById(R.id.btnRemoveScreen);
                viewHolder.dividerTotal = inflate.findViewById(R.id.dividerTotal);
                viewHolder.btnSubscribe = (TextView) inflate.findViewById(R.id.btnSubscribe);
                return viewHolder;
            }
            case 1: {
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_download_video, viewGroup, false);
                return new ChannelPlanAdapter$QualityVH(this, inflate);
            }
            default: {
                TextView textView = new TextView(viewGroup.getContext());
                int padding = (int) (viewGroup.getResources().getDisplayMetrics().density * 12.0f);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextSize(14.0f);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each entry fills the width and
                // wraps its text height, with 4dp vertical margins.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
                int margin = (int) (viewGroup.getResources().getDisplayMetrics().density * 4.0f);
                layoutParams.setMargins(0, margin, 0, margin);
                textView.setLayoutParams(layoutParams);
                ShopPaymentBottomSheet$GatewayListAdapter$VH gatewayHolder = new ShopPaymentBottomSheet$GatewayListAdapter$VH(textView);
                gatewayHolder.textView = textView;
                return gatewayHolder;
            }
        }
    }

    /**
     * Called on bind and after each plus or minus click. It computes base price plus extra price
     * times the stored count. For example, price 30, extra price 10 and count 2 give 50, shown as
     * "R$ 50.00/mês" in a locale that uses a point.
     */
    public void updateTotal(ChannelPlanAdapter$ViewHolder holder, Plan plan, int i) {
        int extraCount = ((int[]) this.extraScreenCounts)[i];
        holder.txtExtraCount.setText(String.valueOf(extraCount));
        double total = plan.price + (plan.extraScreenPrice * ((double) extraCount));
        String format = String.format(Locale.getDefault(), "R$ %.2f/mês", Double.valueOf(total));
        // The total row is written only when extra screens cost something, because it is hidden
        // otherwise. The button label always carries the total, which equals the base price when
        // the count is zero.
        if (plan.extraScreenPrice > 0.0d) {
            holder.txtTotal.setText(format);
        }
        holder.btnSubscribe.setText("Assinar • ".concat(format));
    }

    public ChannelPlanAdapter(DownloadVideoSelectionBottomSheet sheet, List plans, DownloadVideo listener) {
        this.mode = 1;
        // In mode 1 the sheet goes into the shared Object field, and the DownloadVideo goes into
        // the listener field.
        this.extraScreenCounts = sheet;
        this.plans = plans;
        this.listener = listener;
    }

    public ChannelPlanAdapter(List plans, String listener, AccessTokenActivity$$ExternalSyntheticLambda6 extraScreenCounts) {
        this.mode = 2;
        this.plans = plans;
        // In mode 2 the listener holds the selected gateway id as a String, and the callback
        // object goes into the shared Object field.
        this.listener = listener;
        this.extraScreenCounts = extraScreenCounts;
    }
}

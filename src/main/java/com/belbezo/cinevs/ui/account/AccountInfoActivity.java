/*
 * Shows the signed-in user's account screen: a header with name, email, membership date, avatar,
 * points and extra-content status, then a subscription card, then a list of registered devices.
 * The header and card are filled from the user cached in AuthManager, and the devices come from
 * the API. onCreate binds the views and hides paid-plan areas in safe mode. It then fills both
 * sections from the cache, starts the device request, and refreshes the user from the API, filling
 * both sections again on success. onResume, accent changes, the check-in sheet and a VIP purchase
 * fill the sections again from whatever the cache holds. The upgrade button depends on
 * maxPlanSortOrder, which is filled from the plans endpoint, and the renewal-reminder switch keeps
 * its state in RenewalReminderManager's preferences and an AlarmManager alarm.
 */
package com.belbezo.cinevs.ui.account;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Device;
import com.belbezo.cinevs.models.Plan;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.Subscription;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.responses.DevicesListResponse;
import com.belbezo.cinevs.models.responses.MessageResponse;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.plans.PlansActivity;
import com.belbezo.cinevs.ui.plans.VipAddonBottomSheet;
import com.belbezo.cinevs.ui.profile.PublicProfileActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.belbezo.cinevs.utils.DurationKt;

public class AccountInfoActivity extends BaseActivity {

    // Header
    private ImageView imgAvatar;
    private ImageView imgExtraContentStatus;
    private TextView txtName;
    private TextView txtEmail;
    private TextView txtCreatedAt;
    private TextView txtExtraContentStatus;

    // Points
    private TextView txtPoints;
    private TextView btnCheckin;
    private TextView btnPublicProfile;

    // Subscription card
    private LinearLayout cardSubscription;
    private LinearLayout layoutNoSubscription;
    private TextView txtPlanName;
    private TextView txtPlanStatus;
    private TextView txtPlanDescription;
    private TextView txtPlanPrice;
    private TextView txtPaidAmount;
    private LinearLayout layoutPaidAmount;
    private TextView txtUpgradeBadge;
    private LinearLayout containerPlanFeatures;
    private TextView txtPlanExpiry;
    private TextView txtPaymentMethod;
    private TextView txtRecurringBadge;
    private TextView txtVipBadge;
    private TextView btnVipAddon;
    private TextView btnUpgrade;
    private TextView btnSubscribe;
    private SwitchCompat switchRenewalReminder;

    /**
     * Created in onCreate before any populate call; its prefs hold the "enabled" flag and the
     * "expiry_date" string that setupRenewalReminder reads and the switch's off branch clears.
     */
    private RenewalReminderManager renewalReminderManager;

    // Devices
    FrameLayout layoutDevicesLoading;
    LinearLayout containerDevices;
    TextView txtNoDevices;

    /**
     * Negative means the highest plan sortOrder is not known yet. populateSubscription starts a
     * plans fetch while it stays negative, so an empty or failed fetch makes every later populate
     * call ask again.
     */
    int maxPlanSortOrder = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before any populate method touches the fields, and
        // safe-mode hiding runs before populating. populateSubscription returns early in safe
        // mode, so the hidden card is not shown again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        renewalReminderManager = new RenewalReminderManager(this);
        bindViews();
        applySafeModeRestrictions();
        populateAccountInfo();
        populateSubscription();
        loadDevices();
        refreshUserFromApi();
    }

    private void bindViews() {
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        imgAvatar = findViewById(R.id.imgAvatar);
        imgExtraContentStatus = findViewById(R.id.imgExtraContentStatus);
        txtName = findViewById(R.id.txtName);
        txtEmail = findViewById(R.id.txtEmail);
        txtCreatedAt = findViewById(R.id.txtCreatedAt);
        txtExtraContentStatus = findViewById(R.id.txtExtraContentStatus);
        txtPoints = findViewById(R.id.txtPoints);
        btnCheckin = findViewById(R.id.btnCheckin);
        btnPublicProfile = findViewById(R.id.btnPublicProfile);

        // Subscription
        cardSubscription = findViewById(R.id.cardSubscription);
        layoutNoSubscription = findViewById(R.id.layoutNoSubscription);
        txtPlanName = findViewById(R.id.txtPlanName);
        txtPlanStatus = findViewById(R.id.txtPlanStatus);
        txtPlanDescription = findViewById(R.id.txtPlanDescription);
        txtPlanPrice = findViewById(R.id.txtPlanPrice);
        txtPaidAmount = findViewById(R.id.txtPaidAmount);
        layoutPaidAmount = findViewById(R.id.layoutPaidAmount);
        txtUpgradeBadge = findViewById(R.id.txtUpgradeBadge);
        containerPlanFeatures = findViewById(R.id.containerPlanFeatures);
        txtPlanExpiry = findViewById(R.id.txtPlanExpiry);
        txtPaymentMethod = findViewById(R.id.txtPaymentMethod);
        txtRecurringBadge = findViewById(R.id.txtRecurringBadge);
        txtVipBadge = findViewById(R.id.txtVipBadge);
        btnVipAddon = findViewById(R.id.btnVipAddon);
        btnUpgrade = findViewById(R.id.btnUpgrade);
        btnSubscribe = findViewById(R.id.btnSubscribe);
        switchRenewalReminder = findViewById(R.id.switchRenewalReminder);

        // Devices
        layoutDevicesLoading = findViewById(R.id.layoutDevicesLoading);
        containerDevices = findViewById(R.id.containerDevices);
        txtNoDevices = findViewById(R.id.txtNoDevices);

        // After a check-in completes, only the header is redrawn, from whatever user AuthManager
        // holds at that moment.
        btnCheckin.setOnClickListener(v -> {
            CheckinBottomSheet sheet = new CheckinBottomSheet();

            sheet.setOnCheckinCompleteListener(
                    () -> populateAccountInfo()
            );

            sheet.show(
                    getSupportFragmentManager(),
                    "checkin"
            );
        });

        // Does nothing when AuthManager has no active profile.
        btnPublicProfile.setOnClickListener(v -> {
            Profile profile = AuthManager.getInstance().getActiveProfile();
            if (profile != null) {
                PublicProfileActivity.start(this, profile.id);
            }
        });

        // The upgrade and subscribe buttons both lead to the same plans screen.
        btnUpgrade.setOnClickListener(v -> {
            startActivity(new Intent(this, PlansActivity.class));
        });

        btnSubscribe.setOnClickListener(v -> {
            startActivity(new Intent(this, PlansActivity.class));
        });
    }

    // ==================== ACCOUNT INFO ====================

    private void applySafeModeRestrictions() {
        // Hides the check-in button, the subscription label, both subscription layouts and the
        // upgrade button. populateAccountInfo checks safe mode again, so check-in stays hidden on
        // every repopulate.
        if (SettingsManager.getInstance().isSafeMode()) {
            btnCheckin.setVisibility(View.GONE);
            View lblAssinatura = findViewById(R.id.lblAssinatura);
            // The label and the upgrade view are looked up by id and null-checked here rather than
            // stored as fields.
            if (lblAssinatura != null) {
                lblAssinatura.setVisibility(View.GONE);
            }
            cardSubscription.setVisibility(View.GONE);
            layoutNoSubscription.setVisibility(View.GONE);
            View upgradeContainer = findViewById(R.id.btnUpgrade);
            if (upgradeContainer != null) {
                upgradeContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAccentColorChanged(int accent) {
        // Colours are baked into drawables each time the screen is populated, so a new accent
        // needs both sections rebuilt as well as the switch tint.
        applyRenewalReminderSwitchTheme(accent);
        populateAccountInfo();
        populateSubscription();
    }

    private void applyExtraContentStatus(boolean hasExtraContent) {
        // Paints a filled oval with a check on the success colour, or a close icon on the error
        // colour, with a white icon. The label text gets the same colour.
        if (imgExtraContentStatus == null || txtExtraContentStatus == null) {
            return;
        }

        int color = getResources().getColor(
                hasExtraContent ? R.color.success : R.color.error,
                null
        );

        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(color);
        imgExtraContentStatus.setBackground(bg);

        imgExtraContentStatus.setImageResource(
                hasExtraContent ? R.drawable.ic_check : R.drawable.ic_close
        );
        imgExtraContentStatus.setImageTintList(ColorStateList.valueOf(Color.WHITE));

        txtExtraContentStatus.setText(hasExtraContent ? "Liberado" : "Não liberado");
        txtExtraContentStatus.setTextColor(color);
    }

    private void applyRenewalReminderSwitchTheme(int accent) {
        if (switchRenewalReminder == null) {
            return;
        }

        int offTrackColor = adjustAlpha(
                getResources().getColor(R.color.text_tertiary, null),
                0.45f
        );
        int offThumbColor = getResources().getColor(R.color.text_secondary, null);
        // The checked state set comes first because a ColorStateList uses the first set that
        // matches; the empty set is the fallback for the unchecked state.
        int[][] states = new int[][]{
                {android.R.attr.state_checked},
                new int[]{}
        };

        // When on, the track is the accent at alpha round(0.55*255)=140 and the thumb is the full
        // accent. When off, the track is text_tertiary at alpha 115 and the thumb is
        // text_secondary.
        switchRenewalReminder.setTrackTintList(new ColorStateList(
                states,
                new int[]{
                        adjustAlpha(accent, 0.55f),
                        offTrackColor
                }
        ));
        switchRenewalReminder.setThumbTintList(new ColorStateList(
                states,
                new int[]{
                        accent,
                        offThumbColor
                }
        ));
    }

    void populateAccountInfo() {
        User user = AuthManager.getInstance().getUser();
        int accent = ThemeManager.getInstance().currentAccent;
        // Leaves every view unchanged when no user is cached.
        if (user == null) return;

        txtName.setText(user.name != null ? user.name : "--");
        txtEmail.setText(user.email != null ? user.email : "--");
        txtCreatedAt.setText("Membro desde " + formatDateBR(user.createdAt));

        String displayAvatar = user.getDisplayAvatar();
        if (displayAvatar != null && !displayAvatar.isEmpty()) {
            // Clears any tint so the loaded photo shows in its own colours. The fallback branch
            // sets only the resource and does not touch the tint list.
            imgAvatar.setImageTintList(null);
            Glide.with(this)
                    .load(displayAvatar)
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.ic_account_filled)
                    .into(imgAvatar);
        } else {
            imgAvatar.setImageResource(R.drawable.ic_account_filled);
        }
        txtPoints.setText(String.valueOf(user.points));

        // Show check-in only for users without an active subscription
        boolean hasActiveSubscription =
                user.activeSubscription != null && user.activeSubscription.isActive();

        // Check-in is shown only when there is no active subscription and safe mode is off. Its
        // background is the accent at alpha round(0.15*255)=38 with 12dp corners.
        if (!hasActiveSubscription && !SettingsManager.getInstance().isSafeMode()) {
            btnCheckin.setVisibility(View.VISIBLE);

            GradientDrawable checkinBg = new GradientDrawable();
            checkinBg.setCornerRadius(dpToPx(12));
            checkinBg.setColor(adjustAlpha(accent, 0.15f));
            btnCheckin.setBackground(checkinBg);
            btnCheckin.setTextColor(accent);
        } else {
            btnCheckin.setVisibility(View.GONE);
        }

        // Extra content shows as granted when either the user flag is set or the subscription is
        // active.
        applyExtraContentStatus(user.extraContent || hasActiveSubscription);

        // Style outlined button
        GradientDrawable outlineBg = new GradientDrawable();
        outlineBg.setCornerRadius(dpToPx(12));
        // A 1dp white stroke at alpha 31 over a transparent fill gives the public-profile button
        // an outline look.
        outlineBg.setStroke(dpToPx(1), adjustAlpha(Color.WHITE, 0.12f));
        outlineBg.setColor(Color.TRANSPARENT);
        btnPublicProfile.setBackground(outlineBg);
    }

    // ==================== SUBSCRIPTION ====================

    void populateSubscription() {
        // Returns before touching any view, so the hiding done by applySafeModeRestrictions stays
        // in place.
        if (SettingsManager.getInstance().isSafeMode()) {
            return;
        }
        User user = AuthManager.getInstance().getUser();
        int accent = ThemeManager.getInstance().currentAccent;

        // With no cached user or no subscription at all, the no-subscription layout with an
        // accent-styled subscribe button is shown. A subscription that exists but is not active
        // still gets the full card, with its status badge.
        if (user == null || user.activeSubscription == null) {
            cardSubscription.setVisibility(View.GONE);
            layoutNoSubscription.setVisibility(View.VISIBLE);
            styleAccentButton(btnSubscribe, accent);
            return;
        }

        cardSubscription.setVisibility(View.VISIBLE);
        layoutNoSubscription.setVisibility(View.GONE);

        Subscription sub = user.activeSubscription;
        Plan plan = sub.plan;

        // Falls back to the accent when there is no plan or when Color.parseColor throws on the
        // plan's colour string.
        int planColor = accent;
        if (plan != null) {
            try {
                planColor = Color.parseColor(plan.getColor());
            } catch (Exception ignored) {}
        }

        // Plan name
        txtPlanName.setText(plan != null ? plan.name : "Plano ativo");
        txtPlanName.setTextColor(planColor);

        // Status badge
        applyStatusBadge(sub);

        // Plan description
        if (plan != null && plan.description != null && !plan.description.isEmpty()) {
            txtPlanDescription.setText(plan.description);
            txtPlanDescription.setVisibility(View.VISIBLE);
        } else {
            txtPlanDescription.setVisibility(View.GONE);
        }

        // Plan price
        if (plan != null && plan.price > 0) {
            // Shown only for a positive price; for example 29.9 becomes "R$ 29,90/mês". Zero or
            // negative shows "--".
            txtPlanPrice.setText("R$ " + formatMoney(plan.price) + "/mês");
        } else {
            txtPlanPrice.setText("--");
        }

        // Paid amount
        double paidAmount = sub.getPaidAmountDouble();
        // The paid-amount row appears only for a positive amount and uses the plan colour.
        if (paidAmount > 0) {
            layoutPaidAmount.setVisibility(View.VISIBLE);
            txtPaidAmount.setText("R$ " + formatMoney(paidAmount));
            txtPaidAmount.setTextColor(planColor);
        } else {
            layoutPaidAmount.setVisibility(View.GONE);
        }

        // Credit from previous plan
        if (sub.isUpgrade() && sub.getUpgradeCreditDouble() > 0) {
            txtUpgradeBadge.setText("Crédito do plano anterior: R$ " + formatMoney(sub.getUpgradeCreditDouble()));
            txtUpgradeBadge.setVisibility(View.VISIBLE);
        } else {
            txtUpgradeBadge.setVisibility(View.GONE);
        }

        // Features
        buildPlanFeatures(plan, planColor);

        // Expiry
        txtPlanExpiry.setText(formatDateBR(sub.endsAt));

        // Payment method
        txtPaymentMethod.setText(formatPaymentMethod(sub.paymentMethod));

        // Recurring badge
        if (sub.isRecurring) {
            txtRecurringBadge.setVisibility(View.VISIBLE);
            GradientDrawable recurringBg = new GradientDrawable();
            recurringBg.setCornerRadius(dpToPx(12));
            recurringBg.setColor(adjustAlpha(planColor, 0.15f));
            txtRecurringBadge.setBackground(recurringBg);
            txtRecurringBadge.setTextColor(planColor);
        } else {
            txtRecurringBadge.setVisibility(View.GONE);
        }

        // Renewal reminder
        setupRenewalReminder(sub);

        // VIP Addon
        boolean planIncludesVip = plan != null && plan.hasVipVideos;
        // VIP counts as enabled when the plan includes it or the add-on was bought. The buy button
        // is offered only when neither holds and the plan has a positive add-on price. With VIP
        // enabled, the badge branch hides the button and the later else-if is skipped.
        boolean hasVipEnabled = planIncludesVip || sub.hasVipAddon;
        boolean showVipButton = !hasVipEnabled
                && plan != null
                && plan.vipAddonPrice != null
                && plan.vipAddonPrice > 0;

        if (hasVipEnabled) {
            txtVipBadge.setVisibility(View.VISIBLE);
            GradientDrawable vipBg = new GradientDrawable();
            vipBg.setCornerRadius(dpToPx(12));
            int goldColor = 0xFFFFD700;
            vipBg.setColor(adjustAlpha(goldColor, 0.15f));
            txtVipBadge.setBackground(vipBg);
            txtVipBadge.setTextColor(goldColor);
            btnVipAddon.setVisibility(View.GONE);
        } else {
            txtVipBadge.setVisibility(View.GONE);
        }

        if (showVipButton) {
            btnVipAddon.setVisibility(View.VISIBLE);
            String vipText = "Adquirir Servidor VIP • R$ " + formatMoney(plan.vipAddonPrice);
            btnVipAddon.setText(vipText);

            GradientDrawable vipButtonBg = new GradientDrawable();
            vipButtonBg.setCornerRadius(dpToPx(22));
            vipButtonBg.setColor(0xFFFFD700);
            btnVipAddon.setBackground(vipButtonBg);
            btnVipAddon.setTextColor(0xFF111111);

            // The price and colour string are copied into finals for the listener. After a
            // purchase, refreshUserFromApi re-fetches the user, and its success callback redraws
            // the card with the new add-on state.
            final double vipPrice = plan.vipAddonPrice;
            final String planColorHex = plan.getColor();
            btnVipAddon.setOnClickListener(v -> {
                VipAddonBottomSheet sheet = VipAddonBottomSheet.newInstance(vipPrice, planColorHex);
                sheet.setOnVipPurchaseCompleteListener(this::refreshUserFromApi);
                sheet.show(getSupportFragmentManager(), "vip_addon");
            });
        } else if (!hasVipEnabled) {
            btnVipAddon.setVisibility(View.GONE);
        }

        // Upgrade button
        if (hasActiveSubscription()) {
            // Hidden first, then styled. The button can appear only through showUpgradeIfNeeded,
            // which runs at once if the max sort order is known and otherwise after the
            // asynchronous plans fetch.
            btnUpgrade.setVisibility(View.GONE);
            styleAccentButton(btnUpgrade, planColor);
            if (maxPlanSortOrder < 0) {
                fetchMaxPlanSortOrder();
            } else {
                showUpgradeIfNeeded();
            }
        } else {
            btnUpgrade.setVisibility(View.GONE);
        }
    }

    private void setupRenewalReminder(Subscription subscription) {
        String expiryDate = subscription.endsAt;
        // Every later step takes substring(0, 10) of endsAt, so a missing value or one shorter
        // than ten characters hides the switch instead.
        if (expiryDate == null || expiryDate.length() < 10) {
            switchRenewalReminder.setVisibility(View.GONE);
            return;
        }

        switchRenewalReminder.setVisibility(View.VISIBLE);
        applyRenewalReminderSwitchTheme(ThemeManager.getInstance().currentAccent);

        SharedPreferences prefs = renewalReminderManager.prefs;
        // When prefs have never stored an "enabled" key, a reminder is scheduled by default.
        if (!prefs.contains("enabled")) {
            renewalReminderManager.setReminder(expiryDate);
        } else if (prefs.getBoolean("enabled", false)) {
            // Reschedule when the stored expiry date no longer matches the subscription
            String storedDate = prefs.getString("expiry_date", null);
            if (storedDate == null || storedDate.isEmpty()) {
                storedDate = null;
            } else if (storedDate.length() >= 10) {
                storedDate = storedDate.substring(0, 10);
            }
            String currentDate = expiryDate.substring(0, 10);
            if (!currentDate.equals(storedDate)) {
                renewalReminderManager.setReminder(expiryDate);
            }
        }
        // Read after any setReminder call above, so the switch reflects the preference as it
        // stands now.
        boolean enabled = renewalReminderManager.prefs.getBoolean("enabled", false);

        // The listener is detached before setChecked and attached again after it, so setting the
        // state from code does not schedule or cancel a reminder.
        switchRenewalReminder.setOnCheckedChangeListener(null);
        switchRenewalReminder.setChecked(enabled);

        switchRenewalReminder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Uses the endsAt of the subscription that was passed when this listener was
                // attached.
                renewalReminderManager.setReminder(subscription.endsAt);
                DurationKt.show(this, 1,
                        "Você será notificado 3 dias antes do vencimento");
            } else {
                Context context = renewalReminderManager.context;
                // The PendingIntent is rebuilt from receiver class, action and request code.
                // AlarmManager.cancel removes only an alarm whose PendingIntent matches on these,
                // so they must agree with whatever scheduled the reminder.
                Intent intent = new Intent(context, RenewalReminderReceiver.class);
                intent.setAction("com.belbezo.cinevs.RENEWAL_REMINDER");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 900001, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    alarmManager.cancel(pendingIntent);
                }
                // Also cancels the PendingIntent itself, then marks the reminder disabled and
                // drops the stored date, so the next setup neither reschedules nor sees a
                // first-run state.
                pendingIntent.cancel();
                renewalReminderManager.prefs.edit()
                        .putBoolean("enabled", false)
                        .remove("expiry_date")
                        .apply();
                DurationKt.show(this, 1,
                        "Lembrete de renovação desativado");
            }
        });
    }

    private void buildPlanFeatures(Plan plan, int accentColor) {
        // Clears earlier rows first, so repeated populate calls do not stack duplicate chips. A
        // null plan leaves the area empty.
        containerPlanFeatures.removeAllViews();
        if (plan == null) return;

        List<String> features = new ArrayList<>();

        // Uses the singular word only when the count is exactly 1; for example maxScreens 2 gives
        // "2 telas".
        features.add(plan.maxScreens + (plan.maxScreens == 1 ? " tela" : " telas"));
        features.add(plan.maxProfiles + (plan.maxProfiles == 1 ? " perfil" : " perfis"));

        if (!plan.hasAds) features.add("Sem anúncios");
        if (plan.has4k) features.add("4K Ultra HD");
        if (plan.hasIptvPremium) features.add("TV Premium");
        if (plan.hasIptvPlus) features.add("TV Plus");
        if (plan.hasShorts) features.add("Shorts");
        if (plan.allowDownloads) features.add("Downloads");
        // A plan that includes VIP lists it plainly; otherwise a positive add-on price lists it as
        // an add-on.
        if (plan.hasVipVideos) {
            features.add("Servidor VIP");
        } else if (plan.vipAddonPrice != null && plan.vipAddonPrice > 0) {
            features.add("Servidor VIP (addon)");
        }
        if (plan.hasSupport) features.add("Suporte");

        // Build rows with 2 columns
        for (int i = 0; i < features.size(); i += 2) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            // Rows after the first get a 2dp top margin, set on the params object already attached
            // to the row.
            if (i > 0) {
                ((LinearLayout.LayoutParams) row.getLayoutParams()).topMargin = dpToPx(2);
            }

            row.addView(createFeatureChip(features.get(i), accentColor));

            if (i + 1 < features.size()) {
                row.addView(createFeatureChip(features.get(i + 1), accentColor));
            } else {
                View spacer = new View(this);
                spacer.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));
                row.addView(spacer);
            }

            containerPlanFeatures.addView(row);
        }
    }

    private TextView createFeatureChip(String feature, int accentColor) {
        TextView chip = new TextView(this);
        // Zero width with weight 1 makes the two chips in a row share its width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
        );
        chip.setLayoutParams(params);
        chip.setText("✓  " + feature);
        chip.setTextSize(12);
        chip.setTextColor(accentColor);
        chip.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_medium));
        chip.setPadding(0, dpToPx(3), 0, dpToPx(3));
        return chip;
    }

    private void applyStatusBadge(Subscription sub) {
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setCornerRadius(dpToPx(12));

        int statusColor;
        // Checks run in a fixed order: active, then cancelled, then pending. Any other status
        // shows its raw text with the first letter upper-cased, or "--" when the status is null.
        if (sub.isActive()) {
            statusColor = getResources().getColor(R.color.success, null);
            txtPlanStatus.setText("Ativo");
        } else if (sub.isCancelled()) {
            statusColor = getResources().getColor(R.color.error, null);
            txtPlanStatus.setText("Cancelado");
        } else if (sub.isPending()) {
            statusColor = getResources().getColor(R.color.warning, null);
            txtPlanStatus.setText("Pendente");
        } else {
            statusColor = getResources().getColor(R.color.text_tertiary, null);
            txtPlanStatus.setText(sub.status != null ? capitalize(sub.status) : "--");
        }

        // The badge fill is the status colour at alpha round(0.12*255)=31, with text in the full
        // colour.
        badgeBg.setColor(adjustAlpha(statusColor, 0.12f));
        txtPlanStatus.setBackground(badgeBg);
        txtPlanStatus.setTextColor(statusColor);
    }

    private void fetchMaxPlanSortOrder() {
        ApiClient.enqueue(ApiClient.getService().getSubscriptionPlans(), new ApiCallback<List<Plan>>() {
            @Override
            public void onSuccess(List<Plan> plans) {
                // Keeps the highest sortOrder across all plans. An empty list, an error or a
                // failure leaves the field at -1 and the upgrade button hidden.
                if (plans == null || plans.isEmpty()) return;
                for (Plan plan : plans) {
                    if (plan.sortOrder > maxPlanSortOrder) {
                        maxPlanSortOrder = plan.sortOrder;
                    }
                }
                showUpgradeIfNeeded();
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * The cached user has a subscription that is still active.
     */
    boolean hasActiveSubscription() {
        User user = AuthManager.getInstance().getUser();
        return user != null && user.activeSubscription != null && user.activeSubscription.isActive();
    }

    void showUpgradeIfNeeded() {
        User currentUser = AuthManager.getInstance().getUser();
        // Needs a cached subscription with a plan. The button is shown only when that plan's
        // sortOrder is strictly below the highest one; this method never hides it, which is left
        // to populateSubscription.
        if (currentUser == null || currentUser.activeSubscription == null
                || currentUser.activeSubscription.plan == null) return;

        if (currentUser.activeSubscription.plan.sortOrder < maxPlanSortOrder) {
            btnUpgrade.setVisibility(View.VISIBLE);
        }
    }

    // ==================== DEVICES ====================

    void loadDevices() {
        // Shows only the loader while the request is in flight. Each callback then hides the
        // loader and shows either the list or the message view.
        layoutDevicesLoading.setVisibility(View.VISIBLE);
        containerDevices.setVisibility(View.GONE);
        txtNoDevices.setVisibility(View.GONE);

        ApiClient.enqueue(ApiClient.getService().getDevices(), new ApiCallback<DevicesListResponse>() {
            @Override
            public void onSuccess(DevicesListResponse response) {
                layoutDevicesLoading.setVisibility(View.GONE);
                List<Device> devices = (response != null) ? response.devices : null;
                if (devices == null || devices.isEmpty()) {
                    txtNoDevices.setVisibility(View.VISIBLE);
                } else {
                    containerDevices.setVisibility(View.VISIBLE);
                    buildDeviceList(devices);
                }
            }

            @Override
            public void onError(int code, String message) {
                layoutDevicesLoading.setVisibility(View.GONE);
                // The message view's text is replaced here and in onFailure.
                txtNoDevices.setText("Erro ao carregar dispositivos");
                txtNoDevices.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable t) {
                layoutDevicesLoading.setVisibility(View.GONE);
                txtNoDevices.setText("Falha de conexão");
                txtNoDevices.setVisibility(View.VISIBLE);
            }
        });
    }

    private void refreshUserFromApi() {
        // On success both sections are rebuilt from the AuthManager cache rather than from the
        // callback's user. Errors and failures leave the screen showing the cached data.
        AuthManager.getInstance().fetchCurrentUser(new ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                populateAccountInfo();
                populateSubscription();
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    void buildDeviceList(List<Device> devices) {
        // Rebuilds every row from scratch, colouring active devices with the current accent.
        containerDevices.removeAllViews();
        int accent = ThemeManager.getInstance().currentAccent;

        for (Device device : devices) {
            View row = LayoutInflater.from(this).inflate(
                    R.layout.item_device, containerDevices, false);

            TextView txtDeviceName = row.findViewById(R.id.txtDeviceName);
            TextView txtDeviceInfo = row.findViewById(R.id.txtDeviceInfo);
            TextView txtDeviceStatus = row.findViewById(R.id.txtDeviceStatus);
            ImageView btnRemoveDevice = row.findViewById(R.id.btnRemoveDevice);

            // The name falls back from deviceName to deviceModel and then to a generic label.
            String name = (device.deviceName != null) ? device.deviceName
                    : (device.deviceModel != null) ? device.deviceModel : "Dispositivo";
            txtDeviceName.setText(name);

            // Platform and OS version are joined by a space, and the date by a spaced bullet,
            // giving for example "Android 14  •  dd/MM/yyyy". The date is added only when
            // lastActiveAt has at least ten characters, and "--" is shown when nothing was added.
            StringBuilder info = new StringBuilder();
            if (device.platform != null) info.append(device.platform);
            if (device.osVersion != null) {
                if (info.length() > 0) info.append(" ");
                info.append(device.osVersion);
            }
            if (device.lastActiveAt != null && device.lastActiveAt.length() >= 10) {
                if (info.length() > 0) info.append("  •  ");
                info.append(formatDateBR(device.lastActiveAt));
            }
            txtDeviceInfo.setText(info.length() > 0 ? info.toString() : "--");

            if (device.isActive) {
                txtDeviceStatus.setText("Ativo");
                txtDeviceStatus.setTextColor(accent);
            } else {
                txtDeviceStatus.setText("Inativo");
                txtDeviceStatus.setTextColor(getResources().getColor(R.color.text_tertiary, null));
            }

            // Each row's listener keeps its own device, so removal targets that row's id.
            btnRemoveDevice.setOnClickListener(v -> removeDevice(device.id));

            containerDevices.addView(row);
        }
    }

    private void removeDevice(long deviceId) {
        // After a successful removal a message is shown and the whole list is reloaded from the
        // API. Errors only show a message and leave the list as it was.
        ApiClient.enqueue(ApiClient.getService().removeDevice(deviceId), new ApiCallback<MessageResponse>() {
            @Override
            public void onSuccess(MessageResponse response) {
                DurationKt.show(AccountInfoActivity.this, 1, "Dispositivo removido");
                loadDevices();
            }

            @Override
            public void onError(int code, String message) {
                DurationKt.show(AccountInfoActivity.this, 1, "Erro ao remover dispositivo");
            }

            @Override
            public void onFailure(Throwable t) {
                DurationKt.show(AccountInfoActivity.this, 1, "Falha de conexão");
            }
        });
    }

    // ==================== HELPERS ====================

    private void styleAccentButton(TextView button, int color) {
        // Pill background with 22dp corners. The text is near-black on light colours and white on
        // dark ones, as judged by isColorLight.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dpToPx(22));
        bg.setColor(color);
        button.setBackground(bg);
        boolean isLight = isColorLight(color);
        button.setTextColor(isLight ? 0xFF111111 : 0xFFFFFFFF);
    }

    private boolean isColorLight(int color) {
        // Weighted brightness using 0.299, 0.587 and 0.114 per channel. Pure yellow (255,255,0)
        // gives 225.9/255 ≈ 0.89, which is light; pure blue gives 29.1/255 ≈ 0.11, which is dark.
        double r = Color.red(color) * 0.299;
        double g = Color.green(color) * 0.587;
        double b = Color.blue(color) * 0.114;
        return (r + g + b) / 255 > 0.5;
    }

    private int adjustAlpha(int color, float alpha) {
        // Keeps the RGB channels and replaces alpha. For example 0.15 gives round(38.25)=38.
        int a = Math.round(alpha * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; 1dp at density 1.5 gives
        // 1.5+0.5=2.0, so 2px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private String formatDateBR(String isoDate) {
        // Reorders the leading yyyy-MM-dd part to dd/MM/yyyy. If splitting on dashes does not give
        // three parts, the first ten characters are returned unchanged, and input shorter than ten
        // characters gives "--".
        if (isoDate == null || isoDate.length() < 10) return "--";
        try {
            String datePart = isoDate.substring(0, 10); // yyyy-MM-dd
            String[] parts = datePart.split("-");
            if (parts.length == 3) {
                return parts[2] + "/" + parts[1] + "/" + parts[0]; // dd/MM/yyyy
            }
        } catch (Exception e) {
            // Ignore
        }
        return isoDate.substring(0, 10);
    }

    private String formatMoney(double value) {
        // Always prints two decimals, then turns every dot into a comma, so 29.9 gives "29,90".
        // Locales that already print a comma are unaffected, and %.2f adds no thousands
        // separators.
        return String.format(Locale.getDefault(), "%.2f", value).replace(".", ",");
    }

    private String formatPaymentMethod(String method) {
        if (method == null) return "--";
        // Matching ignores case, and both card spellings map to the same label. Unknown methods
        // show the original text with its first letter upper-cased.
        switch (method.toLowerCase(Locale.ROOT)) {
            case "pix":
                return "PIX";
            case "creditcard":
            case "credit_card":
                return "Cartão de Crédito";
            case "boleto":
                return "Boleto";
            default:
                return capitalize(method);
        }
    }

    private String capitalize(String s) {
        // Upper-cases only the first character. Null or empty input is returned as is.
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }

    @Override
    public void onResume() {
        // Redraws both sections from the cache when the screen returns, for example from the plans
        // screen. The device list is not reloaded here.
        super.onResume();
        populateAccountInfo();
        populateSubscription();
    }

    /**
     * Static form of a device row's remove action: it ignores the view and calls removeDevice on
     * the given activity with the device's id.
     */
    public static void $r8$lambda$VxPSRmFXjppCqkYcZ9WXZRUtQ5g(AccountInfoActivity activity, Device device, View view) {
        activity.removeDevice(device.id);
    }
}

/*
 * Shows a bottom sheet for a daily check-in: on open it fills in the user's points and a ready
 * check-in button, then asks the server for the latest check-in and switches the button to a
 * disabled "done" look if that entry is dated today. Tapping the button disables it, hides the
 * dialog window and shows a rewarded ad through AdsHelper, using IMA or the SDK ad depending on a
 * flag. callCheckinApi posts the check-in, shows the window again, and updates the points, the
 * stored user and the button. The button state and alreadyCheckedInToday are shared between the
 * history check and the check-in result, and an optional listener is told when a check-in
 * succeeds.
 */
package com.belbezo.cinevs.ui.account;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.belbezo.cinevs.ui.football.WorkLauncherImpl;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AdsHelper;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.responses.CheckinResponse;
import com.belbezo.cinevs.models.responses.PaginatedResponse;
import com.belbezo.cinevs.ui.base.BaseActivity$2;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import com.belbezo.cinevs.utils.DurationKt;

public class CheckinBottomSheet extends BottomSheetDialogFragment {

    /**
     * Fired only after a check-in request succeeds with a non-null body; errors, failures and the
     * 422 reply do not fire it.
     */
    public interface OnCheckinCompleteListener {
        void onCheckinComplete();
    }

    TextView txtPoints;
    public TextView btnCheckin;
    OnCheckinCompleteListener listener;

    // Ads
    public AdsHelper adsHelper;
    /**
     * Set to true by the history check, a successful check-in or a 422 reply, and never set back
     * to false within this class.
     */
    private boolean alreadyCheckedInToday = false;

    private TextView txtCheckinSubtitle;
    private TextView btnViewPlans;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_checkin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtPoints = view.findViewById(R.id.txtPoints);
        btnCheckin = view.findViewById(R.id.btnCheckin);
        txtCheckinSubtitle = view.findViewById(R.id.txtCheckinSubtitle);
        btnViewPlans = view.findViewById(R.id.btnViewPlans);

        // Inicializar Ads
        adsHelper = new AdsHelper(requireActivity());
        // The rewarded ad is set up and preloaded as soon as the view exists, so it can already be
        // loaded when doCheckin asks to show it.
        adsHelper.init();
        adsHelper.loadRewarded();

        // Order matters: populatePoints puts the button in its enabled default, and the
        // asynchronous history check may later replace that with the checked-in state; the other
        // order could let the default overwrite a done state.
        populatePoints();
        checkTodayCheckin();

        btnCheckin.setOnClickListener(v -> doCheckin());

        // Botão "Ver planos" — fecha a sheet e abre CheckinActivity
        btnViewPlans.setOnClickListener(v -> {
            dismiss();
            startActivity(new Intent(requireContext(), CheckinActivity.class));
        });
    }

    // ─── Pontos + estado inicial do botão ────────────────────────────────────

    private void populatePoints() {
        User user = AuthManager.getInstance().getUser();
        int accentColor = ThemeManager.getInstance().currentAccent;

        // A missing user shows 0 points rather than failing.
        int points = user != null ? user.points : 0;
        txtPoints.setText(String.valueOf(points));
        txtPoints.setTextColor(accentColor);

        // The reward in the label comes from the "checkin_points" setting, stored as text, and
        // falls back to 10 when it is absent or not a whole number: "15" gives "+15 pts", "abc"
        // gives "+10 pts". The points actually awarded come from the server reply.
        String pointsStr = SettingsManager.getInstance().getString("checkin_points", null);
        int checkinPoints = 10;
        if (pointsStr != null) {
            try { checkinPoints = Integer.parseInt(pointsStr); } catch (NumberFormatException ignored) {}
        }

        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dpToPx(12));
        bg.setColor(accentColor);
        btnCheckin.setBackground(bg);
        // Dark text on light accents and white text on dark ones, as decided by isColorLight.
        btnCheckin.setTextColor(isColorLight(accentColor) ? 0xFF111111 : 0xFFFFFFFF);
        btnCheckin.setText("Fazer Check-in  +" + checkinPoints + " pts");
        // Explicitly enabled at full opacity, so this method always leaves the button tappable.
        btnCheckin.setEnabled(true);
        btnCheckin.setAlpha(1f);
    }

    // ─── Verifica check-in do dia ─────────────────────────────────────────────

    private void checkTodayCheckin() {
        // Asks for page 1 of the history and looks only at its first entry; an error, a failure,
        // an empty page or an unexpected shape leaves the button enabled.
        ApiClient.enqueue(ApiClient.getService().getCheckinHistory(1), new ApiCallback<PaginatedResponse<Object>>() {
            @Override
            public void onSuccess(PaginatedResponse<Object> response) {
                // Without isAdded, a reply that arrives after the sheet has closed would touch
                // views that no longer belong to an attached fragment.
                if (!isAdded() || response == null) return;
                if (response.data == null || response.data.isEmpty()) return;
                try {
                    Object firstItem = response.data.get(0);
                    // Entries arrive as untyped objects, so only map-shaped items that carry a
                    // checked_in_date are used.
                    if (!(firstItem instanceof Map)) return;
                    @SuppressWarnings("unchecked")
                    Map<String, Object> item = (Map<String, Object>) firstItem;
                    Object dateObj = item.get("checked_in_date");
                    if (dateObj == null) return;

                    String dateStr = dateObj.toString();
                    // Keeps only the first ten characters, so a value with a time part after the
                    // date is compared by its date alone; shorter values are compared whole.
                    if (dateStr.length() >= 10) dateStr = dateStr.substring(0, 10);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    // Today is formatted with the same pattern in the device's default time zone,
                    // which makes the check a plain string equality.
                    String today = sdf.format(new Date());

                    if (today.equals(dateStr)) {
                        alreadyCheckedInToday = true;
                        applyCheckedInState();
                    }
                } catch (Exception ignored) {}
            }

            // Errors and failures are ignored, which leaves the enabled default in place.
            @Override
            public void onError(int code, String message) { }

            @Override
            public void onFailure(Throwable t) { }
        });
    }

    // ─── Estado "já feito" ────────────────────────────────────────────────────

    final void applyCheckedInState() {
        // Returns early when the fragment is detached, because requireContext below would throw.
        if (!isAdded()) return;

        int accentColor = ThemeManager.getInstance().currentAccent;
        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
        bg.setCornerRadius(dpToPx(12));
        // Borda translúcida com a cor do accent
        bg.setStroke(dpToPx(1), adjustAlpha(accentColor, 0.20f));
        // A transparent fill leaves only the faint outline, unlike the solid accent fill of the
        // enabled state.
        bg.setColor(android.graphics.Color.TRANSPARENT);
        btnCheckin.setBackground(bg);
        btnCheckin.setTextColor(requireContext().getResources().getColor(R.color.text_tertiary, null));

        btnCheckin.setText("✓  Check-in feito hoje");
        btnCheckin.setEnabled(false);
        btnCheckin.setAlpha(0.5f);
        txtCheckinSubtitle.setText("Volte amanhã para ganhar mais pontos");
    }

    // ─── Fazer Check-in ───────────────────────────────────────────────────────

    private void doCheckin() {
        // Disabled first so a second tap cannot start another ad while this one runs; only the
        // error and failure paths of callCheckinApi enable it again.
        btnCheckin.setEnabled(false);
        // The window is hidden, not dismissed, so the fragment stays added; the later callbacks
        // then pass isAdded and can call showSheet.
        hideSheet();

        // One callback object is built here and passed to both ad paths below.
        BaseActivity$2 onRewardEarned = new BaseActivity$2(this, 30);

        if (adsHelper.imaAdsEnabled) {
            // A failed IMA ad falls back to the SDK rewarded ad with the same callback, which
            // checks isAdded before calling the API.
            adsHelper.showImaRewarded(new WorkLauncherImpl(this, onRewardEarned, 16));
        } else {
            adsHelper.showRewarded(onRewardEarned);
        }
    }

    /**
     * Once the fragment is still added, every outcome shows the hidden window again before it
     * updates the UI.
     */
    public final void callCheckinApi() {
        ApiClient.enqueue(ApiClient.getService().doCheckin(), new ApiCallback<CheckinResponse>() {
            @Override
            public void onSuccess(CheckinResponse response) {
                if (!isAdded()) return;
                showSheet();
                if (response != null) {
                    // The server total replaces the local count and is saved to the stored user: a
                    // reply with totalPoints 130 and pointsEarned 10 shows 130 and the toast "+10
                    // pontos!".
                    txtPoints.setText(String.valueOf(response.totalPoints));
                    User u = AuthManager.getInstance().getUser();
                    if (u != null) {
                        u.points = response.totalPoints;
                        AuthManager.getInstance().saveUser(u);
                    }
                    DurationKt.show(requireContext(), Toast.LENGTH_LONG, "+" + response.pointsEarned + " pontos!");
                    if (listener != null) listener.onCheckinComplete();
                }
                // Runs even when the body is null, so every success ends in the checked-in state.
                alreadyCheckedInToday = true;
                applyCheckedInState();
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) return;
                showSheet();
                // 422 is treated as already checked in today, so the button goes to the done
                // state; any other code enables it again for another try.
                if (code == 422) {
                    alreadyCheckedInToday = true;
                    applyCheckedInState();
                } else {
                    btnCheckin.setEnabled(true);
                }
                // The server message is shown when present, otherwise a generic error text.
                DurationKt.show(requireContext(), Toast.LENGTH_LONG, message != null ? message : "Erro ao fazer check-in");
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isAdded()) return;
                showSheet();
                // A network failure enables the button again so the user can retry.
                btnCheckin.setEnabled(true);
                DurationKt.show(requireContext(), Toast.LENGTH_LONG, "Falha de conexão");
            }
        });
    }

    // ─── Helpers ──────────────────────────────────────────────────────────────

    private void hideSheet() {
        // Hides the whole decor view but keeps the dialog; does nothing unless both the dialog and
        // its window exist.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().getDecorView().setVisibility(View.INVISIBLE);
    }

    public final void showSheet() {
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().getDecorView().setVisibility(View.VISIBLE);
    }

    /** Aplica alpha à cor ARGB. */
    private int adjustAlpha(int color, float factor) {
        // Replaces the alpha instead of scaling it: a factor of 0.20 gives round(51.0) = 51,
        // whatever the original alpha was.
        return android.graphics.Color.argb(
                Math.round(factor * 255),
                android.graphics.Color.red(color),
                android.graphics.Color.green(color),
                android.graphics.Color.blue(color));
    }

    private boolean isColorLight(int color) {
        // Weighted brightness from 0 to 1: white gives 1.0 (light), while 0xFF2196F3 gives
        // (0.299·33 + 0.587·150 + 0.114·243) / 255 ≈ 0.493, so it counts as dark and gets white
        // text.
        double luminance = (0.299 * android.graphics.Color.red(color)
                + 0.587 * android.graphics.Color.green(color)
                + 0.114 * android.graphics.Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 1 dp at density 1.5 is 1.5 +
        // 0.5 = 2.0, giving 2 px rather than 1.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it has to be in place before the dialog is created.
        setStyle(STYLE_NORMAL, com.belbezo.cinevs.R.style.BottomSheetDialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog.
        com.google.android.material.bottomsheet.BottomSheetDialog d =
                (com.google.android.material.bottomsheet.BottomSheetDialog) getDialog();
        if (d != null) {
            android.widget.FrameLayout bs = d.findViewById(com.belbezo.cinevs.R.id.design_bottom_sheet);
            if (bs != null) {
                // Clears the container's own background so only the inflated layout's background
                // is drawn.
                bs.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                // Opens fully expanded at once rather than at the peek height.
                com.google.android.material.bottomsheet.BottomSheetBehavior
                        .from(bs).setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
                // Pula o estado colapsado ao arrastar para baixo
                com.google.android.material.bottomsheet.BottomSheetBehavior
                        .from(bs).setSkipCollapsed(true);
            }
        }
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null turns the
     * notification off.
     */
    public void setOnCheckinCompleteListener(OnCheckinCompleteListener listener) {
        this.listener = listener;
    }
}

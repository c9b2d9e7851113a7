/*
 * Binds each Plan into a card with a gradient border derived from the plan's colour string, a
 * feature checklist, optional duration chips, an extra-screen stepper, an optional VIP add-on
 * toggle and a subscribe button showing a computed total. Per-card choices (duration chip, extra
 * screens, VIP toggle) live in three parallel arrays indexed by adapter position, so only the
 * first ten positions keep choices; later positions read defaults and their chip, stepper and VIP
 * clicks are ignored. Click handlers change those arrays, then either rebind the whole item
 * (duration) or patch views in place through updateExtrasAndTotal, styleVipToggle and
 * updateButtonText, which all recompute the total from the same arrays. The listener receives
 * extra-screen changes and the final subscribe request with the chosen count, price period and VIP
 * flag.
 */
package com.belbezo.cinevs.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.models.Plan;
import com.belbezo.cinevs.ui.plans.PlansActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter para o carrossel de planos.
 * Cada item é um card com borda gradiente,
 * preço dinâmico, opção de telas adicionais e botão de assinar.
 */
public final class PlanCarouselAdapter extends RecyclerView.Adapter {

    /**
     * Holds the Plan objects shown, in display order; items are cast to Plan on read, and the last
     * entry is the one badged as recommended. Replacing the list does not reset the per-position
     * arrays below, so choices stay with a position rather than with a plan.
     */
    public List plans = new ArrayList<>();
    public final int[] extraScreens = new int[10]; // Index = posição do plano
    public final boolean[] vipAddonSelected = new boolean[10]; // Toggle VIP por plano
    // posição -> chip selecionado; 0 = mensal, n = Plan.prices[n - 1]
    public final int[] selectedDurationIndex = new int[10];

    /**
     * Receives subscribe and extra-screen events; every call site checks for null, so with no
     * listener the cards still update their own views but report nothing.
     */
    public PlansActivity listener;

    /**
     * Callback contract for card actions. In onSubscribe a null selectedPrice means the plain
     * monthly price was chosen; otherwise it is one of the plan's prices entries.
     */
    public interface OnPlanActionListener {
        void onSubscribe(Plan plan, int extraScreens, Plan.PlanPrice selectedPrice, boolean vipAddonSelected);
        void onExtraScreensChanged(Plan plan, int count);
    }

    @androidx.annotation.NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching (false) because RecyclerView adds the item view to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_card, parent, false);
        return new PlanViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        PlanViewHolder h = (PlanViewHolder) holder;
        Plan plan = (Plan) plans.get(position);
        // With a single plan, that plan is both the first and the recommended one.
        boolean isRecommended = position == plans.size() - 1; // Último = recomendado

        int accentColor;
        try {
            // A malformed colour string makes parseColor throw, and the catch substitutes the
            // fallback so binding does not fail on colour.
            accentColor = Color.parseColor(plan.getColor());
        } catch (Exception e) {
            accentColor = Color.parseColor("#2196F3"); // Fallback azul
        }
        // Cópia final para uso nos listeners
        final int tintColor = accentColor;

        // Gradiente: cor clareada → cor sólida → cor escurecida
        int semiR = Math.min(255, Color.red(accentColor) + (int)((255 - Color.red(accentColor)) * 0.30f));
        // Each channel moves 30% of the way toward 255, the cast truncating: the fallback #2196F3
        // (33,150,243) gives 33+66, 150+31, 243+3, that is (99,181,246).
        int semiG = Math.min(255, Color.green(accentColor) + (int)((255 - Color.green(accentColor)) * 0.30f));
        int semiB = Math.min(255, Color.blue(accentColor) + (int)((255 - Color.blue(accentColor)) * 0.30f));
        int semiColor = Color.argb(255, semiR, semiG, semiB);
        // The darker stop keeps 65% of each channel, truncated: #2196F3 becomes (21,97,157).
        int darkerColor = Color.argb(255,
                (int)(Color.red(accentColor) * 0.65f),
                (int)(Color.green(accentColor) * 0.65f),
                (int)(Color.blue(accentColor) * 0.65f));

        // --- Card border com gradiente (imita border) ---
        float radiusOuter = dpToPx(h, 18);
        // Eight values because setCornerRadii takes an x and a y radius for each of the four
        // corners.
        float[] radiiOuter = {radiusOuter, radiusOuter, radiusOuter, radiusOuter,
                radiusOuter, radiusOuter, radiusOuter, radiusOuter};
        // Three-stop diagonal gradient on the outer frame; its 18dp radius is 1.5dp larger than
        // the inner card's radius set below.
        GradientDrawable borderBg = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                new int[]{semiColor, accentColor, darkerColor});
        borderBg.setCornerRadii(radiiOuter);
        h.cardBorder.setBackground(borderBg);

        // --- Card inner (mantém fundo escuro sem gradiente) ---
        float radiusInner = dpToPx(h, 16.5f);
        float[] radiiInner = {radiusInner, radiusInner, radiusInner, radiusInner,
                radiusInner, radiusInner, radiusInner, radiusInner};
        GradientDrawable innerBg = new GradientDrawable();
        innerBg.setCornerRadii(radiiInner);
        innerBg.setColor(Color.parseColor("#111111"));
        h.cardInner.setBackground(innerBg);
        // Clipping to the background outline keeps children such as the top gradient inside the
        // inner card's rounded corners.
        h.cardInner.setClipToOutline(true);
        h.cardInner.setOutlineProvider(ViewOutlineProvider.BACKGROUND);

        // --- Gradiente de fundo no topo (dentro do card inner) ---
        int gradTopColor = adjustAlpha(accentColor, 0.35f);
        // Fades from the accent at 35% of its alpha (255 gives 89) to fully transparent, top to
        // bottom.
        GradientDrawable gradTop = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{gradTopColor, Color.TRANSPARENT});
        h.gradientTop.setBackground(gradTop);

        // --- Nome com cor de destaque ---
        h.textPlanName.setText(plan.name);
        h.textPlanName.setTextColor(accentColor);

        // --- Badge "SEU PLANO" ---
        boolean isCurrent = checkCurrentPlan(plan.id);
        // Depends on the logged-in user's active subscription, read again from AuthManager on
        // every bind.
        h.badgeCurrentPlan.setVisibility(isCurrent ? View.VISIBLE : View.GONE);

        // --- Badge "RECOMENDADO" com gradiente ---
        if (isRecommended) {
            h.badgeRecommended.setVisibility(View.VISIBLE);
            // The badge reuses the light and dark stops horizontally, and its text colour follows
            // the same contrast test as the subscribe button.
            GradientDrawable badgeBg = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{semiColor, darkerColor});
            badgeBg.setCornerRadius(dpToPx(h, 10));
            h.badgeRecommended.setBackground(badgeBg);
            h.badgeRecommended.setTextColor(isLightColor(accentColor) ? 0xFF111111 : 0xFFFFFFFF);
        } else {
            h.badgeRecommended.setVisibility(View.GONE);
        }

        // --- Descrição ---
        h.textDescription.setText(plan.description);

        // --- Preço com cor de destaque ---
        double monthlyPrice = plan.price;
        // The headline always shows the monthly price, whichever duration chip is selected; only
        // the subscribe button reflects the chosen period.
        h.textPrice.setText(formatPrice(monthlyPrice));
        h.textPrice.setTextColor(accentColor);

        // --- Features ---
        h.containerFeatures.removeAllViews();
        // Rows are rebuilt from scratch on each bind; the container is emptied first because a
        // recycled holder would otherwise keep the previous plan's rows.
        List<FeatureRow> features = new ArrayList<>();

        // Telas adicionais (sempre marcada como incluída)
        String telasInclusas = plan.maxScreens + (plan.maxScreens == 1 ? " Tela adicional inclusa" : " Telas adicionais inclusa");
        // The screens row is always shown as enabled, whatever maxScreens is; a count of 1 picks
        // the singular wording.
        features.add(new FeatureRow(telasInclusas, true));

        // Anúncios
        features.add(new FeatureRow("Sem anúncios", !plan.hasAds));

        // Each row's flag decides check or cross; the ads row above uses !hasAds so a plan without
        // ads shows a check.
        features.add(new FeatureRow("Conteúdos em 4K Ultra HD", plan.has4k));

        // Canais
        String canaisDesc;
        // hasIptvPlus is tested first, so a plan flagged for both IPTV tiers gets the +600 label;
        // the channels row is marked enabled in all three cases.
        if (plan.hasIptvPlus) {
            canaisDesc = "+600 Canais de TV ao vivo";
        } else if (plan.hasIptvPremium) {
            canaisDesc = "+2000 Canais de TV ao vivo";
        } else {
            canaisDesc = "Canais grátis sem anúncios";
        }
        features.add(new FeatureRow(canaisDesc, true));

        features.add(new FeatureRow("Downloads", plan.allowDownloads));

        // Servidor VIP
        if (plan.hasVipVideos) {
            // Three outcomes: VIP included (check), add-on purchasable because vipAddonPrice is
            // set and positive (cross with add-on wording), or neither (cross).
            features.add(new FeatureRow("Servidor VIP", true));
        } else if (plan.vipAddonPrice != null && plan.vipAddonPrice > 0) {
            features.add(new FeatureRow("Servidores VIP (addon disponível)", false));
        } else {
            features.add(new FeatureRow("Servidores VIP", false));
        }

        features.add(new FeatureRow("Suporte Prioritário", plan.hasSupport));
        // The Roku and SmartTV row reuses the hasIptvPremium flag.
        features.add(new FeatureRow("App Exclusivo para Roku e SmartTV", plan.hasIptvPremium));

        // Each feature becomes a horizontal row of a 15dp check or close icon and a 12sp label;
        // disabled rows dim both icon and text to translucent white.
        for (FeatureRow feature : features) {
            android.widget.LinearLayout row = new android.widget.LinearLayout(h.containerFeatures.getContext());
            row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            android.widget.LinearLayout.LayoutParams rowParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = dpToPx(h, 4);
            row.setLayoutParams(rowParams);

            ImageView icon = new ImageView(h.containerFeatures.getContext());
            icon.setLayoutParams(new android.widget.LinearLayout.LayoutParams(dpToPx(h, 15), dpToPx(h, 15)));
            icon.setImageResource(feature.enabled ? R.drawable.ic_check : R.drawable.ic_close);
            icon.setImageTintList(ColorStateList.valueOf(
                    feature.enabled ? accentColor : Color.parseColor("#66FFFFFF")));

            TextView text = new TextView(h.containerFeatures.getContext());
            android.widget.LinearLayout.LayoutParams textParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = dpToPx(h, 7);
            text.setLayoutParams(textParams);
            text.setText(feature.label);
            text.setTextSize(12);
            text.setTextColor(feature.enabled ? Color.parseColor("#E6FFFFFF") : Color.parseColor("#66FFFFFF"));
            text.setTypeface(ResourcesCompat.getFont(h.containerFeatures.getContext(), R.font.poppins_regular));

            row.addView(icon);
            row.addView(text);
            h.containerFeatures.addView(row);
        }

        // --- Seleção de Duração ---
        h.containerDuration.removeAllViews();
        List<Plan.PlanPrice> prices = plan.prices;
        // Without alternative prices the duration section is hidden, and the button falls back to
        // monthly pricing because getSelectedPrice then returns null.
        if (prices != null && !prices.isEmpty()) {
            h.containerDuration.setVisibility(View.VISIBLE);
            // Chip 0 is the monthly option and chip n maps to prices[n-1]. A stored index beyond
            // the current prices list matches no chip, so none is highlighted and the total uses
            // the monthly price.
            int selIdx = position < selectedDurationIndex.length ? selectedDurationIndex[position] : 0;

            // Label "Duração"
            TextView durLabel = new TextView(h.containerDuration.getContext());
            durLabel.setText("Duração");
            durLabel.setTextSize(12);
            durLabel.setTextColor(0xB3FFFFFF);
            durLabel.setTypeface(ResourcesCompat.getFont(h.containerDuration.getContext(), R.font.poppins_medium));
            android.widget.LinearLayout.LayoutParams lblP = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            lblP.bottomMargin = dpToPx(h, 6);
            durLabel.setLayoutParams(lblP);
            h.containerDuration.addView(durLabel);

            // Row de chips de duração
            android.widget.LinearLayout durRow = new android.widget.LinearLayout(h.containerDuration.getContext());
            durRow.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            durRow.setGravity(Gravity.CENTER_VERTICAL);
            h.containerDuration.addView(durRow);

            // Chip 0: Mensal (padrão)
            addDurationChip(durRow, h, "Mensal",
                    formatPrice(plan.price) + "/mês",
                    null, 0, selIdx, accentColor);

            // Chips dos planos prices
            for (int pi = 0; pi < prices.size(); pi++) {
                Plan.PlanPrice pp = (Plan.PlanPrice) prices.get(pi);
                // Calcula desconto se houver originalPrice
                String discount = null;
                // A discount badge appears only when originalPrice is positive and above price;
                // price 75 against originalPrice 100 gives round(0.25 * 100) = 25, shown as -25%.
                // The positive check also keeps the division away from zero.
                if (pp.originalPrice > 0 && pp.price < pp.originalPrice) {
                    long desc = Math.round((1 - pp.price / pp.originalPrice) * 100);
                    discount = String.format("-%d%%", desc);
                }
                // Duration chips carry the R$ prefix, unlike the monthly chip whose text is the
                // amount plus /mês.
                addDurationChip(durRow, h, (String) pp.label,
                        "R$ " + formatPrice(pp.price),
                        discount, pi + 1, selIdx, accentColor);
            }
        } else {
            h.containerDuration.setVisibility(View.GONE);
        }

        // --- Preço de tela extra (sem dot separador) ---
        h.textExtraPrice.setText("+ R$ " + formatPrice(plan.extraScreenPrice) + " /tela");

        // --- Seletores de telas ---
        int extras = position < extraScreens.length ? extraScreens[position] : 0;
        // The stepper count comes from the position's stored value, 0 for positions past the
        // array; a nonzero count is tinted with the accent.
        h.textExtraCount.setText(String.valueOf(extras));
        h.textExtraCount.setTextColor(extras > 0 ? accentColor : Color.parseColor("#66FFFFFF"));

        GradientDrawable btnRemoveBg = new GradientDrawable();
        btnRemoveBg.setCornerRadius(dpToPx(h, 15));
        btnRemoveBg.setColor(Color.parseColor("#1AFFFFFF"));
        h.btnRemoveScreen.setBackground(btnRemoveBg);
        h.btnRemoveScreen.setImageTintList(ColorStateList.valueOf(Color.parseColor("#B3FFFFFF")));

        // The add button gets the accent at 20% alpha and an accent icon, while the remove button
        // stays neutral grey.
        GradientDrawable btnAddBg = new GradientDrawable();
        btnAddBg.setCornerRadius(dpToPx(h, 15));
        btnAddBg.setColor(adjustAlpha(accentColor, 0.20f));
        h.btnAddScreen.setBackground(btnAddBg);
        h.btnAddScreen.setImageTintList(ColorStateList.valueOf(accentColor));

        // Handlers read getAdapterPosition at click time rather than the bound position, so they
        // act on the item's current slot; -1, meaning no position, is ignored. Setting the
        // listener on every bind replaces the one left by the item previously shown in this
        // holder.
        h.btnRemoveScreen.setOnClickListener(v -> {
            int pos = h.getAdapterPosition();
            // Decrement stops at 0.
            if (pos >= 0 && pos < extraScreens.length && extraScreens[pos] > 0) {
                extraScreens[pos]--;
                // Only the count, button text and listener are refreshed; the item is not rebound.
                updateExtrasAndTotal(h, (Plan) plans.get(pos), pos, tintColor);
            }
        });
        h.btnAddScreen.setOnClickListener(v -> {
            int pos = h.getAdapterPosition();
            // Increment stops at MAX_EXTRA_SCREENS, so a count ranges from 0 to 5.
            if (pos >= 0 && pos < extraScreens.length && extraScreens[pos] < MAX_EXTRA_SCREENS) {
                extraScreens[pos]++;
                updateExtrasAndTotal(h, (Plan) plans.get(pos), pos, tintColor);
            }
        });

        // --- Botão Assinar com gradiente e texto contrastante ---
        GradientDrawable btnGradient = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{semiColor, darkerColor});
        float radiusBtn = dpToPx(h, 22);
        btnGradient.setCornerRadius(radiusBtn);
        h.btnSubscribe.setBackground(btnGradient);
        h.btnSubscribe.setTextColor(isLightColor(accentColor) ? 0xFF111111 : 0xFFFFFFFF);
        // The button text depends on extras, VIP toggle and duration, so it comes from
        // updateButtonText, the same method the click handlers call after changing state.
        updateButtonText(h, plan, position);

        h.btnSubscribe.setOnClickListener(v -> {
            int pos = h.getAdapterPosition();
            // Without a listener the click does nothing.
            if (pos >= 0 && listener != null) {
                Plan p = (Plan) plans.get(pos);
                // Passes null for the monthly choice, and 0 extras or false VIP for positions
                // beyond the arrays.
                Plan.PlanPrice selectedPrice = getSelectedPrice(p, pos);
                boolean vipSelected = pos < vipAddonSelected.length && vipAddonSelected[pos];
                listener.onSubscribe(p, pos < extraScreens.length ? extraScreens[pos] : 0, selectedPrice, vipSelected);
            }
        });

        // --- VIP Add-on section (mostrar para planos sem VIP incluso) ---
        boolean showVipAddon = !plan.hasVipVideos
                && plan.vipAddonPrice != null && plan.vipAddonPrice > 0;

        // The add-on block appears only when VIP is not already included and vipAddonPrice is set
        // and positive, the same condition that gives the feature row its add-on wording.
        if (showVipAddon) {
            h.layoutVipAddon.setVisibility(View.VISIBLE);
            h.textVipAddonPrice.setText("R$ " + formatPrice(plan.vipAddonPrice));

            // Aplica estado atual do toggle
            boolean isSelected = position < vipAddonSelected.length && vipAddonSelected[position];
            styleVipToggle(h, isSelected);

            h.btnToggleVip.setOnClickListener(v -> {
                int pos = h.getAdapterPosition();
                if (pos >= 0 && pos < vipAddonSelected.length) {
                    // Flipping the flag restyles the toggle and recomputes the button total in
                    // place; unlike the stepper, the listener is not told about VIP changes.
                    vipAddonSelected[pos] = !vipAddonSelected[pos];
                    styleVipToggle(h, vipAddonSelected[pos]);
                    updateButtonText(h, (Plan) plans.get(pos), pos);
                }
            });
        } else {
            h.layoutVipAddon.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the stepper count and button total after extraScreens[position] changed, then
     * reports the new count. Callers must pass a position inside extraScreens, since it is indexed
     * here without a bounds check.
     */
    public final void updateExtrasAndTotal(PlanViewHolder h, Plan plan, int position, int accentColor) {
        int extras = extraScreens[position];
        h.textExtraCount.setText(String.valueOf(extras));
        h.textExtraCount.setTextColor(extras > 0 ? accentColor : Color.parseColor("#66FFFFFF"));
        updateButtonText(h, plan, position);
        if (listener != null) {
            listener.onExtraScreensChanged(plan, extras);
        }
    }

    /**
     * Retorna o PlanPrice selecionado pelo usuário para a posição,
     * ou null se "Mensal" estiver selecionado.
     */
    public final Plan.PlanPrice getSelectedPrice(Plan plan, int position) {
        // Out-of-range positions count as the monthly choice.
        int idx = (position >= 0 && position < selectedDurationIndex.length)
                ? selectedDurationIndex[position] : 0;
        if (idx == 0) return null; // Mensal
        List<Plan.PlanPrice> prices = plan.prices;
        if (prices == null || prices.isEmpty()) return null;
        int priceIdx = idx - 1;
        // Guards against a stored chip index that outruns a prices list that has since shrunk.
        if (priceIdx < 0 || priceIdx >= ((List<?>) prices).size()) return null;
        return (Plan.PlanPrice) prices.get(priceIdx);
    }

    @Override
    public final int getItemCount() {
        return plans.size();
    }

    // --- Helpers ---

    public static final class FeatureRow {
        /**
         * Label and check-or-cross flag for one feature row, built fresh on each bind.
         */
        public final String label;
        public final boolean enabled;
        public FeatureRow(String label, boolean enabled) { this.label = label; this.enabled = enabled; }
    }

    public static int adjustAlpha(int color, float factor) {
        // Scales only the alpha, rounding: a fully opaque colour at 0.20 gets alpha 51 and at 0.30
        // gets 77; RGB is untouched.
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int dpToPx(PlanViewHolder h, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 18dp at density 2.75 is 49.5,
        // giving 50.
        return (int) (dp * h.itemView.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String formatPrice(double price) {
        // Two decimals in the default locale, then any dot becomes a comma: 12.5 gives 12,50
        // whether the locale writes 12.50 or 12,50.
        return String.format(Locale.getDefault(), "%.2f", price).replace(".", ",");
    }

    public static boolean isLightColor(int color) {
        // Perceived brightness from weighted channels on a 0 to 1 scale; #2196F3 gives about
        // 125.6/255 = 0.49, so it counts as dark and gets white text.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    public static boolean checkCurrentPlan(long planId) {
        // True only when the user has a subscription whose plan matches planId and is itself
        // marked active.
        if (AuthManager.getInstance().getUser().hasSubscription()) {
            Plan currentPlan = AuthManager.getInstance().getUser().activeSubscription.plan;
            return currentPlan != null && currentPlan.id == planId && currentPlan.isActive;
        }
        return false;
    }

    /**
     * Adiciona um chip de duração na row de seleção.
     * selected=true → fundo com cor do plano; selected=false → fundo translúcido com borda.
     */
    public final void addDurationChip(
            android.widget.LinearLayout row, PlanViewHolder h,
            String topLabel, String priceText, String discount,
            int chipIndex, int selectedIndex, int accentColor) {

        // The highlight is decided from the index passed in, not from stored state, so chips must
        // be rebuilt to move it, which the click handler does by rebinding.
        boolean selected = (chipIndex == selectedIndex);
        android.widget.LinearLayout chip = new android.widget.LinearLayout(row.getContext());
        chip.setOrientation(android.widget.LinearLayout.VERTICAL);
        chip.setGravity(Gravity.CENTER);
        int pad = dpToPx(h, 8);
        chip.setPadding(pad, dpToPx(h, 6), pad, dpToPx(h, 6));

        // Zero width with weight 1 splits the row evenly among chips; every chip after the first
        // gets a 6dp left gap.
        android.widget.LinearLayout.LayoutParams chipP = new android.widget.LinearLayout.LayoutParams(
                0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        if (chipIndex > 0) chipP.leftMargin = dpToPx(h, 6);
        chip.setLayoutParams(chipP);

        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dpToPx(h, 10));
        if (selected) {
            bg.setColor(adjustAlpha(accentColor, 0.20f));
            bg.setStroke(dpToPx(h, 1.5f), accentColor);
        } else {
            bg.setColor(0x1AFFFFFF);
            bg.setStroke(dpToPx(h, 1f), 0x33FFFFFF);
        }
        chip.setBackground(bg);

        // Top label (nome/duração)
        TextView tv1 = new TextView(row.getContext());
        tv1.setText(topLabel);
        tv1.setTextSize(11);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(selected ? accentColor : 0xB3FFFFFF);
        tv1.setTypeface(ResourcesCompat.getFont(row.getContext(), selected ? R.font.poppins_bold : R.font.poppins_medium));
        chip.addView(tv1);

        // Bottom label (preço)
        TextView tv2 = new TextView(row.getContext());
        tv2.setText(priceText);
        tv2.setTextSize(9);
        tv2.setGravity(Gravity.CENTER);
        tv2.setTextColor(selected ? 0xDDFFFFFF : 0x66FFFFFF);
        tv2.setTypeface(ResourcesCompat.getFont(row.getContext(), R.font.poppins_regular));
        chip.addView(tv2);

        // Badge de desconto opcional
        if (discount != null) {
            TextView badge = new TextView(row.getContext());
            badge.setText(discount);
            badge.setTextSize(8);
            badge.setGravity(Gravity.CENTER);
            badge.setTypeface(ResourcesCompat.getFont(row.getContext(), R.font.poppins_bold));
            GradientDrawable badgeBg = new GradientDrawable();
            badgeBg.setCornerRadius(dpToPx(h, 6));
            badgeBg.setColor(adjustAlpha(accentColor, 0.30f));
            badge.setBackground(badgeBg);
            badge.setTextColor(accentColor);
            int bp = dpToPx(h, 5);
            badge.setPadding(bp, 0, bp, 0);
            android.widget.LinearLayout.LayoutParams badgeP = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            badgeP.topMargin = dpToPx(h, 2);
            badgeP.gravity = Gravity.CENTER;
            badge.setLayoutParams(badgeP);
            chip.addView(badge);
        }

        final int idx = chipIndex;
        // Stores this chip's index and rebinds the whole item, which rebuilds the chips with the
        // new highlight and recalculates the button text.
        chip.setOnClickListener(v -> {
            int pos = h.getAdapterPosition();
            if (pos >= 0 && pos < selectedDurationIndex.length) {
                selectedDurationIndex[pos] = idx;
                notifyItemChanged(pos);
            }
        });

        row.addView(chip);
    }

    /**
     * Estiliza o botão toggle VIP com base no estado selecionado.
     */
    public static void styleVipToggle(PlanViewHolder h, boolean selected) {
        // The selected state builds a gold rounded background in code, while the unselected state
        // reuses the bg_badge_vip drawable. Both branches set text, colour and background, so a
        // recycled toggle does not keep the other state's look.
        if (selected) {
            // Estado selecionado: fundo dourado sólido com texto escuro
            GradientDrawable selectedBg = new GradientDrawable();
            selectedBg.setCornerRadius(dpToPx(h, 18));
            selectedBg.setColor(Color.parseColor("#FFD700"));
            h.btnToggleVip.setText("INCLUÍDO ✓");
            h.btnToggleVip.setTextColor(0xFF111111);
            h.btnToggleVip.setBackground(selectedBg);
        } else {
            // Estado não-selecionado: fundo bg_badge_vip com texto dourado
            h.btnToggleVip.setText("ADICIONAR");
            h.btnToggleVip.setTextColor(Color.parseColor("#FFD700"));
            h.btnToggleVip.setBackgroundResource(R.drawable.bg_badge_vip);
        }
    }

    /**
     * Atualiza o texto do botão Assinar com preço total recalculado.
     * Se duração especial selecionada, mostra preço do período escolhido.
     */
    public final void updateButtonText(PlanViewHolder h, Plan plan, int position) {
        // Reads the same per-position state as the click handlers, defaulting to 0 extras and no
        // VIP past the arrays. VIP adds the flat add-on price whenever toggled, whatever the
        // period.
        int extras = position < extraScreens.length ? extraScreens[position] : 0;
        boolean isVip = position < vipAddonSelected.length && vipAddonSelected[position];
        double vipPrice = (isVip && plan.vipAddonPrice != null) ? plan.vipAddonPrice : 0;
        Plan.PlanPrice selected = getSelectedPrice(plan, position);
        boolean isCurrent = checkCurrentPlan(plan.id);

        if (selected != null) {
            // Preço do período escolhido; telas extras proporcionais à duração
            double total = selected.price + (selected.durationDays / 30.0 * (extras * plan.extraScreenPrice)) + vipPrice;
            String btnText = isCurrent ? "Renovar" : "Assinar";
            h.btnSubscribe.setText(String.format(btnText + " • R$ %s", formatPrice(total)));
        } else {
            // Mensal padrão
            double total = plan.price + (extras * plan.extraScreenPrice) + vipPrice;
            // Monthly total: price 20 with 2 extras at 5 gives 30, shown with the /mês suffix. The
            // label reads Renovar when this is the user's current active plan.
            String btnText = isCurrent ? "Renovar" : "Assinar";
            h.btnSubscribe.setText(String.format(btnText + " • R$ %s/mês", formatPrice(total)));
        }
    }

    /**
     * Upper bound for the extra-screen stepper on each card.
     */
    private static final int MAX_EXTRA_SCREENS = 5;

    /**
     * Looks up the item layout's views once per inflated card so each bind can restyle them
     * without further lookups.
     */
    public static final class PlanViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout cardBorder;
        public final FrameLayout cardInner;
        public final View gradientTop;
        public final TextView textPlanName;
        public final TextView badgeCurrentPlan;
        public final TextView badgeRecommended;
        public final TextView textDescription;
        public final TextView textPrice;
        public final android.widget.LinearLayout containerFeatures;
        public final android.widget.LinearLayout containerDuration;
        public final TextView textExtraPrice;
        public final TextView textExtraCount;
        public final ImageView btnRemoveScreen;
        public final ImageView btnAddScreen;
        public final android.widget.LinearLayout layoutVipAddon;
        public final TextView textVipAddonPrice;
        public final TextView btnToggleVip;
        public final TextView btnSubscribe;

        public PlanViewHolder(View v) {
            super(v);
            cardBorder = v.findViewById(R.id.cardBorder);
            cardInner = v.findViewById(R.id.cardInner);
            android.widget.LinearLayout cardPlan = v.findViewById(R.id.cardPlan);
            gradientTop = v.findViewById(R.id.gradientTop);
            textPlanName = v.findViewById(R.id.textPlanName);
            badgeCurrentPlan = v.findViewById(R.id.badgeCurrentPlan);
            badgeRecommended = v.findViewById(R.id.badgeRecommended);
            textDescription = v.findViewById(R.id.textPlanDescription);
            textPrice = v.findViewById(R.id.textPlanPrice);
            containerFeatures = v.findViewById(R.id.containerFeatures);
            containerDuration = v.findViewById(R.id.containerDuration);
            textExtraPrice = v.findViewById(R.id.textExtraPrice);
            textExtraCount = v.findViewById(R.id.textExtraCount);
            btnRemoveScreen = v.findViewById(R.id.btnRemoveScreen);
            btnAddScreen = v.findViewById(R.id.btnAddScreen);
            layoutVipAddon = v.findViewById(R.id.layoutVipAddon);
            textVipAddonPrice = v.findViewById(R.id.textVipAddonPrice);
            btnToggleVip = v.findViewById(R.id.btnToggleVip);
            btnSubscribe = v.findViewById(R.id.btnSubscribe);
        }
    }
}

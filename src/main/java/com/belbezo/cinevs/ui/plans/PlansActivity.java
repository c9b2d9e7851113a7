/*
 * Screen that loads subscription plans and shows them in a horizontal ViewPager2 carousel with one
 * colored dot per plan. onCreate turns on edge-to-edge drawing, binds the views, configures the
 * pager and starts loadPlans. A successful load goes through displayPlans, which sorts the plans
 * by price, picks the start page from the user's active plan, caches plan colors and then sizes
 * the pager to its tallest card after layout. showState keeps exactly one of the loading, error
 * and content layouts visible, and a completed payment restarts the app from SplashActivity.
 */
package com.belbezo.cinevs.ui.plans;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.PlanCarouselAdapter;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.models.Plan;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.splash.SplashActivity;

import java.util.List;

public class PlansActivity extends BaseActivity implements com.belbezo.cinevs.adapters.PlanCarouselAdapter.OnPlanActionListener {

    private FrameLayout      layoutLoading;
    private LinearLayout     layoutError;
    private ScrollView layoutContent;
    private TextView         textError;
    private TextView         btnRetry;
    private ViewPager2       viewPagerPlans;
    private LinearLayout     dotsIndicator;

    private PlanCarouselAdapter adapter;
    /**
     * Holds one view per plan in sorted order, created by buildDots, and stays null until the
     * first successful load.
     */
    private View[] dots;

    /** Featured carousel look of the home rows: pages crossfade in place (PlansPageTransformer). */
    public static final class PlanCarouselNormalTransformer {
        /**
         * Mode 1 falls into the default branch of PlansPageTransformer; the instance holds only
         * that mode, so one shared instance serves every page.
         */
        private static final PlansPageTransformer CROSSFADE = new PlansPageTransformer(1);

        public static void transform(View page, float position) {
            CROSSFADE.transformPage(page, position);
        }
    }

    /**
     * Static entry point that runs the pager height measurement on the given activity.
     */
    public static void r8Lambda$VTYvGVnG35_dTEkNrJnXQj_ZYhE(PlansActivity activity) {
        activity.measureAndSetViewPagerHeight();
    }

    // ── Ciclo de vida ──────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(getWindow(), decorView);
        // Passing false selects light bar icons, which suit a dark background behind the bars.
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);

        setContentView(R.layout.activity_plans);
        // The order matters: setupCarousel and loadPlans use the views bound by initViews, and the
        // load callback needs the adapter made in setupCarousel.
        initViews();
        setupCarousel();
        loadPlans();
    }

    // ── UI ─────────────────────────────────────────────────────────────────

    private void setupCarousel() {
        adapter = new PlanCarouselAdapter();
        adapter.listener = this;

        viewPagerPlans.setAdapter(adapter);
        // Keeping three pages on each side attached lets the neighbouring cards render in the side
        // padding and be measured for height later.
        viewPagerPlans.setOffscreenPageLimit(3);
        viewPagerPlans.setClipToPadding(false);
        viewPagerPlans.setClipChildren(false);

        // Recompensa el clip en el RecyclerView interno también
        RecyclerView rv = (RecyclerView) viewPagerPlans.getChildAt(0);
        // The side padding on this inner RecyclerView lets the previous and next cards peek in,
        // and with clipping turned off they stay visible there.
        if (rv != null) {
            rv.setClipToPadding(false);
            rv.setClipChildren(false);
            rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // 48dp de padding a cada lado
            int marginPx48 = dpToPx(48);
            // Example: at density 2.75, 48dp becomes 132px per side, so on a list 1080px wide each
            // card gets 816px.
            rv.setPadding(marginPx48, 0, marginPx48, 0);
        }

        CompositePageTransformer transformer = new CompositePageTransformer();
        transformer.addTransformer(new MarginPageTransformer(dpToPx(8)));
        // Solo oscurecer/encoger levemente la que se va, sin trasladar ni rotar
        transformer.addTransformer((page, position) -> {
            float absPos = Math.abs(position);
            // Example: a neighbour at position 1 gets scaleY 0.88, scaleX 0.95 and alpha 0.45,
            // while the centred page at 0 keeps full size and opacity. This is the same arithmetic
            // as PlansPageTransformer mode 0.
            page.setScaleY(1f - 0.12f * absPos);
            page.setScaleX(1f - 0.05f * absPos);
            page.setAlpha(1f - 0.55f * absPos);
        });
        viewPagerPlans.setPageTransformer(transformer);

        // Actualizar los puntos al cambiar de página
        viewPagerPlans.registerOnPageChangeCallback(new androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with swipes and with page changes made in
                // code.
                updateDots(position);
            }
        });
    }

    final void updateDots(int selected) {
        if (dots == null) return;
        for (int i = 0; i < dots.length; i++) {
            // Colors come from planColorCache, so the dots and the cache must both follow the
            // sorted order built in displayPlans.
            int color = getPlanColor(i);
            android.graphics.drawable.GradientDrawable dot =
                    new android.graphics.drawable.GradientDrawable();
            dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            // Each dot gets a fresh drawable: the selected one takes its plan color and every
            // other dot takes the translucent white also used by buildDots.
            dot.setColor(i == selected ? color : Color.parseColor("#33FFFFFF"));
            dots[i].setBackground(dot);
        }
    }

    private void initViews() {
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        layoutLoading  = findViewById(R.id.layoutLoading);
        layoutError    = findViewById(R.id.layoutError);
        layoutContent  = findViewById(R.id.layoutContent);
        textError      = findViewById(R.id.textError);
        btnRetry       = findViewById(R.id.btnRetry);
        viewPagerPlans = findViewById(R.id.viewPagerPlans);
        dotsIndicator  = findViewById(R.id.dotsIndicator);

        // Retry reruns the whole load, which first switches back to the loading state.
        btnRetry.setOnClickListener(v -> loadPlans());
    }

    // ── Carga desde backend ────────────────────────────────────────────────

    private void loadPlans() {
        showState(State.LOADING);

        ApiClient.enqueue(ApiClient.getService().getSubscriptionPlans(), new ApiClient.ApiCallback<List<Plan>>() {

            @Override
            public void onSuccess(List<Plan> plans) {
                // A null or empty response goes to the error state rather than showing an empty
                // carousel.
                if (plans == null || plans.isEmpty()) {
                    showError("Planes no disponibles");
                    return;
                }

                // Content is made visible before the plans are bound, so the pager takes part in
                // the layout pass that the posted height measurement waits for.
                showState(State.CONTENT);
                displayPlans(plans);
            }

            @Override
            public void onError(String message) {
                showError("Error desconocido\n(" + message + ")");
            }
        });
    }

    // ── Caché de colores por posición ─────────────────────────────────────
    private int[] planColorCache;

    // ── Callbacks de PlanCarouselAdapter.OnPlanActionListener ─────────────

    @Override
    public void onSubscribe(Plan plan, int screens, Plan.PlanPrice price, boolean isDaily) {
        // The sheet receives the plan with the screen count, price and daily flag that the
        // carousel passes in.
        PaymentBottomSheet paymentSheet = PaymentBottomSheet.newInstance(plan, screens, price, isDaily);
        paymentSheet.setOnPaymentCompleteListener(() -> {
            // A completed payment restarts the app from the splash screen.
            restartApp();
        });
        paymentSheet.show(getSupportFragmentManager(), "payment");
    }

    @Override
    public void onExtraScreensChanged(Plan plan, int position) {
    }

    // ── Lógica ──────────────────────────────────────────────────────────────────
    public final void displayPlans(List<Plan> plans) {
        // Ordena por precio siempre (aunque ya vengan ordenados)
        plans.sort(PlansActivity::comparePlansByPrice);

        // ¿El usuario ya tiene plan activo? Calcular posición inicial
        int initialPage = plans.size() - 1; // por defecto, el plan más caro
        // The list is sorted in place by ascending price, so the default start page, size-1, is
        // the most expensive plan. An active plan starts on the page of the sorted plan with the
        // same sortOrder. If no plan matches, the default is kept.
        int activeIndex = -1;
        Plan activePlan;
        // A user must be present in AuthManager here; a missing or inactive subscribed plan keeps
        // the default page.
        if (AuthManager.getInstance().getUser().hasSubscription()
                && (activePlan = AuthManager.getInstance().getUser().activeSubscription.plan) != null
                && activePlan.isActive) {
            // La posición inicial sigue el sortOrder del plan activo
            for (int i = 0; i < plans.size(); i++) {
                // Plans are matched by sortOrder, not by object identity, because the active plan
                // comes from the user record and not from this response.
                if (plans.get(i).sortOrder == activePlan.sortOrder) {
                    activeIndex = i;
                    break;
                }
            }
        }
        if (activeIndex >= 0) {
            initialPage = activeIndex;
        }

        // Cachear colores de planes una sola vez
        planColorCache = new int[plans.size()];
        for (int i = 0; i < plans.size(); i++) {
            try {
                // getColor may give null or a malformed string; Color.parseColor then throws and
                // the fallback color is stored instead, so every slot is filled.
                planColorCache[i] = Color.parseColor(plans.get(i).getColor());
            } catch (Exception e) {
                planColorCache[i] = Color.parseColor("#2196F3");
            }
        }
        // The adapter shares this sorted list rather than a copy, so positions in the adapter, the
        // dots and the color cache all line up.
        adapter.plans = plans;
        adapter.notifyDataSetChanged();
        buildDots(plans, initialPage);
        // The jump has no animation, and it comes after notifyDataSetChanged because without the
        // new data the pager has no page to jump to.
        viewPagerPlans.setCurrentItem(initialPage, false);

        // Ajustar la altura del ViewPager tras el layout
        viewPagerPlans.post(this::measureAndSetViewPagerHeight);
    }

    /**
     * The pager is sized to its tallest attached card. Each card gets the list width less its side
     * padding, exactly, and an unspecified height, so it reports its natural height. If nothing is
     * measured, the height is left alone.
     */
    private void measureAndSetViewPagerHeight() {
        // La altura correcta es la card más alta medida dentro del RecyclerView interno
        RecyclerView rv = (RecyclerView) viewPagerPlans.getChildAt(0);
        if (rv == null) return;

        int maxCardHeight = 0;
        // Only cards currently attached are measured: the centred page and up to three neighbours
        // on each side.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View card = rv.getChildAt(i);
            card.measure(
                View.MeasureSpec.makeMeasureSpec(
                        rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight(),
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
            maxCardHeight = Math.max(maxCardHeight, card.getMeasuredHeight());
        }

        if (maxCardHeight > 0) {
            ViewGroup.LayoutParams lp = viewPagerPlans.getLayoutParams();
            lp.height = maxCardHeight;
            viewPagerPlans.setLayoutParams(lp);
        }
    }

    private void buildDots(List<Plan> plans, int selected) {
        // Clearing first stops a retry from appending a second row of dots.
        dotsIndicator.removeAllViews();
        dots = new View[plans.size()];
        for (int i = 0; i < plans.size(); i++) {
            View dot = new View(this);
            int size = dpToPx(8);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Dots are 8dp with a 6dp gap before each one except the first, so four plans take 4×8
            // + 3×6 = 50dp.
            lp.setMarginStart(i == 0 ? 0 : dpToPx(6));
            dot.setLayoutParams(lp);

            int planColor;
            try { planColor = Color.parseColor(plans.get(i).getColor()); }
            catch (Exception e) { planColor = Color.parseColor("#2196F3"); }

            android.graphics.drawable.GradientDrawable dotBg = new android.graphics.drawable.GradientDrawable();
            dotBg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            // Color del plan si está seleccionado, blanco tenue si no
            int dotColor = (i == selected) ? planColor : Color.parseColor("#33FFFFFF");
            dotBg.setColor(dotColor);
            dot.setBackground(dotBg);

            dots[i] = dot;
            dotsIndicator.addView(dot);
        }
    }

    private int getPlanColor(int position) {
        // Positions before the first load or out of range fall back to the default color instead
        // of throwing.
        if (planColorCache != null && position < planColorCache.length) {
            return planColorCache[position];
        }
        return Color.parseColor("#2196F3");
    }

    // ── Estado UI ──────────────────────────────────────────────────────────

    private void showState(State state) {
        // For any state exactly one of the three layouts is visible; the others are GONE and take
        // no space.
        layoutLoading.setVisibility(state == State.LOADING ? View.VISIBLE : View.GONE);
        layoutError.setVisibility(state == State.ERROR     ? View.VISIBLE : View.GONE);
        layoutContent.setVisibility(state == State.CONTENT ? View.VISIBLE : View.GONE);
    }

    public final void showError(String tech) {
        // The text is set before the switch, so the error layout never shows an old message.
        textError.setText(tech);
        showState(State.ERROR);
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 8dp at density 2.75 gives 22.0
        // + 0.5 → 22px, and 6dp gives 16.5 + 0.5 → 17px.
        return (int)(dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    // ── Navigation ─────────────────────────────────────────────────────────

    private void restartApp() {
        // A payment callback can arrive while the screen is closing, and in that case no new task
        // is started.
        if (isFinishing() || isDestroyed()) return;
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task, so SplashActivity becomes
        // its only activity and back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    // ── Utils ──────────────────────────────────────────────────────────────

    private static int comparePlansByPrice(Plan a, Plan b) {
        return Double.compare(a.price, b.price);
    }

    private String formatPrice(double value) {
        // Formats to two decimals in the default locale and then turns any dot into a comma, so
        // 9.5 gives "9,50" whichever separator the locale uses.
        return String.format(java.util.Locale.getDefault(), "%.2f", value).replace(".", ",");
    }

    // ── Estados de la pantalla ─────────────────────────────────────────────

    /**
     * Estados posibles de la pantalla de planes.
     */
    public enum State {
        LOADING,
        ERROR,
        CONTENT
    }

    /**
     * Same as the entry point above: it runs the pager height measurement for the given activity.
     */
    public static void $r8$lambda$VTYvGVnG35_dTEkNrJnXQj_ZYhE(PlansActivity activity) {
        activity.measureAndSetViewPagerHeight();
    }
}

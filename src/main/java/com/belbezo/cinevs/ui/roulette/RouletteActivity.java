/*
 * Screen for a prize roulette. onCreate binds views, builds the prize and history lists and
 * requests the roulette info; RouletteCallback then fills the state and UI, or closes the screen
 * when the roulette is off. A spin click enqueues a draw, the draw callbacks store the result and
 * call spinWheelForDraw, and when the wheel reports completion showDrawResult opens an overlay
 * with a blurred backdrop and a synthesized sound. isAnimating, set before a draw request and
 * cleared on failure or when the overlay is dismissed, gates the spin buttons together with the
 * wheel's own spinning state.
 */
package com.belbezo.cinevs.ui.roulette;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AdsHelper;
import com.belbezo.cinevs.models.RouletteDraw;
import com.belbezo.cinevs.models.RouletteInfo;
import com.belbezo.cinevs.models.RoulettePrize;
import com.belbezo.cinevs.ui.luckybox.GiftCardClaimBottomSheet;
import com.belbezo.cinevs.ui.luckybox.GiftCardCodeBottomSheet;
import com.belbezo.cinevs.ui.luckybox.PurchaseChancesBottomSheet;
import com.belbezo.cinevs.ui.luckybox.WithdrawalRequestBottomSheet;
import com.belbezo.cinevs.utils.zzs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.belbezo.cinevs.utils.ExceptionsKt;
import com.belbezo.cinevs.utils.DurationKt;


public class RouletteActivity extends AppCompatActivity {

    // ── Views ──
    View layoutContent;
    /**
     * Public so RouletteCallback can hide it once the info request settles.
     */
    public ProgressBar progressLoading;

    private TextView textSpins;
    private RouletteWheelView rouletteWheel;

    private View btnSpin;
    private TextView textBtnSpin;
    private View btnDailyFree;
    private View btnWatchAd;

    private View containerBtnSpin;
    private View containerBtnDailyFree;
    private View containerBtnWatchAd;

    private View viewBtnShimmer;

    private RecyclerView recyclerPrizes;
    public RecyclerView recyclerHistory;
    public TextView textHistoryEmpty;

    private View overlayResult;
    private ImageView imgBlurBg;
    /**
     * Package-visible so DrawImageTarget can place the animated prize image into it.
     */
    ImageView imgResultPrize;
    private LottieAnimationView lottieShine;

    private SoundPool resultSoundPool;
    /**
     * -1 means no sample id; initResultSounds replaces it with the id SoundPool.load returns.
     */
    private int winSoundId = -1;
    private int loseSoundId = -1;
    /**
     * Set by the SoundPool load listener; until the matching flag is true, playResultSound plays
     * nothing for that outcome.
     */
    private boolean winSoundLoaded = false;
    private boolean loseSoundLoaded = false;

    private TextView textResultTier;
    private TextView textResultPrize;
    private TextView textLoseSubtitle;
    private ImageView imgSadFace;
    private View btnCloseOverlay;
    private TextView btnClaimPrize;

    // ── State ──
    public int userSpins;
    /**
     * Null until RouletteCallback succeeds; isRouletteAvailable and the button predicates treat
     * null as unavailable.
     */
    public RouletteInfo info;
    /**
     * The same list object is held by prizeAdapter and passed to the wheel, so it is refilled in
     * place and never reassigned.
     */
    private final List<RoulettePrize> prizes = new ArrayList<>();
    /**
     * Shared with historyAdapter in the same way as prizes.
     */
    public final List<RouletteDraw> historyItems = new ArrayList<>();

    /**
     * The draw most recently returned by the server; onWheelSpinComplete and the overlay's claim
     * button read it.
     */
    RouletteDraw currentDraw;

    // ── Adapters ──
    private RouletteActivity$PrizeAdapter prizeAdapter;
    public RouletteActivity$HistoryAdapter historyAdapter;

    // ── Helpers ──
    private AdsHelper adsHelper;
    /**
     * Main-looper handler; onDestroy removes anything still queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // ── Animation state ──
    private ValueAnimator shimmerAnimator;
    /**
     * True from the moment a paid or daily free draw is requested until the result overlay has
     * faded out, or until the request fails.
     */
    private boolean isAnimating;

    // ── Background music ──
    private volatile boolean playingMusic = false;
    private Thread bgMusicThread;
    private AudioTrack bgMusicTrack;

    public static void $r8$lambda$maa_S0nMuxIUl4L0EOeDgA5CF6g(RouletteActivity activity) {
        activity.onGiftCardClaimed();
    }

    public static void $r8$lambda$7_SQOcpEjNi_pDudDn_9LlToFv4(RouletteActivity activity) {
        activity.onWithdrawalComplete();
    }

    public static void $r8$lambda$DBsVBFj4T_k0DJMA_CCeF3mflV8(RouletteActivity activity, int winningIndex) {
        activity.onWheelSpinComplete(winningIndex);
    }

    public static void $r8$lambda$zJPCY9YzrB0_znc9zZFBDBVsQrs(RouletteActivity activity, RouletteDraw draw) {
        activity.openClaimSheet(draw);
    }

    public static void _$$Nest$fputisAnimating(RouletteActivity activity) {
        activity.clearAnimating();
    }

    public static void setAnimating(RouletteActivity activity, boolean animating) {
        activity.isAnimating = animating;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // bindViews has to run before setupRecyclers and setupListeners, which use the bound
        // fields. loadInfo comes last, so its callback finds the adapters and listeners already in
        // place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roulette);

        adsHelper = new AdsHelper(this);
        bindViews();
        setupRecyclers();
        setupListeners();
        loadInfo();
    }

    private void bindViews() {
        layoutContent = findViewById(R.id.layoutContent);
        progressLoading = findViewById(R.id.progressLoading);
        textSpins = findViewById(R.id.textSpins);
        rouletteWheel = findViewById(R.id.rouletteWheel);
        btnSpin = findViewById(R.id.btnSpin);
        textBtnSpin = findViewById(R.id.textBtnSpin);
        btnDailyFree = findViewById(R.id.btnDailyFree);
        btnWatchAd = findViewById(R.id.btnWatchAd);
        containerBtnSpin = findViewById(R.id.containerBtnSpin);
        containerBtnDailyFree = findViewById(R.id.containerBtnDailyFree);
        containerBtnWatchAd = findViewById(R.id.containerBtnWatchAd);
        viewBtnShimmer = findViewById(R.id.viewBtnShimmer);
        recyclerPrizes = findViewById(R.id.recyclerPrizes);
        recyclerHistory = findViewById(R.id.recyclerHistory);
        textHistoryEmpty = findViewById(R.id.textHistoryEmpty);
        overlayResult = findViewById(R.id.overlayResult);
        imgBlurBg = findViewById(R.id.imgBlurBg);
        imgResultPrize = findViewById(R.id.imgResultPrize);
        lottieShine = findViewById(R.id.lottieShine);
        // The shine animation loops indefinitely; showDrawResult starts it only for real wins and
        // dismissResult cancels it.
        lottieShine.setAnimation(R.raw.shine);
        lottieShine.setRepeatCount(ValueAnimator.INFINITE);
        // Sound preparation runs once per activity creation, here during view binding.
        initResultSounds();
        textResultTier = findViewById(R.id.textResultTier);
        textResultPrize = findViewById(R.id.textResultPrize);
        textLoseSubtitle = findViewById(R.id.textLoseSubtitle);
        imgSadFace = findViewById(R.id.imgSadFace);
        btnCloseOverlay = findViewById(R.id.btnCloseOverlay);
        btnClaimPrize = findViewById(R.id.btnClaimPrize);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnBuySpins).setOnClickListener(v -> openPurchaseSheet());
    }

    private void setupRecyclers() {
        prizeAdapter = new RouletteActivity$PrizeAdapter(prizes);
        recyclerPrizes.setLayoutManager(new LinearLayoutManager(recyclerPrizes.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerPrizes.setAdapter(prizeAdapter);

        historyAdapter = new RouletteActivity$HistoryAdapter(historyItems);
        // History row clicks are handed to this listener together with the clicked draw.
        historyAdapter.clickListener = new RouletteActivity$$ExternalSyntheticLambda8(this);
        recyclerHistory.setLayoutManager(new LinearLayoutManager(recyclerHistory.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerHistory.setAdapter(historyAdapter);
    }

    private void setupListeners() {
        btnSpin.setOnClickListener(v -> {
            // Taps are ignored while a draw request is pending or the wheel is still turning; the
            // same guard sits on all three spin buttons.
            if (isAnimating || rouletteWheel.isSpinning()) return;
            // With no spins left, the spin button opens the purchase sheet instead of drawing;
            // updateActionButtons labels and dims it for that case.
            if (userSpins <= 0) {
                openPurchaseSheet();
                return;
            }
            performDraw();
        });

        btnDailyFree.setOnClickListener(v -> {
            if (isAnimating || rouletteWheel.isSpinning()) return;
            performDailyFreeDraw();
        });

        btnWatchAd.setOnClickListener(v -> {
            if (isAnimating || rouletteWheel.isSpinning()) return;
            performAdSpin();
        });

        btnCloseOverlay.setOnClickListener(v -> dismissResult());

        btnClaimPrize.setOnClickListener(v -> {
            if (currentDraw == null) return;
            openClaimSheet(currentDraw);
        });

        rouletteWheel.setOnSpinCompleteListener(new RouletteActivity$$ExternalSyntheticLambda8(this));
    }

    // ═══ Load data ═══

    private void loadInfo() {
        // The spinner stays up and the content stays hidden until RouletteCallback either shows
        // the content or closes the screen.
        progressLoading.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.GONE);

        // The response goes to RouletteCallback, which stores info and the spin count on this
        // activity.
        ApiClient.enqueue(ApiClient.getService().getRouletteInfo(ExceptionsKt.d("")),
                new RouletteCallback(this));
    }

    /**
     * Called only after isRouletteAvailable has passed, so info is non-null here. Refilling prizes
     * in place keeps the references held by the adapter and the wheel valid.
     */
    final void populateUI() {
        updateActionButtons();

        prizes.clear();
        if (info.prizesPreview != null) {
            prizes.addAll(info.prizesPreview);
        }
        prizeAdapter.notifyDataSetChanged();

        rouletteWheel.setPrizes(prizes);
    }

    /**
     * Runs after the info loads and again when a gift-card claim or a withdrawal completes, so the
     * history reflects the new delivery state.
     */
    public final void loadHistory() {
        ApiClient.enqueue(ApiClient.getService().getRouletteHistory(ExceptionsKt.d(""), 1),
                new zzs(this, 7));
    }

    /**
     * Kept as a thin wrapper; every refresh goes through updateActionButtons.
     */
    private void updateSpins() {
        updateActionButtons();
    }

    // Lets the API callbacks unlock the buttons again after a failed request.
    void clearAnimating() {
        isAnimating = false;
    }

    // ═══ Spin actions ═══

    private void performDraw() {
        // The flag is set and the button disabled before enqueueing, so repeated taps during the
        // network wait do nothing. DrawCallback clears the flag on failure; on success
        // dismissResult clears it after the overlay closes.
        isAnimating = true;
        btnSpin.setEnabled(false);

        ApiClient.enqueue(ApiClient.getService().rouletteDraw(ExceptionsKt.d("")),
                new DrawCallback(this));
    }

    private void performDailyFreeDraw() {
        isAnimating = true;
        btnDailyFree.setEnabled(false);

        ApiClient.enqueue(ApiClient.getService().rouletteDailyFreeDraw(ExceptionsKt.d("")),
                new DailyFreeDrawCallback(this));
    }

    private void performAdSpin() {
        // This flow does not set isAnimating; only the watch-ad button is disabled.
        // RouletteCallback receives the ad outcome, and updateActionButtons in AdSpinCallback or
        // onAdFailed re-enables the button.
        btnWatchAd.setEnabled(false);
        RouletteCallback cb = new RouletteCallback(this);
        if (adsHelper.imaAdsEnabled) {
            adsHelper.showImaRewarded(cb);
        } else {
            adsHelper.showRewarded(cb);
        }
    }

    /**
     * Picks the segment to land on, then builds a new spin animation toward it. A winning draw is
     * matched by prize id when the id is positive, then by name plus type, and finally falls back
     * to the no-luck segment. A losing draw goes straight to the no-luck segment.
     */
    public final void spinWheelForDraw(RouletteDraw draw) {
        List<RouletteWheelView$Segment> segments = rouletteWheel.segments;
        int winningIndex = -1;
        if (!segments.isEmpty()) {
            if (draw != null && draw.isWinner && draw.prize != null) {
                if (draw.prize.id > 0L) {
                    for (int i = 0; i < segments.size(); i++) {
                        if (segments.get(i).prizeId == draw.prize.id) {
                            winningIndex = i;
                            break;
                        }
                    }
                }
                if (winningIndex < 0) {
                    // The prize's own fields win; the draw's prizeName and prizeType are fallbacks
                    // when the prize object lacks them.
                    String name = draw.prize.name != null ? draw.prize.name : draw.prizeName;
                    String type = draw.prize.type != null ? draw.prize.type : draw.prizeType;
                    if (name != null) {
                        for (int i = 0; i < segments.size(); i++) {
                            RouletteWheelView$Segment segment = segments.get(i);
                            // A null type matches on name alone; a non-null type must equal the
                            // segment's type as well.
                            if (name.equals(segment.name) && (type == null || type.equals(segment.type))) {
                                winningIndex = i;
                                break;
                            }
                        }
                    }
                    if (winningIndex < 0) {
                        winningIndex = rouletteWheel.getNoLuckIndex();
                    }
                }
            } else {
                winningIndex = rouletteWheel.getNoLuckIndex();
            }
        }

        // Reached when the wheel has no segments or when no no-luck index is found. The lock is
        // released so the user is not left with disabled buttons.
        if (winningIndex < 0) {
            isAnimating = false;
            updateActionButtons();
            DurationKt.show(this, Toast.LENGTH_LONG, "Nenhum prêmio disponível para girar no momento.");
            return;
        }

        ValueAnimator spinAnimator = rouletteWheel.spinAnimator;
        if (spinAnimator != null && spinAnimator.isRunning()) return;

        // Example with 8 segments, so 45° each, and winningIndex 2: targetAngle = 270 − 90 − 22.5
        // = 157.5. If currentAngle is 400, it normalises to 40, so delta = 117.5. The animator
        // then runs from 400 to 5557.5, which is 157.5 modulo 360.
        float segmentAngle = 360f / segments.size();
        float currentAngle = rouletteWheel.currentAngle;
        rouletteWheel.lastTickSegment = -1;
        // Bring the middle of the chosen segment to 270°, after 14 extra full turns
        float targetAngle = ((270f - winningIndex * segmentAngle - segmentAngle / 2f) % 360f + 360f) % 360f;
        // Java's % keeps the sign of the dividend, so each expression adds 360 and takes % again
        // to land in [0, 360). delta is therefore never negative, and the wheel only turns
        // forward.
        float delta = ((targetAngle - (currentAngle % 360f + 360f) % 360f) % 360f + 360f) % 360f;
        // 5040 is 14 × 360, the extra full turns added before the wheel settles.
        rouletteWheel.spinAnimator = ValueAnimator.ofFloat(currentAngle, delta + currentAngle + 5040f);
        rouletteWheel.spinAnimator.setDuration(9000L);
        // The curve starts moderately and eases to a long stop over the 9 seconds.
        rouletteWheel.spinAnimator.setInterpolator(new PathInterpolator(0.4f, 0f, 0.15f, 1f));
        rouletteWheel.spinAnimator.addUpdateListener(new RouletteWheelView$$ExternalSyntheticLambda1(rouletteWheel, 1));
        // The end listener receives the winning index; the completion listener set in
        // setupListeners leads on to onWheelSpinComplete.
        rouletteWheel.spinAnimator.addListener(new RouletteWheelView$3(rouletteWheel, winningIndex));
        rouletteWheel.spinAnimator.start();
    }

    /**
     * The index is not used; the overlay is built from currentDraw, which the draw callback stored
     * before starting the spin.
     */
    private void onWheelSpinComplete(int winningIndex) {
        if (currentDraw != null) {
            showDrawResult(currentDraw);
        }
    }

    // ═══ Result overlay ═══

    private void showDrawResult(RouletteDraw draw) {
        this.currentDraw = draw;

        // A draw marked as a winner but carrying no prize object is shown as a loss, with the lose
        // texts and the lose sound.
        boolean isRealWin = draw.isWinner && draw.prize != null;

        // The overlay views are reused between results, so each branch below sets visibility
        // explicitly instead of relying on the previous state.
        if (isRealWin) {
            imgSadFace.setVisibility(View.GONE);
            textLoseSubtitle.setVisibility(View.GONE);
        }

        if (draw.isWinner && draw.prize != null) {
            String type = draw.prize.type;
            // The button label is chosen from prize.type; history rows use getDisplayType for the
            // same decision.
            if ("cash".equals(type)) {
                btnClaimPrize.setText("Resgatar via PIX");
                btnClaimPrize.setVisibility(View.VISIBLE);
            } else if ("gift_card".equals(type)) {
                btnClaimPrize.setText("Solicitar Código");
                btnClaimPrize.setVisibility(View.VISIBLE);
            } else {
                btnClaimPrize.setVisibility(View.GONE);
            }
        } else {
            btnClaimPrize.setVisibility(View.GONE);
        }

        if (draw.isWinner && draw.prize != null) {
            textResultPrize.setText(draw.prize.name);
            textResultTier.setText(tierDisplayName(draw.prize.tier));
            textResultTier.setVisibility(View.VISIBLE);

            if (draw.prize.tierColor != null && !draw.prize.tierColor.isEmpty()) {
                try {
                    textResultTier.setTextColor(
                            android.graphics.Color.parseColor(draw.prize.tierColor));
                } catch (Exception ignored) {
                }
            }

            if (draw.prize.imageUrl != null && !draw.prize.imageUrl.isEmpty()) {
                imgResultPrize.setVisibility(View.VISIBLE);
                // Shop items are fetched as a raw file so DrawImageTarget can try to decode them
                // as an animated PNG; other prizes load as an ordinary image.
                if ("shop_item".equals(draw.prize.type)) {
                    RequestBuilder<File> requestBuilder = Glide.with(this)
                            .asFile()
                            .load(draw.prize.imageUrl);

                    requestBuilder.into(new DrawImageTarget(this, draw));
                } else {
                    Glide.with(this)
                            .load(draw.prize.imageUrl)
                            .into(imgResultPrize);
                }
            } else {
                imgResultPrize.setVisibility(View.GONE);
            }
        } else {
            textResultPrize.setText("Não foi dessa vez!");
            textResultTier.setVisibility(View.GONE);
            imgResultPrize.setVisibility(View.GONE);

            imgSadFace.setVisibility(View.VISIBLE);
            textLoseSubtitle.setText("Não desista! Continue girando,\nvocê está cada vez mais perto de ganhar!");
            textLoseSubtitle.setVisibility(View.VISIBLE);
        }

        if (draw.isWinner && draw.prize != null) {
            lottieShine.setVisibility(View.VISIBLE);
            // The shine starts invisible and fades in after the overlay, as staged below.
            lottieShine.setAlpha(0f);
            lottieShine.playAnimation();
        } else {
            lottieShine.setVisibility(View.GONE);
            lottieShine.cancelAnimation();
        }

        // The snapshot is taken before the overlay becomes visible, so the blur shows the wheel
        // screen rather than the overlay itself.
        captureBlurBackground();

        overlayResult.setVisibility(View.VISIBLE);
        overlayResult.setAlpha(0f);
        // Staging: the overlay fades in over 300 ms, the shine fades in from 200 ms for 500 ms,
        // and the prize image pops in with an overshoot from 300 ms.
        overlayResult.animate().alpha(1f).setDuration(300).start();

        if (lottieShine.getVisibility() == View.VISIBLE) {
            lottieShine.animate().alpha(1f).setStartDelay(200).setDuration(500).start();
        }
        if (imgResultPrize.getVisibility() == View.VISIBLE) {
            imgResultPrize.setScaleX(0f);
            imgResultPrize.setScaleY(0f);
            imgResultPrize.animate()
                    .scaleX(1f).scaleY(1f)
                    .setStartDelay(300)
                    .setDuration(500)
                    .setInterpolator(new android.view.animation.OvershootInterpolator(2f))
                    .start();
        }

        playResultSound(isRealWin);
    }

    /**
     * Captures the window as a bitmap, from the drawing cache or by drawing the root view into a
     * new bitmap, and shrinks it to a quarter size. It then blurs the result with RenderScript at
     * radius 25, the largest radius ScriptIntrinsicBlur accepts. Example: a 1080×2340 window
     * becomes 270×585 before blurring, which is cheaper and looks wider once stretched back. Any
     * exception leaves the backdrop empty.
     */
    private void captureBlurBackground() {
        View root = getWindow().getDecorView().getRootView();
        try {
            root.setDrawingCacheEnabled(true);
            root.buildDrawingCache(true);
            Bitmap cached = root.getDrawingCache();
            Bitmap bitmap;
            if (cached != null) {
                // The cache bitmap belongs to the view, so it is copied before the drawing cache
                // is switched off.
                bitmap = Bitmap.createBitmap(cached);
            } else {
                bitmap = Bitmap.createBitmap(
                        root.getWidth(),
                        root.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                root.draw(canvas);
            }
            root.setDrawingCacheEnabled(false);

            int scaledW = Math.round(bitmap.getWidth() * 0.25f);
            int scaledH = Math.round(bitmap.getHeight() * 0.25f);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
            // The full-size copy is freed as soon as the scaled bitmap exists; only the small one
            // is kept.
            bitmap.recycle();

            RenderScript rs = RenderScript.create(this);
            Allocation input = Allocation.createFromBitmap(rs, scaled);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
                    Element.U8_4(rs));
            script.setRadius(25f);
            script.setInput(input);
            script.forEach(output);
            // The blurred pixels are written back into scaled, so the same bitmap is the one
            // shown.
            output.copyTo(scaled);

            input.destroy();
            output.destroy();
            script.destroy();
            rs.destroy();

            imgBlurBg.setImageBitmap(scaled);
        } catch (Exception e) {
            imgBlurBg.setImageBitmap(null);
        }
    }

    /**
     * The lock is released only in the end action, so the spin buttons stay disabled until the
     * overlay has fully faded. This is the point where a successful draw unlocks spinning again.
     */
    private void dismissResult() {
        lottieShine.cancelAnimation();
        lottieShine.setVisibility(View.GONE);
        overlayResult.animate()
                .alpha(0f)
                .setDuration(200)
                .withEndAction(() -> {
                    overlayResult.setVisibility(View.GONE);
                    imgBlurBg.setImageBitmap(null);
                    isAnimating = false;
                    updateActionButtons();
                })
                .start();
    }

    /**
     * Opens the bottom sheet matching the prize's display type. Cash opens the withdrawal sheet. A
     * delivered gift card with a code opens the code viewer, and any other gift card opens the
     * claim sheet. Other types open nothing. The withdrawal and claim sheets get listeners that
     * reload history when they finish.
     */
    private void openClaimSheet(RouletteDraw draw) {
        String type = draw.getDisplayType();
        String prizeName = draw.getDisplayName();

        if ("cash".equals(type)) {
            WithdrawalRequestBottomSheet sheet =
                    WithdrawalRequestBottomSheet.newInstance(draw.id, prizeName);
            sheet.setOnWithdrawalCompleteListener(new RouletteActivity$$ExternalSyntheticLambda8(this));
            sheet.show(getSupportFragmentManager(), "withdrawal_request");
        } else if ("gift_card".equals(type)) {
            if (draw.delivered && draw.deliveryData != null
                    && draw.deliveryData.giftCardCode != null) {
                GiftCardCodeBottomSheet.newInstance(
                        draw.deliveryData.giftCardCode, prizeName)
                        .show(getSupportFragmentManager(), "gift_card_code");
            } else {
                GiftCardClaimBottomSheet sheet =
                        GiftCardClaimBottomSheet.newInstance(draw.id, prizeName);
                sheet.setOnGiftCardClaimListener(new RouletteActivity$$ExternalSyntheticLambda8(this));
                sheet.show(getSupportFragmentManager(), "gift_card_claim");
            }
        }
    }

    // ═══ Claim and purchase sheets ═══

    private void onWithdrawalComplete() {
        loadHistory();
    }

    private void openPurchaseSheet() {
        // Returns without feedback when info or its packages have not been loaded.
        if (info == null || info.packages == null) return;
        PurchaseChancesBottomSheet sheet =
                PurchaseChancesBottomSheet.newInstance(info.packages);
        sheet.setOnPurchaseCompleteListener(this::onSpinsPurchased);
        sheet.show(getSupportFragmentManager(), "purchase_spins");
    }

    private void onSpinsPurchased(int addedSpins) {
        // The purchase sheet reports how many spins were added, and the local balance grows by
        // that amount without a new server request.
        userSpins += addedSpins;
        updateActionButtons();
    }

    private void onGiftCardClaimed() {
        loadHistory();
    }

    /**
     * Null info counts as unavailable, which is why callers can use this before the info has
     * arrived.
     */
    final boolean isRouletteAvailable() {
        return info != null && info.enabled;
    }

    /**
     * Shows the daily free button instead of the spin button while a daily free spin is available.
     * The ad button appears only when there is no daily free spin, no spins are left and ads
     * remain today. Example: 0 spins, daily free already used, ads enabled with 2 remaining gives
     * the spin button labelled "Obter Giros" at 70% opacity, plus a visible watch-ad button.
     */
    public final void updateActionButtons() {
        textSpins.setText(String.valueOf(userSpins));

        boolean hasDailyFree = isDailyFreeAvailable();
        boolean canWatch = !hasDailyFree && canWatchAdForSpin();
        boolean enabled = !isAnimating && !rouletteWheel.isSpinning();

        containerBtnDailyFree.setVisibility(hasDailyFree ? View.VISIBLE : View.GONE);
        containerBtnSpin.setVisibility(hasDailyFree ? View.GONE : View.VISIBLE);
        containerBtnWatchAd.setVisibility(canWatch ? View.VISIBLE : View.GONE);

        textBtnSpin.setText(userSpins > 0 ? "Girar Roleta" : "Obter Giros");
        btnSpin.setAlpha(userSpins > 0 ? 1f : 0.7f);
        // The spin button stays enabled at 0 spins because its click then opens the purchase
        // sheet.
        btnSpin.setEnabled(enabled);
        btnDailyFree.setEnabled(enabled && hasDailyFree);
        btnWatchAd.setEnabled(enabled && canWatch);
    }

    private boolean isDailyFreeAvailable() {
        return isRouletteAvailable() && info.dailyFree != null && info.dailyFree.enabled
                && info.dailyFree.availableToday;
    }

    private boolean canWatchAdForSpin() {
        return isRouletteAvailable() && userSpins <= 0 && info.adSpin != null && info.adSpin.enabled
                && info.adSpin.remainingToday > 0;
    }

    /**
     * Known tiers map to fixed labels; any other tier is upper-cased with the default locale, so
     * "mythic" becomes "MYTHIC".
     */
    static String tierDisplayName(String tier) {
        if (tier == null) return "";
        switch (tier) {
            case "common":
                return "COMUM";
            case "rare":
                return "RARO";
            case "epic":
                return "ÉPICO";
            case "legendary":
                return "LENDÁRIO";
            default:
                return tier.toUpperCase();
        }
    }

    /**
     * Parses a UTC timestamp with a fractional second and a trailing Z. Failing that, it parses
     * one without fraction or zone; DateFormat.parse reads from the start and may ignore trailing
     * text. The result is formatted as dd/MM/yyyy HH:mm in the device's zone and locale. If both
     * parses fail, the input string is returned unchanged.
     */
    static String formatDate(String isoDate) {
        if (isoDate == null) return "";
        try {
            DateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US);
            input.setTimeZone(TimeZone.getTimeZone("UTC"));
            // SimpleDateFormat reads the fraction as milliseconds, so keep only three digits
            Date date = input.parse(isoDate.replaceFirst("(\\.\\d{3})\\d+", "$1"));
            DateFormat output = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            output.setTimeZone(TimeZone.getDefault());
            return output.format(date);
        } catch (Exception e) {
            try {
                DateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                input.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = input.parse(isoDate);
                DateFormat output = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                output.setTimeZone(TimeZone.getDefault());
                return output.format(date);
            } catch (Exception ignored) {
                return isoDate;
            }
        }
    }

    /**
     * Builds a two-stream SoundPool, generates the win and lose clips as WAV files in the cache
     * directory and loads them. A clip whose file could not be written keeps id -1 and never
     * plays.
     */
    private void initResultSounds() {
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        resultSoundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(attrs)
                .build();

        resultSoundPool.setOnLoadCompleteListener((sp, sampleId, status) -> {
            // Status 0 means the sample decoded successfully; other statuses leave the flag false.
            if (status == 0) {
                if (sampleId == winSoundId) winSoundLoaded = true;
                if (sampleId == loseSoundId) loseSoundLoaded = true;
            }
        });

        File winFile = generateResultWav(true);
        File loseFile = generateResultWav(false);
        if (winFile != null) winSoundId = resultSoundPool.load(winFile.getAbsolutePath(), 1);
        if (loseFile != null) loseSoundId = resultSoundPool.load(loseFile.getAbsolutePath(), 1);
    }

    private void playResultSound(boolean isWin) {
        if (resultSoundPool == null) return;
        if (isWin && winSoundLoaded && winSoundId != -1) {
            // The win clip plays at 0.7 volume and the lose clip at 0.5, both once, at normal
            // rate.
            resultSoundPool.play(winSoundId, 0.7f, 0.7f, 1, 0, 1f);
        } else if (!isWin && loseSoundLoaded && loseSoundId != -1) {
            resultSoundPool.play(loseSoundId, 0.5f, 0.5f, 1, 0, 1f);
        }
    }

    /**
     * Synthesizes a short 16-bit mono clip at 44.1 kHz and writes it to the cache directory. An
     * existing file with that name is reused as is, so the samples are generated only when the
     * file is missing. A write failure returns null.
     */
    private File generateResultWav(boolean isWin) {
        try {
            String filename = isWin ? "roulette_win.wav" : "roulette_lose.wav";
            File wavFile = new File(getCacheDir(), filename);
            if (wavFile.exists()) return wavFile;

            int sampleRate = 44100;
            int durationMs = isWin ? 600 : 500;
            // Win: 44100 × 600 / 1000 = 26460 samples, split into four notes of 6615 samples each.
            // Lose: 22050 samples.
            int numSamples = sampleRate * durationMs / 1000;
            short[] buffer = new short[numSamples];

            if (isWin) {
                double[] freqs = {523.25, 659.25, 783.99, 1046.50};
                int noteLength = numSamples / 4;
                for (int i = 0; i < numSamples; i++) {
                    // Math.min keeps the index in range if the sample count does not divide evenly
                    // by four.
                    int noteIndex = Math.min(i / noteLength, freqs.length - 1);
                    double t = (double) i / sampleRate;
                    double localT = (double) (i - noteIndex * noteLength) / noteLength;
                    // Each note rises linearly over its first 5% and then decays exponentially; at
                    // localT = 0.5 the envelope is exp(−0.9) ≈ 0.41.
                    double env = localT < 0.05 ? localT / 0.05 : Math.exp(-2.0 * (localT - 0.05));
                    // The fundamental plus a quieter component at twice the frequency. The peak is
                    // at most 0.9 × 0.6 = 0.54 of full scale, so the short cast cannot overflow.
                    double wave = 0.7 * Math.sin(2 * Math.PI * freqs[noteIndex] * t)
                            + 0.2 * Math.sin(4 * Math.PI * freqs[noteIndex] * t);
                    double sample = wave * env * 0.6;
                    buffer[i] = (short) (sample * Short.MAX_VALUE);
                }
            } else {
                for (int i = 0; i < numSamples; i++) {
                    double t = (double) i / sampleRate;
                    double p = (double) i / numSamples;
                    // Over the clip the frequency slides linearly from 440 to 220 and the envelope
                    // from 1 to 0.3. The peak is at most 0.9 × 0.4 = 0.36 of full scale.
                    double freq = 440 - 220 * p;
                    double env = 1.0 - 0.7 * p;
                    double wave = 0.6 * Math.sin(2 * Math.PI * freq * t)
                            + 0.3 * Math.sin(2 * Math.PI * freq * 0.5 * t);
                    double sample = wave * env * 0.4;
                    buffer[i] = (short) (sample * Short.MAX_VALUE);
                }
            }

            writeWavFile(wavFile, buffer, sampleRate);
            return wavFile;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes a canonical 44-byte PCM WAV header (mono, 16-bit) followed by the samples. The array
     * named header actually holds the whole file. Example: 26460 samples give dataSize 52920, a
     * RIFF size of 52956 and a file of 52964 bytes.
     */
    private static void writeWavFile(File file, short[] buffer, int sampleRate)
            throws IOException {
        int dataSize = buffer.length * 2;
        byte[] header = new byte[44 + dataSize];
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        writeIntLE(header, 4, 36 + dataSize);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        writeIntLE(header, 16, 16);
        // Audio format 1 is uncompressed PCM, followed by the channel count 1.
        writeShortLE(header, 20, (short) 1);
        writeShortLE(header, 22, (short) 1);
        writeIntLE(header, 24, sampleRate);
        // The byte rate is sampleRate × 2 and the block align is 2, because each frame is one
        // 16-bit sample.
        writeIntLE(header, 28, sampleRate * 2);
        writeShortLE(header, 32, (short) 2);
        writeShortLE(header, 34, (short) 16);
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        writeIntLE(header, 40, dataSize);
        for (int i = 0; i < buffer.length; i++) {
            // Samples are stored little-endian, low byte first, as WAV requires.
            header[44 + i * 2] = (byte) (buffer[i] & 0xff);
            header[44 + i * 2 + 1] = (byte) ((buffer[i] >> 8) & 0xff);
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(header);
        }
    }

    /**
     * Example: 44100 is 0xAC44, stored as the bytes 0x44, 0xAC, 0x00, 0x00.
     */
    private static void writeIntLE(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value & 0xff);
        buf[offset + 1] = (byte) ((value >> 8) & 0xff);
        buf[offset + 2] = (byte) ((value >> 16) & 0xff);
        buf[offset + 3] = (byte) ((value >> 24) & 0xff);
    }

    private static void writeShortLE(byte[] buf, int offset, short value) {
        buf[offset] = (byte) (value & 0xff);
        buf[offset + 1] = (byte) ((value >> 8) & 0xff);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume info is still null, so nothing starts here; RouletteCallback starts
        // the music after loading. Later resumes restart it.
        if (isRouletteAvailable()) startBackgroundMusic();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBackgroundMusic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Handler callbacks are removed and audio is stopped, so no work keeps running against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        stopBackgroundMusic();
        if (shimmerAnimator != null) {
            shimmerAnimator.cancel();
            shimmerAnimator = null;
        }
        if (resultSoundPool != null) {
            resultSoundPool.release();
            resultSoundPool = null;
        }
    }

    /**
     * The playingMusic check makes repeated calls, from onResume and from RouletteCallback, start
     * at most one thread. The thread synthesizes a repeating 12-note pattern and streams it into
     * an AudioTrack. The blocking write paces the loop to playback speed, and the loop runs until
     * the flag clears or the track is gone.
     */
    final void startBackgroundMusic() {
        if (playingMusic) return;
        playingMusic = true;
        bgMusicThread = new Thread(() -> {
            try {
                int sampleRate = 22050;
                int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                int bufferSize = AudioTrack.getMinBufferSize(
                        sampleRate, channelConfig, audioFormat);
                // getMinBufferSize returns a negative error code for unsupported parameters, so a
                // fixed size is used instead.
                if (bufferSize <= 0) bufferSize = 4096;

                bgMusicTrack = new android.media.AudioTrack.Builder()
                        .setAudioAttributes(new android.media.AudioAttributes.Builder()
                                .setUsage(android.media.AudioAttributes.USAGE_GAME)
                                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setAudioFormat(new android.media.AudioFormat.Builder()
                                .setSampleRate(sampleRate)
                                .setEncoding(audioFormat)
                                .setChannelMask(channelConfig)
                                .build())
                        .setBufferSizeInBytes(bufferSize * 2)
                        .setTransferMode(android.media.AudioTrack.MODE_STREAM)
                        .build();
                bgMusicTrack.play();

                double[] notes = {293.66, 349.23, 440.00, 523.25,
                        392.00, 493.88, 587.33, 659.25,
                        261.63, 329.63, 392.00, 493.88};
                // (int)(22050 × 0.25) = 5512 samples per note, so the 12-note pattern repeats
                // about every 3 seconds.
                int noteDuration = (int) (sampleRate * 0.25);
                long sampleIndex = 0;
                // bufferSize is in bytes, and each 16-bit sample takes two, so a chunk holds
                // bufferSize / 2 samples.
                short[] chunk = new short[bufferSize / 2];
                while (playingMusic) {
                    for (int i = 0; i < chunk.length; i++) {
                        long idx = sampleIndex++;
                        double t = (double) idx / sampleRate;
                        int noteIdx = (int) ((idx / noteDuration) % notes.length);
                        double localT = (double) ((int) (idx % noteDuration)) / noteDuration;
                        double env = localT < 0.05 ? localT / 0.05
                                : Math.exp(-3.0 * (localT - 0.05));
                        // The peak is at most (0.6 + 0.15 + 0.1) × 0.12 = 0.102 of full scale.
                        double vol = 0.12;
                        double wave = 0.6 * Math.sin(2 * Math.PI * notes[noteIdx] * t)
                                + 0.15 * Math.sin(4 * Math.PI * notes[noteIdx] * t)
                                + 0.1 * Math.sin(Math.PI * notes[noteIdx] * t);
                        double sample = vol * env * wave;
                        chunk[i] = (short) (sample * Short.MAX_VALUE);
                    }
                    // Checked again after filling the chunk, so a stop requested during synthesis
                    // skips the write.
                    if (!playingMusic) break;
                    // A track that stopBackgroundMusic has already released and cleared ends the
                    // loop instead of being written to.
                    if (bgMusicTrack != null && android.media.AudioTrack.STATE_INITIALIZED == bgMusicTrack.getState()) {
                        bgMusicTrack.write(chunk, 0, chunk.length);
                    } else {
                        break;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                releaseAudioTrack();
            }
        }, "roulette-bg-music");
        bgMusicThread.setPriority(Thread.MIN_PRIORITY);
        bgMusicThread.start();
    }

    private void stopBackgroundMusic() {
        // The flag is cleared first so the loop exits at its next check; the track is then
        // released here and the thread interrupted.
        playingMusic = false;
        releaseAudioTrack();
        if (bgMusicThread != null) {
            bgMusicThread.interrupt();
            bgMusicThread = null;
        }
    }

    /**
     * The track is stopped only when initialized, and release errors are swallowed. The field is
     * cleared so a later call does nothing.
     */
    private void releaseAudioTrack() {
        if (bgMusicTrack != null) {
            try {
                if (bgMusicTrack.getState() == android.media.AudioTrack.STATE_INITIALIZED)
                    bgMusicTrack.stop();
                bgMusicTrack.release();
            } catch (Exception ignored) {
            }
            bgMusicTrack = null;
        }
    }

    /**
     * Sweeps the shimmer view from −1 to 2 times its own width, for example from −100 px to 200 px
     * for a 100 px view. The sweep takes 2.5 s, repeats indefinitely and starts after a 0.5 s
     * delay. onDestroy cancels the animator stored here.
     */
    final void startButtonShimmer() {
        if (viewBtnShimmer == null) return;
        shimmerAnimator = ValueAnimator.ofFloat(-1f, 2f);
        shimmerAnimator.setDuration(2500);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setStartDelay(500);
        shimmerAnimator.addUpdateListener(animation ->
                viewBtnShimmer.setTranslationX(
                        viewBtnShimmer.getWidth() * (float) animation.getAnimatedValue()));
        shimmerAnimator.start();
    }
}

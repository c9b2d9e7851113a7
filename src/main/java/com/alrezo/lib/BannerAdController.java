/*
 * Shows a full-screen image or GIF ad over the activity's decor view, with a thin bottom progress
 * bar, a tap-anywhere click-through and an optional skip button with a countdown ring. start2 runs
 * on the UI thread (startOnUiThread posts it there). It checks ImaAds.isSdkAvailable, builds the
 * layout, registers lifecycle callbacks, records startTime, schedules the 30 s timeout and the
 * progress task, then sets up the skip button. Every exit goes through release, which the finished
 * flag turns into a one-shot teardown. dismiss adds a completed or skipped callback and onTimeout
 * adds a failure callback. Timers and view updates run through mainHandler; the bitmap download
 * runs on its own thread and posts back.
 */
package com.alrezo.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrezo.ads.CircularProgressView;
import com.alrezo.ads.CountdownTicker;
import com.alrezo.ads.LifecycleObserver;
import com.alrezo.ads.ProgressBarUpdater;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Internal controller for rendering and displaying IMA banner ads
 * Manages the overlay UI, countdown timers, and lifecycle callbacks
 * Not intended for direct use outside of IMA SDK
 */
public final class BannerAdController {
    
    // Core references
    public final Activity activity;
    /**
     * Its suffix chooses the render path in buildLayout: ".gif" goes to a WebView, anything else
     * is downloaded as a bitmap.
     */
    public final String url;
    /**
     * Never null after construction; the constructor turns null into an empty string, which
     * openClickUrl ignores.
     */
    public final String clickUrl;
    public final boolean skippable;
    /**
     * Zero means the skip button is usable at once; a positive value starts a countdown instead.
     */
    public final long skipDelayMs;
    public final ImaAds.ImaAdCallback adCallback;
    /**
     * Bound to the main looper, so every posted task runs on the UI thread, where views may be
     * touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    // State
    public volatile boolean finished = false;
    /**
     * Wall-clock milliseconds taken in start2; it stays 0 until then.
     */
    public long startTime = 0;
    
    // UI Components
    public FrameLayout rootLayout;
    public ImageView imageView;
    public WebView gifView;
    public View clickOverlay;
    public View bottomShadow;
    public View progressIndicator;
    public FrameLayout skipContainer;
    public CircularProgressView countdownView;
    public TextView countdownText;
    
    // Background tasks
    public CountdownTicker countdownTask;
    /**
     * Holds the 30 s auto-complete task so scheduleTimers and release can cancel the pending copy.
     */
    public Runnable timeoutTask;
    public ProgressBarUpdater visibilityTask;
    
    // Lifecycle
    public final LifecycleObserver lifecycleCallbacks = new LifecycleObserver(this);
    
    // Constructor
    public BannerAdController(Activity activity, String url, String clickUrl, boolean skippable, 
               int skipDelaySec, ImaAds.ImaAdCallback callback) {
        this.activity = activity;
        this.url = url;
        this.clickUrl = (clickUrl != null) ? clickUrl : "";
        this.skippable = skippable;
        // Negative seconds clamp to 0, and the long literal keeps the product in long: 5 gives
        // 5000 ms, -3 gives 0.
        this.skipDelayMs = Math.max(0, skipDelaySec) * 1000L;
        this.adCallback = callback;
    }
    
    // Build UI
    public final void buildLayout() {
        final FrameLayout root = new FrameLayout(activity);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.BLACK);
        root.setFitsSystemWindows(false);
        
        // Image container
        final FrameLayout imgWrap = new FrameLayout(activity);
        imgWrap.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        // Check if URL is a GIF
        if (url.toLowerCase(Locale.US).endsWith(".gif")) {
            gifView = new WebView(activity);
            gifView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            gifView.setBackgroundColor(Color.BLACK);
            // The WebView plays the animated GIF. Overview mode with a wide viewport fits the page
            // to the view, and JavaScript and zoom are off.
            gifView.getSettings().setJavaScriptEnabled(false);
            gifView.getSettings().setLoadWithOverviewMode(true);
            gifView.getSettings().setUseWideViewPort(true);
            gifView.getSettings().setBuiltInZoomControls(false);
            gifView.getSettings().setDisplayZoomControls(false);
            gifView.loadUrl(url);
            imgWrap.addView(gifView);
        } else {
            // Only this non-GIF path creates imageView, so gifView and imageView are never both
            // set.
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgWrap.addView(imageView);
            
            // Load image in background
            loadImageAsync(url, imageView);
        }
        
        // Layer 2: shadow line
        bottomShadow = new View(activity);
        // ARGB with a low alpha: a faint white line marking the track the progress bar fills.
        bottomShadow.setBackgroundColor(0x33FFFFFF);
        FrameLayout.LayoutParams shadowLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (3 * activity.getResources().getDisplayMetrics().density));
        shadowLp.gravity = Gravity.BOTTOM;
        bottomShadow.setLayoutParams(shadowLp);

        // Layer 3: progress indicator
        progressIndicator = new View(activity);
        progressIndicator.setBackgroundColor(0xFFFFFFFF);
        // The bar reuses the shadow's pixel height and the same bottom gravity, so it draws
        // exactly over the shadow line.
        FrameLayout.LayoutParams barLp = new FrameLayout.LayoutParams(
                0, // width set during updates
                shadowLp.height);
        barLp.gravity = Gravity.BOTTOM | Gravity.START;
        progressIndicator.setLayoutParams(barLp);

        // Layer 4: click overlay (top)
        clickOverlay = new View(activity);
        clickOverlay.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The overlay lies over the whole image, so any tap on the ad goes to openClickUrl.
        clickOverlay.setClickable(true);
        clickOverlay.setOnClickListener(v -> openClickUrl(v));
        // Build skip button with countdown UI (dark with soft white ring)
        skipContainer = new FrameLayout(activity);
        // 44 dp square, e.g. 132 px at density 3.0; the two margins are 16 dp each.
        int btnSize = (int) (44 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams skipLp = new FrameLayout.LayoutParams(btnSize, btnSize);
        skipLp.gravity = Gravity.TOP | Gravity.END;
        int topMargin = (int) (16 * activity.getResources().getDisplayMetrics().density);
        int rightMargin = (int) (16 * activity.getResources().getDisplayMetrics().density);
        skipLp.topMargin = topMargin;
        skipLp.rightMargin = rightMargin;
        skipContainer.setLayoutParams(skipLp);
        // Hidden until updateSkipButton decides whether the ad is skippable.
        skipContainer.setVisibility(View.GONE);
        
        // Countdown ring (progress arc)
        countdownView = new CircularProgressView(activity);
        countdownView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The paints are set directly on the view's fields, so invalidate is needed to redraw with
        // the new colors.
        countdownView.trackPaint.setColor(0x55FFFFFF); // ring base
        countdownView.progressPaint.setColor(0xFFFFFFFF); //  progress
        countdownView.invalidate();
        
        // Text overlay
        countdownText = new TextView(activity);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setTextSize(14);
        countdownText.setTypeface(Typeface.DEFAULT_BOLD);
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        skipContainer.addView(countdownView);
        skipContainer.addView(countdownText);
        
        // Track insets so the button stays below the notch
        final int topPad = topMargin;
        final int rightPad = rightMargin;
        
        // Child order is z-order. The click overlay sits above the image and bars, and the skip
        // button sits above the overlay so its taps reach its own listener.
        root.addView(imgWrap);
        root.addView(bottomShadow);
        root.addView(progressIndicator);
        root.addView(clickOverlay);
        root.addView(skipContainer);
        
        // Adding to the decor view covers the whole window, system bar areas included. That is why
        // root does not fit system windows and insets are applied by hand below.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(root);
        rootLayout = root;

        // Apply insets offsets (notch/statusbar)
        root.setOnApplyWindowInsetsListener((v, insets) -> {
            // Example: a 24 px status bar plus a 48 px base gives the skip button a top margin of
            // 72 px.
            int top = insets.getSystemWindowInsetTop();
            int bottom = insets.getSystemWindowInsetBottom();
            
            if (skipContainer != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) skipContainer.getLayoutParams();
                lp.topMargin = topPad + top;
                lp.rightMargin = rightPad;
                skipContainer.setLayoutParams(lp);
            }
            // Lift progress bar above system navigation (gesture bar / nav)
            if (bottomShadow != null) {
                FrameLayout.LayoutParams slp = (FrameLayout.LayoutParams) bottomShadow.getLayoutParams();
                // Shadow and bar get the same bottom margin, so they stay lined up above the
                // navigation area.
                slp.bottomMargin = bottom;
                bottomShadow.setLayoutParams(slp);
            }
            if (progressIndicator != null) {
                FrameLayout.LayoutParams plp = (FrameLayout.LayoutParams) progressIndicator.getLayoutParams();
                plp.bottomMargin = bottom;
                progressIndicator.setLayoutParams(plp);
            }
            // Insets are returned unconsumed, so other views still receive them.
            return insets;
        });
        // Asks for a fresh insets pass so the listener runs now that root is attached.
        root.requestApplyInsets();
    }
    
    /**
     * Passes false to dismiss, so the callback gets onAdSkipped.
     */
    public final void onSkipClicked(View view) {
        // User chose to skip
        dismiss(false);
    }
    
    /**
     * Also reached when fetchImage fails. If release already ran, both the failure report and
     * release are skipped.
     */
    public final void onTimeout() {
        // Report failure unless already finished, then release
        if (!finished && adCallback != null) {
            try {
                adCallback.onAdFailed();
            } catch (Throwable ignored) {}
        }
        release();
    }
    
    /**
     * Must run on the UI thread because it creates and attaches views.
     */
    public final void start2() {
        // Verify IMA SDK is available before starting
        if (!ImaAds.isSdkAvailable(activity)) {
            // IMA SDK not available - notify callback immediately
            if (adCallback != null) {
                // Posted rather than called directly, so the failure arrives on the main thread
                // after start2 has returned.
                mainHandler.post(adCallback::onAdFailed);
            }
            return;
        }
        
        buildLayout();
        // Register for activity lifecycle callbacks
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        
        startTime = System.currentTimeMillis();
        
        // Start timers
        scheduleTimers();
        
        // Show skip button with countdown if configured
        updateSkipButton();
    }
    
    /**
     * Treats the dismissal as completed, so the callback gets onAdCompleted. The 30 s timeout also
     * ends here.
     */
    public final void skip() {
        // This check matters because dismiss posts a result even when release does nothing, so
        // without it a second result would be sent.
        if (finished) return;
        
        dismiss(true); // Skip counts as completed
    }
    
    /**
     * Cancels any running countdown first, so calling it again never leaves two tickers posted.
     */
    public final void updateSkipButton() {
        if (countdownTask != null) {
            mainHandler.removeCallbacks(countdownTask);
            countdownTask = null;
        }
        
        if (!skippable) {
            // Non-skippable ad - hide skip button completely
            if (skipContainer != null) {
                skipContainer.setVisibility(View.GONE);
            }
            return;
        }
        
        // Immediate case: the ring shows full and "X", and taps go straight to onSkipClicked.
        if (skipDelayMs <= 0) {
            // Skippable immediately
            skipContainer.setVisibility(View.VISIBLE);
            countdownText.setText("X");
            // The clamp gives exactly 1.0, so the ring is drawn complete.
            countdownView.progress = Math.max(0.0f, Math.min(1.0f, 1.0f));
            countdownView.invalidate();
            skipContainer.setOnClickListener(v -> onSkipClicked(v));
        } else {
            // Show countdown timer
            skipContainer.setVisibility(View.VISIBLE);
            // During the countdown taps on the button do nothing. The ticker gets this controller
            // and is cancelled through countdownTask.
            skipContainer.setOnClickListener(null);
            countdownTask = new CountdownTicker(this);
            mainHandler.post(countdownTask);
        }
    }
    
    public final void startOnUiThread() {
        activity.runOnUiThread(() -> start2());
    }
    
    /**
     * Replaces any previous timeout, so calling this again restarts the 30 s window instead of
     * adding a second one.
     */
    public final void scheduleTimers() {
        // Remove any existing timeout
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
        }
        
        // 30-second complete timeout
        timeoutTask = () -> skip(); // timeout dismissal = completed (w/o user tapping)
        // If nothing else ends the ad within 30000 ms, skip runs and reports it as completed.
        mainHandler.postDelayed(timeoutTask, 30000L);
        
        // Progress bar updates
        visibilityTask = new ProgressBarUpdater(this);
        // Posted with no delay, so the first progress update runs on the next main-loop pass.
        mainHandler.post(visibilityTask);
    }
    
    public final void release() {
        // The guard makes every later call a no-op, so timers, callbacks and views are torn down
        // only once.
        if (finished) return;
        finished = true;
        
        // Cancel all timers
        if (countdownTask != null) {
            mainHandler.removeCallbacks(countdownTask);
            countdownTask = null;
        }
        if (visibilityTask != null) {
            mainHandler.removeCallbacks(visibilityTask);
        }
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
        }
        
        // Unregister lifecycle callbacks
        try {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Throwable ignored) {}
        
        // Remove from view hierarchy
        try {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // Removes root only if it is still attached to this window's decor view.
            if (rootLayout != null && rootLayout.getParent() == decor) {
                decor.removeView(rootLayout);
            }
        } catch (Throwable ignored) {}
        
        // Clean up WebView for GIFs
        try {
            // Only the GIF path creates the WebView; stopLoading comes before destroy.
            if (gifView != null) {
                gifView.stopLoading();
                gifView.destroy();
            }
        } catch (Throwable ignored) {}
    }
    
    /**
     * Runs only from dismiss's posted task, and dismiss posts it only when adCallback is non-null.
     */
    public final void notifyResult(boolean completed) {
        try {
            if (completed) {
                adCallback.onAdCompleted();
            } else {
                adCallback.onAdSkipped();
            }
        } catch (Throwable ignored) {}
    }
    
    public final void loadImageAsync(final String imageUrl, final ImageView target) {
        // A new thread is started on each call and no reference is kept, so release cannot stop
        // it; showBitmap drops late results instead.
        new Thread(() -> fetchImage(imageUrl, target)).start();
    }
    
    public final void openClickUrl(View view) {
        // Taps after release and blank links are ignored; the URL is trimmed before parsing.
        if (finished || clickUrl == null || clickUrl.trim().isEmpty()) return;
        
        String url = clickUrl.trim();
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        } catch (Throwable t) {
            ImaAds.log("Failed to open URL: %s - %s", new Object[]{url, t.getMessage()});
        }
    }
    
    public final void dismiss(boolean completed) {
        // Release resources
        release();
        
        // Notify callback
        if (adCallback != null) {
            // Posted so the result reaches the callback on the main thread after teardown has run.
            mainHandler.post(() -> notifyResult(completed));
        }
    }
    
    /**
     * Runs on the worker thread from loadImageAsync. Connect and read timeouts are 5 s and 7 s,
     * and redirects are followed.
     */
    public final void fetchImage(final String imageUrl, final ImageView target) {
        HttpURLConnection connection = null;
        InputStream stream = null;
        try {
            URL parsedUrl = new URL(imageUrl);
            connection = (HttpURLConnection) parsedUrl.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(7000);
            connection.setInstanceFollowRedirects(true);
            connection.connect();
            
            int status = connection.getResponseCode();
            // A non-2xx status is thrown into the shared catch, e.g. 404 becomes "HTTP 404", then
            // onTimeout reports failure and releases.
            if (status < 200 || status >= 300) {
                throw new RuntimeException("HTTP " + status);
            }
            
            stream = new BufferedInputStream(connection.getInputStream());
            // decodeStream returns null for data it cannot decode, which the check below turns
            // into a failure.
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            
            try { stream.close(); } catch (Throwable ignored) {}
            
            if (bitmap != null) {
                // Bitmap delivery is posted to the main thread because views may only be changed
                // there.
                mainHandler.post(() -> showBitmap(target, bitmap));
            } else {
                throw new RuntimeException("decode failed");
            }
        } catch (Throwable t) {
            // Report the load failure on the main thread
            mainHandler.post(this::onTimeout);
        } finally {
            // Disconnect runs on both the success and the failure path.
            if (connection != null) try { 
                connection.disconnect(); 
            } catch (Throwable ignored) {}
        }
    }
    
    public final void showBitmap(ImageView view, Bitmap bitmap) {
        // Guards against a download that finishes after release has removed the layout.
        if (finished) return;
        view.setImageBitmap(bitmap);
    }
}

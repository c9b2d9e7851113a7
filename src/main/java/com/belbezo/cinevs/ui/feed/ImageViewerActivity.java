/*
 * Shows one image, given by URL in the launching intent, full screen with pan and pinch-zoom, and
 * closes on a double tap or the close button. onCreate loads the drawable with Glide, and once the
 * view is laid out fitImageToView writes a centred fit scale into the shared matrix and sets the
 * zoom bounds. The touch listener passes each event to a ScaleGestureDetector and a
 * GestureDetector, then pans by applying the drag offset to a snapshot of the matrix.
 * ScaleListener scales the same matrix around the pinch focus, kept between minScale and maxScale.
 * Each change ends with setImageMatrix, so matrix alone decides where the image sits on screen.
 */
package com.belbezo.cinevs.ui.feed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.belbezo.cinevs.R;

/**
 * ImageViewerActivity - Full-screen image viewer with pinch-zoom,
 * pan/drag and fit-to-view.
 *
 * Edge-to-edge: immersive fullscreen with WindowInsetsController.
 */
public class ImageViewerActivity extends AppCompatActivity {

    /**
     * Intent extra key for the image URL; if it is missing or empty, onCreate finishes at once.
     */
    public static final String EXTRA_IMAGE_URL = "image_url";

    // ── Zoom / Pan State (Matrix-based approach for proper fit + center) ──
    private static final int NONE = 0;
    /**
     * DRAG makes ACTION_MOVE pan the image; ZOOM is only recorded, because ScaleListener does the
     * scaling; NONE makes moves do nothing.
     */
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private int mode = NONE;
    /**
     * Current image transform, changed by the touch listener, fitImageToView and ScaleListener,
     * and pushed to the ImageView after each change.
     */
    public final Matrix matrix = new Matrix();
    /**
     * Snapshot taken when a finger goes down; each drag move starts again from it, so offsets do
     * not pile up across move events.
     */
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    /**
     * Finger spacing when a second finger goes down; ZOOM mode is set only when this is above 10.
     */
    private float oldDist = 1f;

    /**
     * Default zoom bounds; fitImageToView replaces them with the fit scale and five times that, so
     * pinching cannot shrink the image below fitting the view.
     */
    public float minScale = 1f;
    float maxScale = 5f;

    public ImageView imgFullscreen;
    /**
     * Kept in a field so the static forwarder below can reach the same listener.
     */
    private android.view.View.OnTouchListener touchHandler;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    // ══════════════════════════════════════════════════════════════
    //  LIFECYCLE
    // ══════════════════════════════════════════════════════════════

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ── Edge-to-Edge ──
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_image_viewer);
        enterFullscreen();

        imgFullscreen = findViewById(R.id.imgFullscreen);
        // The ImageView uses setImageMatrix only with the MATRIX scale type, so every transform
        // below depends on this.
        imgFullscreen.setScaleType(ImageView.ScaleType.MATRIX);

        // ── Close Button ──
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());

        // ── Get Image URL ──
        String imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        // The close button is already wired here, but detectors, loading and touch handling are
        // not yet set up when an empty URL ends the screen.
        if (imageUrl == null || imageUrl.isEmpty()) {
            finish();
            return;
        }

        // ── Gesture Detectors ──
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener(this));
        // A double tap closes the viewer instead of zooming.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                finish();
                return true;
            }
        });

        // ── Load Image ──
        Glide.with(this)
                .load(imageUrl)
                .into(new com.bumptech.glide.request.target.CustomTarget<android.graphics.drawable.Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull android.graphics.drawable.Drawable resource, 
                                               @Nullable Transition<? super android.graphics.drawable.Drawable> transition) {
                        imgFullscreen.setImageDrawable(resource);
                        // Posted so the fit runs after layout; fitImageToView returns without
                        // changes while the view still has zero size.
                        imgFullscreen.post(() -> fitImageToView(resource));
                    }

                    @Override
                    public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
                        imgFullscreen.setImageDrawable(null);
                    }
                });

        // ── Touch Handling ──
        imgFullscreen.setOnTouchListener(touchHandler = (v, event) -> {
            // Both detectors see every event before the switch below, and the listener always
            // consumes the event.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Saves the matrix and the touch point so each move can be measured from this
                    // down position.
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    mode = DRAG;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    // Fingers closer than 10 apart do not enter ZOOM and leave the mode unchanged.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                    }
                    break;

                // Lifting any finger stops panning; the remaining finger does not pan again until
                // a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    break;

                case MotionEvent.ACTION_UP:
                    mode = NONE;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        // Pan the image
                        matrix.set(savedMatrix);
                        float dx = event.getX() - start.x;
                        float dy = event.getY() - start.y;
                        matrix.postTranslate(dx, dy);
                    }
                    break;
            }

            // Applied after every event, so zoom changes made by the scale detector also show up
            // here.
            imgFullscreen.setImageMatrix(matrix);
            return true;
        });
    }

    /**
     * Forwards a touch to the activity's stored touchHandler, returning false when none is set.
     */
    public static boolean $r8$lambda$XfNh3KsOhKXP_Pgtw2hY9rYns50(ImageViewerActivity a, android.view.View v, MotionEvent e) {
        return a.touchHandler != null && a.touchHandler.onTouch(v, e);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the system bars again each time the activity returns to the foreground.
        enterFullscreen();
    }

    // ══════════════════════════════════════════════════════════════
    //  REUSABLE ZOOM METHODS
    // ══════════════════════════════════════════════════════════════

    /**
     * Fit the image within the ImageView bounds and center it.
     */
    public final void fitImageToView(android.graphics.drawable.Drawable drawable) {
        // Example: a 2000×1000 image in a 1080×1920 view gives scale min(0.54, 1.92) = 0.54 and
        // maxScale 2.7; the scaled image is 1080×540, so dx = 0 and dy = (1920 − 540) / 2 = 690.
        int viewW = imgFullscreen.getWidth();
        int viewH = imgFullscreen.getHeight();
        int imgW = drawable.getIntrinsicWidth();
        int imgH = drawable.getIntrinsicHeight();

        // Unmeasured views or drawables without an intrinsic size, such as solid colours,
        // reporting -1 or 0, are not fitted this way.
        if (viewW == 0 || viewH == 0 || imgW == 0 || imgH == 0) return;

        // Calculate scale to fit (CENTER_INSIDE behaviour)
        float scale = Math.min((float) viewW / imgW, (float) viewH / imgH);
        minScale = scale;
        maxScale = scale * 5f;

        // Start centered and fitted
        matrix.reset();
        matrix.postScale(scale, scale);
        float dx = (viewW - imgW * scale) / 2f;
        float dy = (viewH - imgH * scale) / 2f;
        matrix.postTranslate(dx, dy);
        imgFullscreen.setImageMatrix(matrix);
    }

    /**
     * Reads the horizontal scale entry; matrix only receives uniform scales and translations, so
     * this equals the zoom level.
     */
    public final float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    // ══════════════════════════════════════════════════════════════
    //  FULLSCREEN
    // ══════════════════════════════════════════════════════════════

    @SuppressWarnings("deprecation")
    private void enterFullscreen() {
        Window window = getWindow();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(
                window, window.getDecorView());
        // system bars
        controller.hide(519);
        // Hidden bars reappear briefly when the user swipes from a screen edge.
        controller.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    // ══════════════════════════════════════════════════════════════
    //  TOUCH HELPERS
    // ══════════════════════════════════════════════════════════════

    private float spacing(MotionEvent event) {
        // Distance between the first two pointers, or 0 with one pointer; pointers at (0,0) and
        // (30,40) give 50.
        if (event.getPointerCount() < 2) return 0f;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        // With fewer than two pointers the point keeps its previous value.
        if (event.getPointerCount() < 2) return;
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // ══════════════════════════════════════════════════════════════
    //  SCALE GESTURE LISTENER
    // ══════════════════════════════════════════════════════════════

    public static final class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private final ImageViewerActivity activity;

        public ScaleListener(ImageViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Example with minScale 0.54 and maxScale 2.7: at scale 2.5 a factor of 1.2 would give
            // 3.0, so the factor becomes 2.7 / 2.5 = 1.08; at 0.54 a factor of 0.8 becomes 1, so
            // the image does not shrink.
            float scaleFactor = detector.getScaleFactor();
            float currentScale = activity.getCurrentScale();
            float newScale = currentScale * scaleFactor;

            // Clamp scale
            if (newScale < activity.minScale) {
                scaleFactor = activity.minScale / currentScale;
            }
            if (newScale > activity.maxScale) {
                scaleFactor = activity.maxScale / currentScale;
            }

            // Scaling around the focus point keeps the spot between the fingers fixed on screen
            // while zooming.
            activity.matrix.postScale(scaleFactor, scaleFactor,
                    detector.getFocusX(), detector.getFocusY());
            activity.imgFullscreen.setImageMatrix(activity.matrix);

            return true;
        }
    }
}

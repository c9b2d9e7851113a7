/*
 * Wraps a text label and a shine overlay inflated from view_premium_button, and sweeps the overlay
 * across the button in a repeating cycle while the view is attached. A main-thread Handler posts
 * runShine 3000 ms after each start or finished sweep. runShine animates the overlay's
 * translationX over 800 ms, and its end listener hides the overlay and schedules the next sweep.
 * The animating flag gates every step, so attaching starts the loop once, and detaching stops both
 * the pending posts and the running animator.
 */
package com.belbezo.cinevs.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbezo.cinevs.R;

public class PremiumButton extends FrameLayout {

    private static final long SHINE_DURATION = 800;
    private static final long SHINE_INTERVAL = 3000;

    private View shineOverlay;
    private TextView textView;
    /**
     * Bound to the main looper so that runShine and the animator it starts run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean animating = false;
    private ObjectAnimator shineAnimator;

    public PremiumButton(Context context) {
        super(context);
        init(context);
    }

    public PremiumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PremiumButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_premium_button, this, true);
        shineOverlay = findViewById(R.id.premiumShineOverlay);
        textView = findViewById(R.id.premiumButtonText);
        // Clipping is turned off so that children are not cut to this layout's bounds or padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void startShineAnimation() {
        // This guard stops repeated starts, such as a second attach, from queuing parallel shine
        // loops.
        if (animating) return;
        animating = true;
        scheduleShine();
    }

    public void stopShineAnimation() {
        // The flag is cleared before cancel() because cancelling an ObjectAnimator also fires
        // onAnimationEnd, whose scheduleShine call must then return without posting.
        animating = false;
        // Passing null removes every pending callback and message on this handler, including a
        // queued runShine.
        handler.removeCallbacksAndMessages(null);
        if (shineAnimator != null) {
            shineAnimator.cancel();
            shineAnimator = null;
        }
    }

    private void scheduleShine() {
        if (!animating) return;
        handler.postDelayed(this::runShine, SHINE_INTERVAL);
    }

    private void runShine() {
        if (!animating || !isAttachedToWindow()) return;

        int parentWidth = getWidth();
        // A width of 0 means the view has not been laid out yet, so the sweep is retried after
        // another interval instead of animating over nothing.
        if (parentWidth == 0) {
            scheduleShine();
            return;
        }
        int shineWidth = shineOverlay.getWidth();
        // The overlay starts fully left of the button and ends fully right of it; for a 300 px
        // button and a 60 px overlay it moves from -60 to 360.
        float startX = -shineWidth;
        float endX = parentWidth + shineWidth;

        shineOverlay.setAlpha(1f);
        shineOverlay.setTranslationX(startX);

        ObjectAnimator animator = ObjectAnimator.ofFloat(shineOverlay, "translationX", startX, endX);
        animator.setDuration(SHINE_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shineOverlay.setAlpha(0f);
                scheduleShine();
            }
        });
        shineAnimator = animator;
        animator.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startShineAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        stopShineAnimation();
        super.onDetachedFromWindow();
    }

    public static void $r8$lambda$9qhXrrYZrcm4JFKkviEPE5as8rs(PremiumButton button) {
        button.runShine();
    }
}

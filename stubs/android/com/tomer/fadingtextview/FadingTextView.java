// Stand-in for com.tomer:fadingtextview, which no registry serves: a TextView that shows its
// texts one after another, fading between them every few seconds while it is attached.
package com.tomer.fadingtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FadingTextView extends TextView {

    private static final long SHOW_MS = 3000L;
    private static final long FADE_MS = 300L;

    private final List<CharSequence> texts = new ArrayList<>();
    private int position;
    private final Runnable next = this::showNext;

    public FadingTextView(Context context) {
        super(context);
    }

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTexts(String[] newTexts) {
        texts.clear();
        texts.addAll(Arrays.asList(newTexts));
        position = 0;
        restart();
    }

    public void shuffle() {
        Collections.shuffle(texts);
        position = 0;
        restart();
    }

    private void restart() {
        removeCallbacks(next);
        animate().cancel();
        setAlpha(1f);
        setText(texts.isEmpty() ? "" : texts.get(position));
        if (texts.size() > 1 && isAttachedToWindow()) postDelayed(next, SHOW_MS);
    }

    private void showNext() {
        animate().alpha(0f).setDuration(FADE_MS).withEndAction(() -> {
            if (texts.isEmpty()) return;
            position = (position + 1) % texts.size();
            setText(texts.get(position));
            animate().alpha(1f).setDuration(FADE_MS).start();
            postDelayed(next, SHOW_MS);
        }).start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        animate().cancel();
        super.onDetachedFromWindow();
    }
}

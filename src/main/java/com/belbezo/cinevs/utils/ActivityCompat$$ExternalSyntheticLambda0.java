package com.belbezo.cinevs.utils;

import android.view.View;
import android.view.ViewGroup;

import com.belbezo.cinevs.adapters.PlatformCardAdapter$VH;
import com.belbezo.cinevs.adapters.SearchResultAdapter$SearchViewHolder;

/**
 * Ajustes de card feitos depois do layout, quando a largura já é conhecida; {@code kind} escolhe o
 * card: 22 passa o brilho pelo card de plataforma, 23 dá ao pôster do resultado de busca a
 * proporção 2:3.
 */
public final class ActivityCompat$$ExternalSyntheticLambda0 implements Runnable {

    public final Object holder;
    public final int kind;

    public ActivityCompat$$ExternalSyntheticLambda0(Object holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 22: {
                PlatformCardAdapter$VH vh = (PlatformCardAdapter$VH) holder;
                View shine = vh.viewShine;
                shine.animate().cancel();
                shine.setTranslationX(-shine.getWidth());
                shine.animate().translationX(vh.cardPlatform.getWidth()).setStartDelay(400).setDuration(1200).start();
                break;
            }
            default: {
                View card = ((SearchResultAdapter$SearchViewHolder) holder).cardPoster;
                int width = card.getWidth();
                if (width <= 0) return;
                ViewGroup.LayoutParams params = card.getLayoutParams();
                params.height = width * 3 / 2;
                card.setLayoutParams(params);
                break;
            }
        }
    }
}

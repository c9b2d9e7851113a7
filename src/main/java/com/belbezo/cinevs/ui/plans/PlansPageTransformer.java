/*
 * Page transformer with two behaviours chosen by caseId. Mode 0 only shrinks and fades pages by
 * their distance from the centre. Any other mode keeps each page in place, crossfades it, and
 * moves the poster card, mini logo, info row and watch button with a parallax offset, caching
 * those child views in the page's tag.
 */
package com.belbezo.cinevs.ui.plans;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.HomeSectionAdapter;

public final class PlansPageTransformer implements ViewPager2.PageTransformer {
    private final int caseId;

    public PlansPageTransformer(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final void transformPage(View page, float position) {
        switch (caseId) {
            case 0: {
                // Encoger y oscurecer levemente la página según su distancia al centro
                float absPos = Math.abs(position);
                // Example: at position 0.5 the page gets scaleY 0.94, scaleX 0.975 and alpha
                // 0.725.
                page.setScaleY(1f - 0.12f * absPos);
                page.setScaleX(1f - 0.05f * absPos);
                page.setAlpha(1f - 0.55f * absPos);
                break;
            }
            default: {
                // Caché de vistas: evitamos findViewById en cada tick de scroll
                HomeSectionAdapter.PageViewCache cache = (HomeSectionAdapter.PageViewCache) page.getTag();
                if (cache == null) {
                    cache = new HomeSectionAdapter.PageViewCache();
                    cache.card       = page.findViewById(R.id.cardPoster);
                    cache.miniLogo   = page.findViewById(R.id.imgMiniLogo);
                    cache.infoRow    = page.findViewById(R.id.infoRow);
                    cache.btnWatch   = page.findViewById(R.id.btnWatch);
                    page.setTag(cache);
                }

                android.view.View card = cache.card;
                android.view.View miniLogo = cache.miniLogo;
                android.view.View infoRow = cache.infoRow;
                android.view.View btnWatch = cache.btnWatch;

                // Pages a full width or more away become fully transparent, with the card reset to
                // its smallest scale.
                if (position <= -1f || position >= 1f) {
                    page.setAlpha(0f);
                    page.setTranslationX(0f);
                    if (card != null) {
                        card.setScaleX(0.88f);
                        card.setScaleY(0.88f);
                        card.setAlpha(0f);
                    }
                    break;
                }

                float absPos = Math.abs(position);

                // Translating by minus position times width cancels the pager's own scroll offset,
                // so the pages stay stacked in one spot while the fade does the transition.
                if (position < 0f) {
                    // Página anterior — entra desde la izquierda
                    page.setTranslationX(-position * page.getWidth());
                } else {
                    // Página siguiente — entra desde la derecha
                    page.setTranslationX(-position * page.getWidth());
                }

                // Fade simple
                float pageAlpha = 1f - absPos * absPos;
                // The fade follows 1 − pos², giving 0.75 at position 0.5, so a page stays mostly
                // opaque until late in the swipe.
                page.setAlpha(pageAlpha);
                page.setTranslationZ(position < 0f ? -1f : 0f);

                // Card: parallax interno + escala
                if (card != null) {
                    // Card scale runs linearly from 1 at the centre to 0.88 one page away, while
                    // its alpha falls from 1 to 0.
                    float cardScale = 0.88f + 0.12f * (1f - absPos);
                    card.setScaleX(cardScale);
                    card.setScaleY(cardScale);
                    card.setAlpha(1f - absPos);
                }

                float maxOff   = 120f;  // px hacia abajo
                float offset   = maxOff * absPos;
                // Example at position 0.5: the offset is 60px, so the logo moves 60px, the info
                // row 42px and the button 30px down, all at alpha 0.25; from position 2/3 onward
                // they are fully transparent.
                float elemAlpha = Math.max(0f, 1f - absPos * 1.5f);

                if (miniLogo != null) { miniLogo.setTranslationY(offset);        miniLogo.setAlpha(elemAlpha); }
                if (infoRow  != null) { infoRow.setTranslationY(offset * 0.7f);  infoRow.setAlpha(elemAlpha); }
                if (btnWatch != null) { btnWatch.setTranslationY(offset * 0.5f); btnWatch.setAlpha(elemAlpha); }
            }
        }
    }
}

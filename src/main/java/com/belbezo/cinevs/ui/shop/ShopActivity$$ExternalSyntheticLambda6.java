package com.belbezo.cinevs.ui.shop;

import com.belbezo.cinevs.models.Platform;

import java.util.function.ToIntFunction;

/**
 * Chave de ordenação por {@code sort_order}; {@code kind} 1 lê a de uma plataforma (linha de
 * plataformas da Home).
 */
public final class ShopActivity$$ExternalSyntheticLambda6 implements ToIntFunction<Object> {

    public final int kind;

    public ShopActivity$$ExternalSyntheticLambda6(int kind) {
        this.kind = kind;
    }

    @Override
    public int applyAsInt(Object item) {
        switch (kind) {
            default:
                return ((Platform) item).sortOrder;
        }
    }
}

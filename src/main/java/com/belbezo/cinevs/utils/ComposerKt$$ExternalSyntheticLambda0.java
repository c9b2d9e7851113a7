package com.belbezo.cinevs.utils;

import com.belbezo.cinevs.models.Season;

import java.util.Comparator;
import java.util.Map;

/**
 * Ordenação usada pelas listas; {@code kind} escolhe o critério (8: reações do post, da mais
 * contada para a menos contada; 19: temporadas pelo número, da primeira à última).
 */
public final class ComposerKt$$ExternalSyntheticLambda0 implements Comparator<Object> {

    public final int kind;

    public ComposerKt$$ExternalSyntheticLambda0(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 8:
                return Integer.compare((Integer) ((Map.Entry) b).getValue(), (Integer) ((Map.Entry) a).getValue());
            case 19:
                return Integer.compare(((Season) a).number, ((Season) b).number);
            default:
                return 0;
        }
    }
}

package com.belbezo.cinevs.utils;

/**
 * Junta três textos em um (URL da miniatura do YouTube nos posts).
 */
public final class Anchor$$ExternalSyntheticOutline0 {

    private Anchor$$ExternalSyntheticOutline0() {
    }

    public static String m(String a, String b, String c) {
        return a + b + c;
    }
}

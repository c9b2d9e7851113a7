package com.belbezo.cinevs.utils;

/**
 * Textos do app guardados fora do código-fonte. Os textos originais não acompanham o código, então
 * o valor passado volta como está.
 */
public final class ExceptionsKt {

    private ExceptionsKt() {
    }

    public static String d(String value) {
        return value;
    }
}

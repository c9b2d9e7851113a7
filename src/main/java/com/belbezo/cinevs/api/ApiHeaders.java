package com.belbezo.cinevs.api;

/**
 * Endereços de rotas guardados fora do código-fonte. Os textos originais não acompanham o código,
 * então o valor passado volta como está (como em {@code ExceptionsKt.d}).
 */
public final class ApiHeaders {

    private ApiHeaders() {
    }

    public static String build(String value) {
        return value;
    }
}

/*
 * Receives an async call's outcome: data, an HTTP error code with message, or a thrown failure.
 */
package com.belbezo.cinevs.api;

public interface ApiCallback <T> {
    void onSuccess(T data);
    /**
     * CallbackWrapper also sends a successful response with an empty body here.
     */
    void onError(int code, String message);
    void onFailure(Throwable throwable);
}

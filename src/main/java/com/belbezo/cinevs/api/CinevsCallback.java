package com.belbezo.cinevs.api;

/**
 * ApiCallback com os erros separados: resposta de erro da API (mensagem e código HTTP) ou falha de
 * rede (mensagem da exceção).
 */
public abstract class CinevsCallback<T> implements ApiCallback<T> {

    public abstract void onApiError(String message, int code);

    public abstract void onNetworkError(String message);

    @Override
    public void onError(int code, String message) {
        onApiError(message, code);
    }

    @Override
    public void onFailure(Throwable throwable) {
        onNetworkError(throwable != null ? throwable.getMessage() : null);
    }
}

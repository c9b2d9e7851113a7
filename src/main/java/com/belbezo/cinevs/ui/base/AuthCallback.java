package com.belbezo.cinevs.ui.base;

import com.belbezo.cinevs.models.responses.AuthResponse;

/**
 * Resultado de um login: a resposta com tokens e usuário, um erro HTTP ou uma falha de rede.
 */
public abstract class AuthCallback {

    public abstract void onSuccess(AuthResponse response);

    public abstract void onError(int code, String message);

    public abstract void onFailure(Throwable throwable);
}

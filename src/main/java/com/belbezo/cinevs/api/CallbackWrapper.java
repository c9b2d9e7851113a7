package com.belbezo.cinevs.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wrapper que traduz o Callback<T> do Retrofit
 * em uma interface mais simples da aplicacao.
 *
 * Funcionalidades:
 * - Parse de erro amigavel.
 * - Mapeamento de códigos HTTP.
 */
public class CallbackWrapper<T> implements Callback<T>{

    private static final String TAG = "CallbackWrapper";

    private final ApiCallback<T> callback;
    /**
     * This is a plain Gson without the Genre adapter. It is only used to read error bodies as
     * JsonObject.
     */
    private static final Gson gson = new Gson();

    public CallbackWrapper(ApiCallback<T> callback) {
        this.callback = callback;
    }

    // ========== Callback<T> do Retrofit ==========

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx with no body, such as 204, is reported through onError with that 2xx code.
        if (response.isSuccessful()) {
            if (response.body()!= null) {
                callback.onSuccess(response.body());
            } else {
                callback.onError(response.code(), "Resposta vazia do servidor.");
            }
        } else {
            String errorMessage = parseErrorMessage(response);
            callback.onError(response.code(), errorMessage);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        // The logged URL includes any query string.
        Log.e(TAG, "Falha na chamada: " + call.request().url(), throwable);
        callback.onFailure(throwable);
    }

    // ========== Parse Alternativo ==========

    /**
     * Extrai a mensagem de erro do body da resposta de erro da API.
     *
     * Formato esperado:
     * {
     *   "message": "Erro de validacao",
     *   "errors": {
     *     "email": ["Email obrigatorio"],
     *     "password": ["Senha muito curta"]
     *   }
     * }
     *
     * Se nao conseguir extrair, usa mensagem padrao baseada no HTTP code.
     */
    private String parseErrorMessage(Response<T> response) {
        // Any parse problem falls back to the default per-code message: a non-JSON body, an array,
        // a non-string message, or an empty errors object.
        try {
            if (response.errorBody() != null) {
                // string() consumes the error body, so it can be read only once.
                String errorBody = response.errorBody().string();
                // Gson returns null for an empty body. The has() call then throws and is caught
                // below.
                JsonObject errorJson = gson.fromJson(errorBody, JsonObject.class);

                // Tenta extrair "message" do JSON
                if (errorJson.has("message")) {
                    // message takes precedence over errors. ban_reason is appended only alongside
                    // message.
                    String message = errorJson.get("message").getAsString();

                    // Verifica se tem motivo de ban
                    if (errorJson.has("ban_reason") && !errorJson.get("ban_reason").isJsonNull()) {
                        String banReason = errorJson.get("ban_reason").getAsString();
                        // For example, "Banned" with ban_reason "Spam" becomes "Banned\n\nMotivo:
                        // Spam".
                        message += "\n\nMotivo: " + banReason;
                    }

                    return message;
                }

                if (errorJson.has("errors")) {
                    JsonObject errors = errorJson.getAsJsonObject("errors");
                    // Only the first field's first message is returned. Gson keeps the JSON key
                    // order.
                    String firstKey = errors.keySet().iterator().next();
                    return errors.getAsJsonArray(firstKey).get(0).getAsString();
                }
                // A valid JSON object with neither key gets the default per-code message.
                return getDefaultErrorMessage(response.code());
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao parsear erro do servidor", e);
        }
        return getDefaultErrorMessage(response.code());
    }

    /**
     * Retorna mensagem padrao baseada no codigo HTTP.
     */
    private String getDefaultErrorMessage(int code) {
        // Unlisted codes get the generic text, for example 502 gives "Erro inesperado (código
        // 502).".
        switch (code) {
            case 401: return "Sessão expirada. Faça login novamente.";
            case 403: return "Você não tem permissão para esta ação.";
            case 404: return "Recurso não encontrado.";
            case 422: return "Dados inválidos. Verifique e tente novamente.";
            case 429: return "Limite atingido. Tente novamente mais tarde.";
            case 500: return "Erro interno do servidor.";
            case 503: return "Serviço indisponível. Tente novamente mais tarde.";
            default:  return "Erro inesperado (código " + code + ").";
        }
    }

}

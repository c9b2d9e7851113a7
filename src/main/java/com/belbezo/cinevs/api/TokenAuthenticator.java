package com.belbezo.cinevs.api;

import android.util.Log;

import com.belbezo.cinevs.managers.TokenManager;
import com.belbezo.cinevs.models.requests.RefreshTokenRequest;
import com.belbezo.cinevs.models.responses.TokenResponse;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Authenticator do OkHttp.
 * Quando o servidor retorna 401, este componente:
 *  1. Pega o refresh token do TokenManager
 *  2. Chama o refresh com o refresh token
 *  3. Salva o novo access token
 *  4. Reenvia a requisicao original com o novo token
 *  5. Se o refresh tambem falhar, chama o listener para forcar logout
 */
public class TokenAuthenticator implements Authenticator {

    private static final String TAG = "TokenAuthenticator";
    /**
     * responseCount includes this response. With 1, the first 401 triggers a refresh; a 401 on the
     * retried request (count 2) forces logout. Redirects also add to priorResponse, so they count
     * too.
     */
    private static final int MAX_RETRY = 1; // 1 tentativa de refresh
    private final TokenManager tokenManager;
    private OnAuthFailedListener authFailedListener;
    private volatile boolean isRefreshing = false;

    public TokenAuthenticator(TokenManager tokenManager) {
        this.tokenManager = tokenManager;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // Se nao e 401, nao tenta autenticar
        if (response.code() != 401) return null;

        // Limita o numero de tentativas de refresh (evita loop infinito)
        if (responseCount(response) >= MAX_RETRY + 1) {
            Log.w(TAG, "Refresh token falhou após " + MAX_RETRY + " tentativa(s). Forçando logout.");
            notifyAuthFailed();
            return null;
        }

        // Pega o refresh token salvo
        String refreshToken = tokenManager.prefs.getString("refresh_token", null);

        if (refreshToken == null || refreshToken.isEmpty()) {
            Log.w(TAG, "Sem refresh token. Forçando logout.");
            notifyAuthFailed();
            return null;
        }

        // Sincroniza para evitar multiplas renovacoes simultaneas:
        // Se outra requisicao ja renovou o token enquanto esperávamos o "synchronized",
        // usa o novo token imediatamente em vez de chamar /refresh novamente.
        synchronized (this) {
            // If the failed request carried a different token than the stored one, another thread
            // already refreshed. The request is retried with the stored token and no new refresh.
            // A request with no Authorization header falls through to a refresh.
            String currentToken = tokenManager.getAccessToken();
            String failedToken  = response.request().header("Authorization");
            if (failedToken != null && currentToken != null
                    && !failedToken.replace("Bearer ", "").equals(currentToken)) {
                return response.request().newBuilder()
                        .header("Authorization", "Bearer " + currentToken)
                        .build();
            }

            // A concurrent 401 during a refresh gets null, so its caller receives the 401 without
            // waiting and without a logout.
            if (isRefreshing) {
                // Outra thread está renovando e o token ainda não mudou: não travar
                return null;
            }

            // The flag is set under the lock, but the refresh runs outside it, so other threads
            // can reach the checks above meanwhile.
            isRefreshing = true;
        }
        try {
            // Tenta renovar o token usando um cliente Retrofit separado
            // (nao pode usar o apiService normal p/ evitar loop)
            String newAccessToken = doRefreshToken(refreshToken);

            if (newAccessToken != null) {
                // Salva o novo access token
                Log.d(TAG, "Token renovado com sucesso.");
                // apply() updates the in-memory preferences at once and writes to disk later. The
                // refresh token is left unchanged.
                tokenManager.prefs.edit().putString("access_token", newAccessToken).apply();

                // Reenvia a requisicao original com o novo token
                return response.request().newBuilder()
                        .header("Authorization", "Bearer " + newAccessToken)
                        .build();
            } else {
                // Refresh falhou: forca logout
                Log.w(TAG, "Refresh retornou token nulo. Forçando logout.");
                notifyAuthFailed();
                return null;
            }
        } catch (Exception e) {
            // This also catches runtime errors from doRefreshToken, such as createRefreshService
            // throwing after ApiClient.reset.
            Log.e(TAG, "Erro ao renovar token", e);
            notifyAuthFailed();
            return null;
        } finally {
            synchronized (this) {
                // The flag is cleared on every path, so a later 401 can refresh again.
                isRefreshing = false;
            }
        }
    }

    /**
     * Faz a chamada de refresh de forma sincrona
     */
    private String doRefreshToken(String refreshToken) {
        try {
            // Usa um cliente Retrofit especial para o refresh
            // (sem o TokenAuthenticator, evitar loop)
            ApiService refreshService = ApiClient.createRefreshService();

            // execute() blocks the thread already running the original request.
            retrofit2.Response<TokenResponse> refreshResponse =
                    refreshService.refreshToken(new RefreshTokenRequest(refreshToken)).execute();

            if (refreshResponse.isSuccessful() && refreshResponse.body() != null) {
                return refreshResponse.body().token;
            } else {
                // Non-401 failures, such as 500, do not clear tokens here, but the caller still
                // notifies and clears.
                Log.w(TAG, "Refresh falhou com código: " + refreshResponse.code());

                // 401 no refresh = token realmente expirado = logout
                if (refreshResponse.code() == 401) {
                    tokenManager.clearTokens();
                }
                return null;
            }
        } catch (IOException e) {
            // Only IOException is handled here. Other exceptions reach authenticate's catch.
            Log.e(TAG, "Erro de rede ao renovar token", e);
            return null;
        }
    }

    /**
     * Conta quantas vezes a requisicao foi tentada (evitar loop)
     */
    private int responseCount(Response response) {
        // A response with no priorResponse counts as 1.
        int count = 1;
        Response priorResponse = response.priorResponse();
        while (priorResponse != null) {
            count++;
            priorResponse = priorResponse.priorResponse();
        }
        return count;
    }

    private void notifyAuthFailed() {
        // Tokens are cleared before the listener runs. The listener may fire once per failing
        // request, on a network thread.
        tokenManager.clearTokens();

        if (authFailedListener != null) {
            authFailedListener.onAuthFailed();
        }
    }

    /**
     * Define o listener para quando a autenticacao falhar (forcar logout).
     */
    public void setOnAuthFailedListener(OnAuthFailedListener listener) {
        this.authFailedListener = listener;
    }

    /**
     * Callback chamado quando o refresh token falha e o usuario precisa ser deslogado.
     */
    public interface OnAuthFailedListener {
        void onAuthFailed();
    }
}

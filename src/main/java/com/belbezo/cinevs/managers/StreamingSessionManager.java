package com.belbezo.cinevs.managers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.requests.HeartbeatRequest;
import com.belbezo.cinevs.models.responses.MessageResponse;

/**
 * Gerenciador de sessão de visualização do CineVs.
 * Envia heartbeat a cada 30s enquanto o usuário assiste e finaliza ao sair.
 */
public final class StreamingSessionManager {

    private static final String TAG = "StreamingSession";

    private static final long HEARTBEAT_INTERVAL_MS = 30_000L;

    public final String deviceId;
    public final long   sessionId;

    /**
     * Posted heartbeats run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean running = false;

    /**
     * One Runnable instance is kept so removeCallbacks in stop() cancels exactly what was posted.
     */
    public final Runnable heartbeatRunnable = this::sendHeartbeat;

    /** Heartbeat and end answers are not read. */
    private static final ApiCallback<MessageResponse> IGNORED = new ApiCallback<MessageResponse>() {
        @Override public void onSuccess(MessageResponse data) { }
        @Override public void onError(int code, String message) { }
        @Override public void onFailure(Throwable throwable) { }
    };

    // -----------------------------------------------------------------------
    // Construtor
    // -----------------------------------------------------------------------

    public StreamingSessionManager(String deviceId, long sessionId) {
        this.deviceId  = deviceId;
        this.sessionId = sessionId;
    }

    // -----------------------------------------------------------------------
    // API pública
    // -----------------------------------------------------------------------

    /** Inicia o timer de heartbeat. Segura para chamar múltiplas vezes (idempotente). */
    public void start() {
        // Repeated start() calls return here, so only one heartbeat chain is ever scheduled.
        if (running) return;
        running = true;
        Log.d(TAG, "Sessão iniciada — session_id=" + sessionId + " device=" + deviceId);
        // The first heartbeat goes out 30 s after start, not immediately.
        handler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL_MS);
    }

    /** Cancela o heartbeat e notifica o servidor sobre o fim da sessão. */
    public void stop() {
        if (!running) return;
        // Cleared first so a heartbeat that is already running does not reschedule itself.
        running = false;
        handler.removeCallbacks(heartbeatRunnable);
        // The end request is sent only when a session was running, so stop() without start() sends
        // nothing.
        sendEnd();
        Log.d(TAG, "Sessão finalizada — session_id=" + sessionId);
    }

    // -----------------------------------------------------------------------
    // Helpers privados
    // -----------------------------------------------------------------------

    private void sendHeartbeat() {
        HeartbeatRequest request = new HeartbeatRequest(deviceId);
        ApiClient.enqueue(
                ApiClient.getService().streamingHeartbeat(request),
                IGNORED // resposta ignorada
        );
        // Re-agenda enquanto a sessão estiver ativa
        if (running) {
            // Each heartbeat schedules the next, giving a 30 s gap between sends; the response is
            // not inspected.
            handler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL_MS);
        }
    }

    private void sendEnd() {
        // Errors while building or enqueueing the end request are only logged, so stop() still
        // completes.
        try {
            HeartbeatRequest request = new HeartbeatRequest(deviceId);
            ApiClient.enqueue(
                    ApiClient.getService().streamingEnd(request),
                    IGNORED // resposta ignorada
            );
        } catch (Exception e) {
            Log.w(TAG, "End session exception", e);
        }
    }
}

package com.belbezo.cinevs.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.utils.GlideBuilder$1;
import com.belbezo.cinevs.utils.Latch;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.TokenManager;
import com.belbezo.cinevs.models.requests.DeviceTokenRequest;
import com.belbezo.cinevs.ui.feed.FeedActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CineVsMessagingService extends FirebaseMessagingService {

    private static final String TAG = "CineVsFCM";
    /**
     * Shared across the process. onMessageReceived posts true with postValue from the messaging
     * thread, and clearPlanChangedEvent resets it to null with setValue, which LiveData allows
     * only on the main thread.
     */
    private static final MutableLiveData<Boolean> planChangedEvent = new MutableLiveData<>();

    /** LiveData observável com eventos de mudança de plano recebidos via push */
    public static LiveData<Boolean> getPlanChangedEvent() {
        return planChangedEvent;
    }

    /** Limpa o evento de mudança de plano */
    public static void clearPlanChangedEvent() {
        planChangedEvent.setValue(null);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "Mensagem recebida de: " + remoteMessage.getFrom());

        // Atualiza dados a partir da API ao receber uma mensagem
        Latch.getInstance().fetchFromApi();

        // Extrair dados da mensagem — FCM SDK pode parsear "notification" ou deixar como data-only
        String title = null;
        String body = null;
        String imageUrl = null;

        // Values from the notification block are only defaults; each data key checked below
        // replaces its counterpart when present, even with an empty string.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            title = notification.getTitle();
            body = notification.getBody();
            imageUrl = notification.getImageUrl() != null ? notification.getImageUrl().toString() : null;
        }

        // Dados do payload "data" — prioridade maior que o "notification"
        String actionUrl = null;
        String linkType = null;
        if (remoteMessage.getData().containsKey("title")) {
            title = remoteMessage.getData().get("title");
        }

        if (remoteMessage.getData().containsKey("body")) {
            body = remoteMessage.getData().get("body");
        }

        if (remoteMessage.getData().containsKey("image")) {
            imageUrl = remoteMessage.getData().get("image");
        }

        if (remoteMessage.getData().containsKey("action_url")) {
            actionUrl = remoteMessage.getData().get("action_url");
        }

        if (remoteMessage.getData().containsKey("link_type")) {
            linkType = remoteMessage.getData().get("link_type");
        }

        String type = remoteMessage.getData().get("type");
        String ticketId = remoteMessage.getData().get("ticket_id");

        // Se é notificação de suporte/ticket e não tem action_url, criar rota automática
        if (isSupportNotification(type) && ticketId != null && (actionUrl == null || actionUrl.isEmpty())) {
            // For example, type "support_reply" with ticket_id "42" and no action_url gives
            // "/suporte/42" with type internal, which DeepLinkRouter.routeInternal resolves to
            // TicketDetailActivity with ID 42.
            actionUrl = "/suporte/" + ticketId;
            linkType = "internal";
        }

        // Detectar evento de mudança de plano
        if ("plan_changed".equals(type)) {
            // postValue is used because this callback runs off the main thread. The event fires
            // even for pushes that end without a visible notification below.
            planChangedEvent.postValue(true);
        }

        // Data-only messages with neither title nor body stop here, after the data refresh and the
        // plan event have already run.
        if (title == null && body == null) {
            return;
        }

        String channelId = isSupportNotification(type)
                ? "cinevs_support"
                : "cinevs_push";

        showNotification(title, body, imageUrl, actionUrl, linkType, channelId, type, ticketId);
    }

    /**
     * Matches any type starting with "support", such as "support" or "support_reply", or exactly
     * "suporte".
     */
    private boolean isSupportNotification(String type) {
        return type != null && (type.startsWith("support") || type.equals("suporte"));
    }

    private boolean isFeedNotification(String type, String actionUrl, String linkType) {
        // A feed push is either type feed_post or an internal link whose trimmed, lowercased URL
        // is exactly /feed, so "/feed/" does not count.
        if ("feed_post".equals(type)) return true;
        String safeLinkType = linkType != null ? linkType.trim().toLowerCase() : "";
        String safeUrl = actionUrl != null ? actionUrl.trim().toLowerCase() : "";
        return "internal".equals(safeLinkType) && "/feed".equals(safeUrl);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Novo FCM token: " + token);

        // Encaminha o token para o backend
        sendTokenToBackend(token);
    }

    public static void sendTokenToBackend(String token) {
        // Null or empty tokens and signed-out users send nothing, and no retry is scheduled here.
        if (token == null || token.isEmpty()) {
            return;
        }

        // Só envia se o usuário estiver logado
        if (!TokenManager.getInstance().isAuthenticated()) {
            return;
        }

        // An exception from getService or enqueue is logged rather than thrown, so onNewToken
        // never fails on it.
        try {
            // Fire-and-forget
            ApiClient.enqueue(ApiClient.getService().updateDeviceToken(
                    new DeviceTokenRequest(token)), new GlideBuilder$1(16));
        } catch (Exception e) {
            Log.w(TAG, "ApiClient não pronto para enviar token", e);
        }
    }

    private void showNotification(String title, String body,
                                  String imageUrl,
                                  String actionUrl,
                                  String linkType,
                                  String channelId, String type,
                                  String ticketId) {
        // Intent para abrir a tela correta
        Intent intent;
        // Feed pushes open FeedActivity directly, and everything else opens MainActivity. Both
        // reuse an existing instance through CLEAR_TOP and SINGLE_TOP.
        if (isFeedNotification(type, actionUrl, linkType)) {
            intent = new Intent(this, FeedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        // Passar dados do deep link para a activity de destino
        if (actionUrl != null && !actionUrl.isEmpty()) {
            intent.setData(new Uri.Builder()
                    .scheme("cinevs")
                    .authority("deeplink")
                    .appendQueryParameter("url", actionUrl)
                    .appendQueryParameter("type", linkType != null ? linkType : "")
                    .build());
            intent.putExtra("deep_link_url", actionUrl);
            intent.putExtra("deep_link_type", linkType != null ? linkType : "");
        }

        // The request code comes from the clock, so each notification gets its own PendingIntent
        // and FLAG_UPDATE_CURRENT does not overwrite an earlier one's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                (int) System.currentTimeMillis(),
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.drawable.ic_notifications);
        builder.setContentTitle(title);
        builder.setContentText(body);
        // Auto-cancel
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentIntent(pendingIntent);
        if (body != null) {
            NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
            textStyle.bigText(body);
            builder.setStyle(textStyle);
        }

        // Tentar carregar imagem grande se disponível
        if (imageUrl != null && !imageUrl.isEmpty()) {
            try {
                // get() blocks until Glide finishes loading. Glide rejects this on the main
                // thread, but onMessageReceived runs on a background thread.
                Bitmap bitmap = Glide.with(this)
                        .asBitmap()
                        .load(imageUrl)
                        .submit()
                        .get();
                builder.setLargeIcon(bitmap);
                NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
                pictureStyle.bigPicture(bitmap);
                // Clearing the large icon in the expanded view keeps the bitmap from showing twice
                // beside the big picture. This style replaces the BigTextStyle set above.
                pictureStyle.bigLargeIcon((Bitmap) null);
                pictureStyle.setSummaryText(body);
                builder.setStyle(pictureStyle);
            } catch (Exception e) {
                // If the load fails, the notification still posts, with the text style and no
                // image.
                Log.w(TAG, "Erro ao carregar imagem da notificação", e);
            }
        }

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            // ID baseado no horário para permitir múltiplas notificações empilhadas
            int notificationId = (int) System.currentTimeMillis();
            manager.notify(notificationId, builder.build());
        }
    }
}

/*
 * Thin static wrappers, each calling one Android API that exists only from Android 8.0 (API 26)
 * onward: audio focus requests, picture-in-picture parameters and actions, notification channels,
 * foreground service start, receiver registration with flags and bitmap color space. Calling any
 * of them on an older release fails, so each call site needs an SDK check first. The channel
 * factories pair with the description setters: create a channel, set its description, then
 * register it with NotificationManager.
 */
package com.belbezo.cinevs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.drawable.Icon;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.belbezo.cinevs.ui.player.PlayerActivity;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import java.util.List;

public abstract /* synthetic */ class CineVsApp$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    public static /* synthetic */ void enableChannelBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(true);
    }

    public static /* synthetic */ void enableChannelVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(true);
    }

    public static /* synthetic */ void enterPictureInPicture(PlayerActivity playerActivity, PictureInPictureParams pictureInPictureParams) {
        playerActivity.enterPictureInPictureMode(pictureInPictureParams);
    }

    /**
     * Copies an existing request into a builder, so single fields can be changed without
     * rebuilding the whole request.
     */
    public static /* synthetic */ AudioFocusRequest.Builder newAudioFocusRequestBuilder(AudioFocusRequest audioFocusRequest) {
        return new AudioFocusRequest.Builder(audioFocusRequest);
    }

    public static /* synthetic */ PictureInPictureParams.Builder newPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static /* synthetic */ void noOpFirst() {
    }

    public static /* synthetic */ void noOpSecond() {
    }

    /**
     * Passes 4 as the flags argument of the three-argument Context.registerReceiver overload,
     * which exists only from API 26.
     */
    public static /* synthetic */ void registerReceiverCompat(CastRemoteDisplayLocalService castRemoteDisplayLocalService, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        castRemoteDisplayLocalService.registerReceiver(broadcastReceiver, intentFilter, 4);
    }

    public static /* synthetic */ void setPaymentChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Notificação exibida enquanto aguarda confirmação de pagamento");
    }

    /**
     * The list is raw-typed; its items must be RemoteAction objects such as those built by
     * createRemoteAction.
     */
    public static /* synthetic */ void setPipActions(PictureInPictureParams.Builder builder, List list) {
        builder.setActions(list);
    }

    public static /* synthetic */ void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static /* synthetic */ void setSupportChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Respostas e atualizações dos tickets de suporte");
    }

    public static /* synthetic */ void startForegroundServiceIntent(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /**
     * Importance 4 is NotificationManager.IMPORTANCE_HIGH. Id, name and importance match the push
     * channel built in CineVsApp.createNotificationChannel, and after a channel is first created
     * the app cannot change its importance.
     */
    public static /* synthetic */ NotificationChannel createPushChannel() {
        return new NotificationChannel("cinevs_push", "Notificações", 4);
    }

    public static /* synthetic */ void setContentChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Notificações de novos conteúdos e atualizações");
    }

    public static /* synthetic */ NotificationChannel createSupportChannel() {
        return new NotificationChannel("cinevs_support", "Suporte", 4);
    }

    public static /* synthetic */ RemoteAction createRemoteAction(Icon icon, String title, String contentDescription, PendingIntent pendingIntent) {
        return new RemoteAction(icon, title, contentDescription, pendingIntent);
    }

    /**
     * Importance 2 is NotificationManager.IMPORTANCE_LOW, so payment and download notifications
     * play no sound, unlike the push and support channels.
     */
    public static /* synthetic */ NotificationChannel createPaymentChannel() {
        return new NotificationChannel("cinevs_payment", "Pagamento", 2);
    }

    public static /* synthetic */ void setDownloadsChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Progresso de downloads de vídeos");
    }

    public static /* synthetic */ NotificationChannel createDownloadsChannel() {
        return new NotificationChannel("cinevs_downloads", "Downloads", 2);
    }

    /**
     * Returns the channel registered under that id on this manager, or null if none has been
     * created.
     */
    public static /* synthetic */ NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * The caller supplies the visible name; only the id and the importance are fixed here, and the
     * same holds for the Cast media channel below.
     */
    public static /* synthetic */ NotificationChannel createCastRemoteDisplayChannel(String channelName) {
        return new NotificationChannel("cast_remote_display_local_service", channelName, 2);
    }

    public static /* synthetic */ NotificationChannel createCastMediaChannel(String channelName) {
        return new NotificationChannel("cast_media_notification", channelName, 2);
    }
}

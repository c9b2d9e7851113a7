/*
 * Supplies the Cast framework configuration through the OptionsProvider interface. getCastOptions
 * builds notification options, wraps them in media options that also name the expanded-controls
 * activity, and adds launch options with a Brazilian Portuguese locale. It then combines these
 * with the receiver application ID into one CastOptions; no state is kept between calls.
 */
package com.belbezo.cinevs.cast;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Provider de configurações do Google Cast SDK
 */
public class CastOptionsProvider implements OptionsProvider {

    /**
     * Receiver application ID handed to setReceiverApplicationId, so the sender connects to
     * whichever receiver app this value identifies.
     */
    private static final String DEFAULT_RECEIVER_APP_ID = "CC1AD845"; // Default receiver

    /**
     * The int array picks, by list index, which of the four notification actions appear in the
     * compact view: 1 and 2 select TOGGLE_PLAYBACK and FORWARD. Both the notification tap target
     * and the expanded controller point at ExpandedControlsActivity.
     */
    @Override
    public CastOptions getCastOptions(Context context) {
        // Notification options
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(Arrays.asList(
                        "com.google.android.gms.cast.framework.action.REWIND",
                        "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                        "com.google.android.gms.cast.framework.action.FORWARD",
                        "com.google.android.gms.cast.framework.action.STOP_CASTING"), new int[]{1, 2})
                .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        // Cast media options - notificações e activity de controles expandidos
        CastMediaOptions castMediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        // Launch options para configurar locale do receiver (português)
        LaunchOptions launchOptions = new LaunchOptions.Builder()
                .setLocale(new Locale("pt", "BR"))
                .build();

        // With this flag set, ending the session also stops the receiver application instead of
        // leaving it running on the device.
        return new CastOptions.Builder()
                .setReceiverApplicationId(DEFAULT_RECEIVER_APP_ID)
                .setCastMediaOptions(castMediaOptions)
                .setLaunchOptions(launchOptions)
                .setStopReceiverApplicationWhenEndingSession(true)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returning null adds no session providers beyond those the framework creates from the
        // options above.
        return null;
    }
}

package com.belbezo.cinevs.ui.account;

import static com.belbezo.cinevs.ui.account.AccountProfilesTest.accountTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

public class AccountInfoTest extends AppTest {

    private void subscribedUntil(LocalDate end) {
        Store.byId(backend.store.arr("users"), 1).add("active_subscription", JsonParser.parseString(
                "{\"id\":7,\"status\":\"active\",\"payment_method\":\"pix\",\"paid_amount\":\"29.90\",\"ends_at\":\""
                        + end + "T00:00:00Z\",\"is_recurring\":false,\"plan\":{\"id\":2,\"name\":\"Premium\","
                        + "\"price\":29.9,\"max_screens\":2,\"max_profiles\":5,\"has_ads\":false,\"has_4k\":true,"
                        + "\"allow_downloads\":true,\"sort_order\":2}}"));
    }

    /** "Minha conta" from the Account tab. */
    private AccountInfoActivity accountInfo() {
        signedInBeforeStart(1, 1);
        AccountFragment tab = accountTab(launch(new Intent(boot(), MainActivity.class)));
        // The app registers its own device once Firebase answers for its token: the screen then lists it too.
        waitFor(() -> Store.arr(Store.byId(backend.store.arr("users"), 1), "devices").size() == 4);
        tab.requireView().findViewById(R.id.menuAccount).performClick();
        AccountInfoActivity screen = launch(nextScreen());
        waitFor(() -> screen.findViewById(R.id.layoutDevicesLoading).getVisibility() == View.GONE);
        return screen;
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void aSubscriberSeesThePlanItsFeaturesStatusAndExtraContent() {
        subscribedUntil(LocalDate.of(2030, 5, 20));
        AccountInfoActivity screen = accountInfo();
        waitFor(() -> screen.findViewById(R.id.cardSubscription).getVisibility() == View.VISIBLE);

        assertEquals("Premium", text(screen, R.id.txtPlanName));
        assertEquals("Ativo", text(screen, R.id.txtPlanStatus));
        assertEquals("20/05/2030", text(screen, R.id.txtPlanExpiry));
        assertEquals("PIX", text(screen, R.id.txtPaymentMethod));
        assertEquals("Liberado", text(screen, R.id.txtExtraContentStatus));
        List<String> features = texts(screen.findViewById(R.id.containerPlanFeatures), new ArrayList<>());
        assertTrue(features.toString(), features.contains("✓  2 telas") && features.contains("✓  Sem anúncios")
                && features.contains("✓  4K Ultra HD") && features.contains("✓  Downloads"));
        assertEquals(View.GONE, screen.findViewById(R.id.btnCheckin).getVisibility());
    }

    @Test
    public void withoutASubscriptionTheScreenOffersOne() {
        AccountInfoActivity screen = accountInfo();
        assertEquals("Ana Souza", text(screen, R.id.txtName));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutNoSubscription).getVisibility());
        assertEquals("Não liberado", text(screen, R.id.txtExtraContentStatus));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCheckin).getVisibility());
    }

    @Test
    public void theDevicesAreListedAndOneIsRemoved() {
        AccountInfoActivity screen = accountInfo();
        LinearLayout devices = screen.findViewById(R.id.containerDevices);
        waitFor(() -> devices.getChildCount() == 4);
        assertEquals("Notebook da Ana", ((TextView) devices.getChildAt(0).findViewById(R.id.txtDeviceName)).getText().toString());
        assertEquals("Inativo", ((TextView) devices.getChildAt(2).findViewById(R.id.txtDeviceStatus)).getText().toString());

        devices.getChildAt(1).findViewById(R.id.btnRemoveDevice).performClick();

        assertTrue(waitFor(() -> devices.getChildCount() == 3));
        assertNull(Store.byId(Store.arr(Store.byId(backend.store.arr("users"), 1), "devices"), 702));
    }

    @Test
    public void theRenewalReminderIsScheduledThreeDaysBeforeAndPostsItsNotification() {
        subscribedUntil(LocalDate.now().plusDays(20));
        AccountInfoActivity screen = accountInfo();
        SwitchCompat reminder = screen.findViewById(R.id.switchRenewalReminder);
        waitFor(reminder::isChecked);
        AlarmManager alarms = screen.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(LocalDate.now().plusDays(17), java.time.Instant.ofEpochMilli(alarm.getTriggerAtMs())
                .atZone(java.time.ZoneId.systemDefault()).toLocalDate());

        screen.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        waitFor(() -> !shadowOf(screen.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        Notification n = shadowOf(screen.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Sua assinatura vence em 3 dias", n.extras.getString(Notification.EXTRA_TITLE));

        reminder.setChecked(false);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(screen.getSharedPreferences("renewal_reminder", 0).getBoolean("enabled", true));
    }
}

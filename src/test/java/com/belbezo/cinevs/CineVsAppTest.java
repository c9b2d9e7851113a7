package com.belbezo.cinevs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import apphost.AppHost;

import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.DeviceManager;
import com.belbezo.cinevs.managers.DownloadManagerHelper;
import com.belbezo.cinevs.managers.RemoteConfigManager;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.managers.TokenManager;
import com.belbezo.cinevs.models.AppSettingsResponse;

import org.junit.Test;

import java.util.Map;

public class CineVsAppTest extends AppTest {

    @Test
    public void startBuildsTheManagersTheChannelsAndAnApiAtTheBaseUrlSetting() throws Exception {
        CineVsApp app = boot();

        assertNotNull(TokenManager.getInstance());
        assertNotNull(SettingsManager.getInstance());
        assertNotNull(ThemeManager.getInstance());
        assertNotNull(AuthManager.getInstance());
        assertNotNull(DeviceManager.getInstance());
        assertNotNull(DownloadManagerHelper.instance);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        NotificationChannel push = nm.getNotificationChannel(CineVsApp.NOTIFICATION_CHANNEL_ID);
        NotificationChannel support = nm.getNotificationChannel(CineVsApp.NOTIFICATION_CHANNEL_SUPPORT_ID);
        assertEquals("Notificações", push.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, support.getImportance());
        assertEquals(backend.baseUrl(), ApiClient.getInstance().getRetrofit().baseUrl().toString());
        AppSettingsResponse settings = ApiClient.getService().getAppSettings().execute().body();
        assertEquals("Em manutenção", settings.get("maintenance_title"));
    }

    @Test
    public void theBaseUrlSettingIsTrimmedAndEndsWithASlash() {
        AppHost.writePrefs("remote_config", Map.of("base_url", "  " + backend.baseUrl().replaceAll("/$", "") + "  "));
        boot();

        assertEquals(backend.baseUrl(), RemoteConfigManager.getInstance().baseUrl);
        assertEquals(backend.baseUrl(), ApiClient.getInstance().getRetrofit().baseUrl().toString());
    }

    @Test
    public void withoutABaseUrlSettingTheApiFallsBackToThePlaceholder() {
        AppHost.writePrefs("remote_config", Map.of());
        boot();

        assertEquals("https://cdn-api.example/", RemoteConfigManager.getInstance().baseUrl);
    }
}

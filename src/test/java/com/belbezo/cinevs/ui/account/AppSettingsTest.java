package com.belbezo.cinevs.ui.account;

import static com.belbezo.cinevs.ui.account.AccountProfilesTest.accountTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.player.PlayerActivity;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class AppSettingsTest extends AppTest {

    @Test
    public void theSettingsAreStoredTheCacheClearedAndWifiOnlyPlaybackObeyed() throws Exception {
        signedInBeforeStart(1, 1);
        AccountFragment tab = accountTab(launch(new Intent(boot(), MainActivity.class)));
        tab.requireView().findViewById(R.id.menuSettings).performClick();
        AppSettingsActivity screen = launch(nextScreen());
        SwitchMaterial wifiDownload = screen.findViewById(R.id.switchWifiDownload);
        assertTrue(wifiDownload.isChecked());

        wifiDownload.setChecked(false);
        ((SwitchMaterial) screen.findViewById(R.id.switchAutoWatched)).setChecked(true);
        ((SwitchMaterial) screen.findViewById(R.id.switchWifiPlayback)).setChecked(true);
        SharedPreferences settings = screen.getSharedPreferences("cinevs_settings", 0);
        assertFalse(settings.getBoolean("wifi_only_download", true));
        assertTrue(settings.getBoolean("auto_watched", false));

        File cached = new File(screen.getCacheDir(), "old/thumb.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        screen.findViewById(R.id.btnClearCache).performClick();
        assertFalse(cached.exists());
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Cache limpo! .+ liberados\\."));

        // No Wi-Fi on this device: playback set to Wi-Fi only is refused.
        PlayerActivity player = launch(new Intent(screen, PlayerActivity.class).putExtra(PlayerActivity.EXTRA_CONTENT_ID, 1L));
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Wi-Fi necessário", ((android.widget.TextView) refused.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(player::isFinishing));
    }
}

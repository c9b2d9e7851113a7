/*
 * Drives the app settings screen, which has three Wi-Fi and auto-watched switches saved in the
 * cinevs_settings preferences. It also shows a usage bar and figures for the internal data
 * partition, plus the combined size of the internal and external cache folders with a button to
 * empty them. onCreate binds every view before loading values, so later methods assume the fields
 * are non-null. Sizes come from recursive folder walks and are rendered by formatBytes. Clearing
 * the cache refreshes both the cache label and the storage figures, and an accent color change
 * redraws the storage bar.
 */
package com.belbezo.cinevs.ui.account;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.File;
import java.util.Locale;

import com.belbezo.cinevs.utils.DurationKt;

public class AppSettingsActivity extends BaseActivity {
   private static final String KEY_AUTO_WATCHED = "auto_watched";
   private static final String KEY_WIFI_DOWNLOAD = "wifi_only_download";
   private static final String KEY_WIFI_PLAYBACK = "wifi_only_playback";
   private static final String PREFS_NAME = "cinevs_settings";
   private SwitchMaterial switchAutoWatched;
   private SwitchMaterial switchWifiDownload;
   private SwitchMaterial switchWifiPlayback;
   private TextView txtCacheSize;
   private TextView txtStorageAvailable;
   private TextView txtStorageTotal;
   private TextView txtStorageUsed;
   private View viewStorageBar;

   /**
    * Sizes are summed before deletion because afterwards the folders would report almost nothing,
    * and the toast needs the freed amount.
    */
   private void clearCache() {
      long freedBytes = this.getDirSize(this.getCacheDir());
      File externalCacheDir = this.getExternalCacheDir();
      if(externalCacheDir != null) {
         freedBytes = freedBytes + this.getDirSize(externalCacheDir);
      }

      this.deleteDir(this.getCacheDir());
      if(externalCacheDir != null) {
         this.deleteDir(externalCacheDir);
      }

      DurationKt.show(this, 1, "Cache limpo! " + this.formatBytes(freedBytes) + " liberados.");
      this.updateCacheSize();
      this.loadStorageInfo();
   }

   // Deletes the contents of the directory, keeping the directory itself.
   private void deleteDir(File dir) {
      if(dir != null && dir.exists()) {
         File[] files = dir.listFiles();
         if(files != null) {
            int count = files.length;

            for(int i = 0; i < count; ++i) {
               File file = files[i];
               // Subfolders are emptied first because File.delete removes a directory only when it
               // is empty.
               if(file.isDirectory()) {
                  this.deleteDir(file);
               }

               file.delete();
            }
         }
      }

   }

   /**
    * Steps through 1024-based units with one decimal, using the device locale for the decimal
    * separator. For example, 1536 bytes gives 1536/1024 = 1.5, shown as "1.5 KB", and 5,242,880
    * bytes gives "5.0 MB". Anything from 1024 GB up stays in GB.
    */
   private String formatBytes(long bytes) {
      if(bytes < 1024L) {
         return bytes + " B";
      } else {
         double size = (double)bytes / 1024.0D;
         if(size < 1024.0D) {
            return String.format(Locale.getDefault(), "%.1f KB", new Object[]{Double.valueOf(size)});
         } else {
            size /= 1024.0D;
            return size < 1024.0D ? String.format(Locale.getDefault(), "%.1f MB", new Object[]{Double.valueOf(size)}) : String.format(Locale.getDefault(), "%.1f GB", new Object[]{Double.valueOf(size / 1024.0D)});
         }
      }
   }

   /**
    * Recursively adds file lengths. A null or missing folder, or one whose listing fails
    * (listFiles returns null), counts as 0.
    */
   private long getDirSize(File dir) {
      long size = 0L;
      if(dir != null) {
         if(!dir.exists()) {
            return 0L;
         } else {
            File[] files = dir.listFiles();
            if(files != null) {
               int count = files.length;

               for(int i = 0; i < count; ++i) {
                  File file = files[i];
                  if(file.isDirectory()) {
                     size += this.getDirSize(file);
                  } else {
                     size += file.length();
                  }
               }
            }

            return size;
         }
      } else {
         return 0L;
      }
   }

   private void loadSettings() {
      // These defaults apply until a switch is first toggled: Wi-Fi-only download starts on, the
      // other two start off.
      SharedPreferences prefs = this.getSharedPreferences("cinevs_settings", 0);
      this.switchWifiPlayback.setChecked(prefs.getBoolean("wifi_only_playback", false));
      this.switchWifiDownload.setChecked(prefs.getBoolean("wifi_only_download", true));
      this.switchAutoWatched.setChecked(prefs.getBoolean("auto_watched", false));
   }

   /**
    * Reads the partition holding app data via StatFs. Used space is total minus available, so it
    * also counts blocks reserved for the system.
    */
   private void loadStorageInfo() {
      try {
         StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
         long totalBytes = statFs.getTotalBytes();
         long availableBytes = statFs.getAvailableBytes();
         long usedBytes = totalBytes - availableBytes;
         float usedFraction;
         // Guards the division so a zero total yields an empty bar instead of NaN.
         if(totalBytes > 0L) {
            usedFraction = (float)usedBytes / (float)totalBytes;
         } else {
            usedFraction = 0.0F;
         }

         this.txtStorageUsed.setText("Usado: " + this.formatBytes(usedBytes));
         this.txtStorageTotal.setText("Total: " + this.formatBytes(totalBytes));
         this.txtStorageAvailable.setText("Disponível: " + this.formatBytes(availableBytes));
         final float barFraction = usedFraction;
         // Size the bar once its parent has been laid out, and tint it with the accent color.
         this.viewStorageBar.post(() -> {
            View parent = (View)this.viewStorageBar.getParent();
            // Width is a share of the parent's laid-out width, kept at least 1 px. For example, a
            // 400 px parent at 0.25 used gives 100 px.
            int width = Math.max(1, (int)((float)parent.getWidth() * barFraction));
            this.viewStorageBar.getLayoutParams().width = width;
            this.viewStorageBar.requestLayout();
            int accent = ThemeManager.getInstance().currentAccent;
            GradientDrawable drawable = new GradientDrawable();
            // 8 dp corner radius converted to pixels with the screen density.
            drawable.setCornerRadius(8.0F * this.getResources().getDisplayMetrics().density);
            drawable.setColor(accent);
            this.viewStorageBar.setBackground(drawable);
         });
      } catch (Exception e) {
         this.txtStorageUsed.setText("Usado: indisponível");
         this.txtStorageTotal.setText("Total: indisponível");
         this.txtStorageAvailable.setText("Disponível: indisponível");
      }
   }

   private void setupClearCache() {
      this.updateCacheSize();
      this.findViewById(R.id.btnClearCache).setOnClickListener((view) -> {
         this.clearCache();
      });
   }

   /**
    * Every change is saved immediately with apply(), one key per switch, matching the keys and
    * store read in loadSettings.
    */
   private void setupToggles() {
      this.switchWifiPlayback.setOnCheckedChangeListener((button, isChecked) -> {
         this.getSharedPreferences("cinevs_settings", 0).edit().putBoolean("wifi_only_playback", isChecked).apply();
      });
      this.switchWifiDownload.setOnCheckedChangeListener((button, isChecked) -> {
         this.getSharedPreferences("cinevs_settings", 0).edit().putBoolean("wifi_only_download", isChecked).apply();
      });
      this.switchAutoWatched.setOnCheckedChangeListener((button, isChecked) -> {
         this.getSharedPreferences("cinevs_settings", 0).edit().putBoolean("auto_watched", isChecked).apply();
      });
   }

   private void updateCacheSize() {
      // Same internal-plus-external sum as clearCache; the external folder is skipped when
      // getExternalCacheDir returns null.
      long cacheSize = this.getDirSize(this.getCacheDir());
      File externalCacheDir = this.getExternalCacheDir();
      long totalSize = cacheSize;
      if(externalCacheDir != null) {
         totalSize = cacheSize + this.getDirSize(externalCacheDir);
      }

      TextView cacheSizeView = this.txtCacheSize;
      StringBuilder text = new StringBuilder("Cache atual: ");
      text.append(this.formatBytes(totalSize));
      cacheSizeView.setText(text.toString());
   }

   @Override
   public void onAccentColorChanged(int color) {
      this.loadStorageInfo();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_app_settings);
      ((ImageButton)this.findViewById(R.id.btnBack)).setOnClickListener((view) -> {
         this.finish();
      });
      this.switchWifiPlayback = (SwitchMaterial)this.findViewById(R.id.switchWifiPlayback);
      this.switchWifiDownload = (SwitchMaterial)this.findViewById(R.id.switchWifiDownload);
      this.switchAutoWatched = (SwitchMaterial)this.findViewById(R.id.switchAutoWatched);
      this.viewStorageBar = this.findViewById(R.id.viewStorageBar);
      this.txtStorageUsed = (TextView)this.findViewById(R.id.txtStorageUsed);
      this.txtStorageTotal = (TextView)this.findViewById(R.id.txtStorageTotal);
      this.txtStorageAvailable = (TextView)this.findViewById(R.id.txtStorageAvailable);
      this.txtCacheSize = (TextView)this.findViewById(R.id.txtCacheSize);
      // Order matters: views are bound first, and switch states are restored before their
      // listeners exist, so the restore does not write back to preferences.
      this.loadSettings();
      this.setupToggles();
      this.loadStorageInfo();
      // Also fills in the initial cache size label before wiring the button.
      this.setupClearCache();
   }
}

// The host side of running the app here: Robolectric stands in for the device. AppHost starts the backend
// stand-in, points the app's remote_config/base_url setting at it before CineVsApp starts, drives the main
// looper while the app waits for the network, follows the screens the app opens, and reads what they show.
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.belbezo.cinevs.api.ApiClient;
import com.bumptech.glide.Glide;
import com.github.penfeizhou.animation.executor.FrameDecoderExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class AppHost {

    public static final String PACKAGE = "com.belbezo.cinevs";

    /** App classes whose static singletons survive between runs in one Robolectric sandbox. */
    private static final String[] SINGLETONS = {
            "com.belbezo.cinevs.CineVsApp", "com.belbezo.cinevs.managers.TokenManager",
            "com.belbezo.cinevs.managers.SettingsManager", "com.belbezo.cinevs.managers.ThemeManager",
            "com.belbezo.cinevs.managers.RemoteConfigManager", "com.belbezo.cinevs.managers.AuthManager",
            "com.belbezo.cinevs.managers.DeviceManager", "com.belbezo.cinevs.managers.DownloadManagerHelper",
            "com.belbezo.cinevs.managers.DownloadDbHelper", "com.belbezo.cinevs.managers.IptvFavoritesManager",
            "com.belbezo.cinevs.managers.WatchProgressStore", "com.belbezo.cinevs.navigation.DeepLinkRouter",
            "com.belbezo.cinevs.managers.NotificationBadgeManager",
    };

    private static Backend backend;

    private AppHost() {
    }

    /** The backend stand-in, started once per JVM on a free localhost port. */
    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    /**
     * Before CineVsApp starts (the test or run uses a lazily created application): forget the
     * singletons of an earlier run and point remote_config/base_url at the backend stand-in.
     */
    public static void prepare(String baseUrl) {
        resetSingletons();
        // This device has no system Credential Manager service: sign-in goes to the manifest's provider.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        retrofitOnTheMainThread();
        writePrefs("remote_config", Map.of("base_url", baseUrl));
        passThroughVideoDecoders();
    }

    /**
     * Retrofit picks the thread of its callbacks from the VM's name: on the device (Dalvik) the main
     * looper, as the app expects; here it sees the JDK's name unless its Platform starts under the device's.
     */
    private static void retrofitOnTheMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * The device's video decoders: Robolectric has none, so H.264 gets a pass-through codec (Robolectric's
     * ShadowMediaCodec and ShadowMediaCodecList) and ExoPlayer plays the clips, video only, on the clock that
     * {@link #idle}/{@link #waitFor} drive. No audio decoder is offered: the audio track stays unselected.
     */
    public static void passThroughVideoDecoders() {
        String name = "host.passthrough.avc";
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = CodecProfileLevel.AVCProfileHigh;
        level.level = CodecProfileLevel.AVCLevel52;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false)
                        .setProfileLevels(new CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(200_000, 200_000, (in, out) -> out.put(in)));
    }

    /** Writes a SharedPreferences file of the app before it starts (strings, booleans, ints, longs). */
    public static void writePrefs(String name, Map<String, ?> values) {
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
        for (Map.Entry<String, ?> e : values.entrySet()) {
            Object v = e.getValue();
            String k = escape(e.getKey());
            if (v instanceof Boolean) xml.append("    <boolean name=\"").append(k).append("\" value=\"").append(v).append("\" />\n");
            else if (v instanceof Integer) xml.append("    <int name=\"").append(k).append("\" value=\"").append(v).append("\" />\n");
            else if (v instanceof Long) xml.append("    <long name=\"").append(k).append("\" value=\"").append(v).append("\" />\n");
            else xml.append("    <string name=\"").append(k).append("\">").append(escape(String.valueOf(v))).append("</string>\n");
        }
        xml.append("</map>\n");
        try {
            Path dir = RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir").resolve("shared_prefs");
            Files.createDirectories(dir);
            Files.write(dir.resolve(name + ".xml"), xml.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Starts CineVsApp (its onCreate runs now) and returns it. */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != started) {
            started = app;
            startProviders(app);
        }
        return app;
    }

    private static Application started;

    /** As the device does when the app's process starts, the manifest's content providers are created (Firebase's among them). */
    private static void startProviders(Application app) {
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
                ContentProviderClient c = app.getContentResolver().acquireContentProviderClient(p.authority);
                if (c != null) c.close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's API client of this run, or null before CineVsApp made it. */
    private static ApiClient apiClient() {
        try {
            Field api = ApiClient.class.getDeclaredField("instance");
            api.setAccessible(true);
            return (ApiClient) api.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * At a run's end its calls still on the way are cancelled and their answers, and Glide's, run now on this
     * run's main looper: Robolectric runs that looper while it sets the next run up, before the device is
     * there, and an answer landing then fails that run.
     */
    public static void endRun() {
        ApiClient client = apiClient();
        if (client != null) {
            okhttp3.Dispatcher calls = client.getOkHttpClient().dispatcher();
            waitFor(() -> {
                calls.cancelAll();
                return calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            }, 5_000);
        }
        // After the looper's last frames: a list bound then still loads its images through Glide.
        Glide.tearDown();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void resetSingletons() {
        // The earlier run's calls still on the way would answer into this run (a 401 there logs it out).
        ApiClient client = apiClient();
        if (client != null) client.getOkHttpClient().dispatcher().cancelAll();
        for (String name : SINGLETONS) {
            try {
                Class<?> c = Class.forName(name);
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            // The threads that animate the earlier run's images end with it.
            Field group = FrameDecoderExecutor.class.getDeclaredField("mHandlerThreadGroup");
            group.setAccessible(true);
            List<?> threads = (List<?>) group.get(FrameDecoderExecutor.getInstance());
            for (Object t : threads) ((HandlerThread) t).quit();
            threads.clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Glide too: its disk cache lives in the data folder of the earlier run.
        Glide.tearDown();
        ApiClient.reset();
    }

    // ── time and the network ────────────────────────────────────────────────

    /** Runs what is due on the main looper, letting the emulated clock go on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Drives the main looper (50 ms steps) until the condition holds; false after timeoutMs of real time. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    // ── screens ─────────────────────────────────────────────────────────────

    /** Creates, starts and resumes the activity of the intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started, or null (waits up to timeoutMs while driving the looper). */
    public static Intent nextStarted(long timeoutMs) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null, timeoutMs);
        return found[0];
    }

    /** The texts a user sees on the activity (and on a dialog shown over it), one per line. */
    public static String visibleText(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            out.add("[dialog]");
            collect(d.getWindow().getDecorView(), out);
        }
        return String.join("\n", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            if ((s == null || s.length() == 0) && v instanceof EditText && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (s != null && s.toString().trim().length() > 0) out.add(s.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the activity's window (1080x1920 when not laid out yet) into target/screens/name.png. */
    public static File screenshot(Activity activity, String name) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}

/*
 * Gathers four general-purpose fields that different constructors and methods fill with unrelated
 * objects. One constructor records a flow's upstream, buffer size, overflow policy and coroutine
 * context. Another builds an HMAC tagger: the algorithm name, the key, a per-thread Mac holder and
 * the maximum tag length feed zza. getInstance builds one shared request client with a
 * single-thread scheduler, and enqueue hands requests to its current connection. onSuccess
 * registers Cast session listeners, and the set* methods drive a Paint held in upstream, so each
 * instance must only be used through the methods matching how it was built.
 */
package kotlinx.coroutines.flow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.compose.ui.graphics.BlendModeColorFilter;
import androidx.compose.ui.graphics.Brush;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cloudmessaging.zzp;
import com.google.android.gms.cloudmessaging.zzr;
import com.google.android.gms.common.internal.zzae;
import com.google.android.gms.internal.cast.zzaf;
import com.google.android.gms.internal.cast.zzbn;
import com.google.android.gms.internal.cast.zzh;
import com.google.android.gms.internal.cast.zzj;
import com.google.android.gms.internal.cast.zzk;
import com.google.android.gms.internal.cast.zzl;
import com.google.android.gms.internal.cast.zzt;
import com.google.android.gms.internal.cast.zzx;
import com.google.android.gms.internal.pal.zzdq;
import com.google.android.gms.internal.pal.zzpt;
import com.google.android.gms.internal.pal.zzrj;
import com.google.android.gms.internal.pal.zzym;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.zzw;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.channels.BufferOverflow;

public final class SharingConfig implements OnSuccessListener, zzrj {
    /**
     * Lazily created by getInstance under the class lock; later calls return it unchanged.
     */
    public static SharingConfig instance;
    public Object context;
    public int extraBufferCapacity;
    public Object onBufferOverflow;
    public Object upstream;

    public SharingConfig(int i, CoroutineContext coroutineContext, BufferOverflow bufferOverflow, Flow flow) {
        this.upstream = flow;
        this.extraBufferCapacity = i;
        this.onBufferOverflow = bufferOverflow;
        this.context = coroutineContext;
    }

    /**
     * Fails with GeneralSecurityException when zzpt.zza_5(2) is false, before any key or algorithm
     * check runs.
     */
    public SharingConfig(String str, SecretKeySpec secretKeySpec) throws GeneralSecurityException {
        ThreadLocal threadLocalMac = new zzym(this);
        this.upstream = threadLocalMac;
        if (!zzpt.zza_5(2)) {
            throw new GeneralSecurityException("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.");
        }
        this.onBufferOverflow = str;
        this.context = secretKeySpec;
        // A 15-byte key is rejected here, a 16-byte key passes.
        if (secretKeySpec.getEncoded().length < 16) {
            throw new InvalidAlgorithmParameterException("key size too small, need at least 16 bytes");
        }
        // Maximum tag length in bytes for the chosen algorithm
        switch (str) {
            case "HMACSHA1":
                this.extraBufferCapacity = 20;
                break;
            case "HMACSHA224":
                this.extraBufferCapacity = 28;
                break;
            case "HMACSHA256":
                this.extraBufferCapacity = 32;
                break;
            case "HMACSHA384":
                this.extraBufferCapacity = 48;
                break;
            case "HMACSHA512":
                this.extraBufferCapacity = 64;
                break;
            default:
                // String switch matching is exact and case-sensitive, so "HmacSHA256" lands here
                // and throws.
                throw new NoSuchAlgorithmException("unknown Hmac algorithm: ".concat(str));
        }
        // Runs only after every field is set, so this thread's holder value is made during
        // construction rather than on the first zza call.
        threadLocalMac.get();
    }

    public SharingConfig() {
    }

    /**
     * Only the first caller's context matters; its application context is stored, and the
     * scheduler has exactly one thread.
     */
    public static synchronized SharingConfig getInstance(Context context) {
        if (instance == null) {
            ScheduledExecutorService scheduledExecutorService = Executors.unconfigurableScheduledExecutorService(
                    Executors.newScheduledThreadPool(1, new zzdq("MessengerIpcClient")));
            SharingConfig sharingConfig = new SharingConfig();
            sharingConfig.context = new zzp(sharingConfig);
            sharingConfig.extraBufferCapacity = 1;
            sharingConfig.onBufferOverflow = scheduledExecutorService;
            sharingConfig.upstream = context.getApplicationContext();
            instance = sharingConfig;
        }
        return instance;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        zzl prefsTracker;
        Bundle bundle = (Bundle) obj;
        zzh host = (zzh) this.upstream;
        SessionManager sessionManager = host.zzf;
        // Throws before any listener is added when the host has no session manager.
        zzae.checkNotNull(sessionManager);
        int i = this.extraBufferCapacity;
        String str = (String) this.onBufferOverflow;
        zzbn listenerHub = host.zzg;
        if (i == 3 || i == 2) {
            zzaf helper = host.zzh;
            zzx sessionTracker = new zzx(host, helper, str);
            sessionManager.addSessionManagerListener(new zzt(sessionTracker), CastSession.class);
            // With no hub, the tracker is only attached to the session manager.
            if (listenerHub != null) {
                listenerHub.zzl(new zzk(sessionTracker, 1));
            }
        }
        if (i == 1 || i == 2) {
            SharedPreferences sharedPreferences = (SharedPreferences) this.context;
            Object staticField = zzl.zza;
            prefsTracker = new zzl(sharedPreferences, host, host.zzh, bundle, str);
            sessionManager.addSessionManagerListener(new zzj(prefsTracker, 0), CastSession.class);
            if (listenerHub != null) {
                listenerHub.zzl(new zzk(prefsTracker, 0));
            }
        }
    }

    /**
     * Scales 0..1 to 0..255 with half-to-even rounding: 0.5 gives 127.5, which rounds to 128.
     */
    public void setAlpha(float f) {
        ((Paint) this.upstream).setAlpha((int) (float) Math.rint(f * 255.0f));
    }

    public void setBlendMode_s9anfk8(int i) {
        // The last mode is cached in extraBufferCapacity, so repeating the same mode skips
        // touching the Paint.
        if (this.extraBufferCapacity != i) {
            this.extraBufferCapacity = i;
            // API 29 and later take a native blend mode; older releases fall back to a PorterDuff
            // transfer mode.
            if (Build.VERSION.SDK_INT >= 29) {
                ((Paint) this.upstream).setBlendMode(Brush.toAndroidBlendMode_s9anfk8(i));
            } else {
                ((Paint) this.upstream).setXfermode(new PorterDuffXfermode(Brush.toPorterDuffMode_s9anfk8(i)));
            }
        }
    }

    public void setColor_8_81llA(long j) {
        ((Paint) this.upstream).setColor(Brush.toArgb_8_81llA(j));
    }

    public void setColorFilter(BlendModeColorFilter blendModeColorFilter) {
        // Keeps the wrapper for later reads; a null argument clears the Paint's filter.
        this.context = blendModeColorFilter;
        ColorFilter filter = blendModeColorFilter != null ? blendModeColorFilter.nativeColorFilter : null;
        ((Paint) this.upstream).setColorFilter(filter);
    }

    public void setStyle_k9PVt8s(int i) {
        ((Paint) this.upstream).setStyle(i == 1 ? Paint.Style.STROKE : Paint.Style.FILL);
    }

    @Override // com.google.android.gms.internal.pal.zzrj
    public byte[] zza(int i, byte[] bArr) throws InvalidAlgorithmParameterException {
        Mac mac;
        if (i > this.extraBufferCapacity) {
            // A negative i passes this check but makes Arrays.copyOf throw.
            throw new InvalidAlgorithmParameterException("tag size too big");
        }
        ThreadLocal threadLocal = (zzym) this.upstream;
        ((Mac) threadLocal.get()).update(bArr);
        mac = (Mac) threadLocal.get();
        return Arrays.copyOf(mac.doFinal(), i);
    }

    public synchronized zzw enqueue(zzr request) {
        // Level 3 is Log.DEBUG, so the request text is only built when debug logging is on.
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            Log.d("MessengerIpcClient", "Queueing ".concat(request.toString()));
        }
        // If the current connection refuses the request, a fresh connection replaces it and takes
        // the request; the caller gets the zzw stored in the request.
        if (!((zzp) this.context).zzg(request)) {
            zzp connection = new zzp(this);
            this.context = connection;
            connection.zzg(request);
        }
        return request.zzb.zza;
    }
}

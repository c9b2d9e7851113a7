/*
 * A remote call that sends the zza value of its zzbr to the zzah service through zzj, then calls
 * zze, each with metadata from the same compliance options, and completes the task with a null
 * result.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.ComplianceOptions;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.cast.internal.zzy;
import com.google.android.gms.cast.internal.zzah;

public final class zzbc implements RemoteCall {
    public final zzbr zza;
    
    public zzbc(zzbr instance) {
        this.zza = instance;
    }

    @Override
    public final void accept(Object target, Object taskSource) {
        try {
            zzy client = (zzy)target;
            TaskCompletionSource source = (TaskCompletionSource)taskSource;
            client.getContext();
            ComplianceOptions options = new ComplianceOptions(-1, -1, 0, true);
            ((zzah) client.getService()).zzj(this.zza.zza, ApiMetadata.fromComplianceOptions(options));
            ((zzah) client.getService()).zze(ApiMetadata.fromComplianceOptions(options));
            source.setResult(null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

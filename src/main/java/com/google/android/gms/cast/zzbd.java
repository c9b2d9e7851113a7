/*
 * A remote call that invokes zzq on the zzah service of the zzy client, passing API metadata from
 * fixed compliance options, and then completes the task with Boolean.TRUE.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.ComplianceOptions;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.cast.internal.zzy;
import com.google.android.gms.cast.internal.zzah;

public final class zzbd implements RemoteCall {
    @Override
    public final void accept(Object target, Object taskSource) {
        try {
            zzy client = (zzy)target;
            TaskCompletionSource source = (TaskCompletionSource)taskSource;
            int unused = zzbr.zzf;
            client.getContext();
            ComplianceOptions options = new ComplianceOptions(-1, -1, 0, true);
            ((zzah)((BaseGmsClient) client).getService()).zzq(ApiMetadata.fromComplianceOptions(options));
            // When this line is reached the result is always TRUE rather than a value from zzq; if
            // zzq or a cast throws, the line is skipped and the exception is rethrown unchecked.
            source.setResult(Boolean.TRUE);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

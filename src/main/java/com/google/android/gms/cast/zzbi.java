/*
 * Builds the zzy client for the Cast API from the caller's CastOptions, passing the context,
 * looper, settings and callbacks straight through.
 */
package com.google.android.gms.cast;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.zzae;
import com.google.android.gms.cast.internal.zzy;

final class zzbi extends Api.AbstractClientBuilder {
    public zzbi() {}

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object apiOptions, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        Cast.CastOptions options = (Cast.CastOptions)apiOptions;
        // The options are checked before their zza, zzd, zzc and zze fields are read, so a missing
        // CastOptions fails with this message rather than a later bare null dereference.
        zzae.checkNotNull(options, "Setting the API options is required.");
        return new zzy(context, looper, settings, options.zza, options.zzd, options.zzc, options.zze, callbacks, listener);
    }
}

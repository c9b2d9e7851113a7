/*
 * Exposes one shared pool whose zza store starts as an empty Kotlin ArrayDeque, set when the class
 * loads.
 */
package kotlinx.serialization.json.internal;

import com.google.android.gms.internal.pal.zzms;

import kotlin.collections.ArrayDeque;

public final class CharArrayPool extends zzms {
    public static final CharArrayPool INSTANCE;

    static {
        CharArrayPool pool = new CharArrayPool();
        pool.zza = new ArrayDeque();
        INSTANCE = pool;
    }
}

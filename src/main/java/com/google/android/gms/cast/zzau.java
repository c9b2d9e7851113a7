/*
 * Rebuilds a zzat from a Parcel. It walks the tagged fields up to the end offset returned by the
 * header check, reads fields 2 and 3 as zzar objects through zzar.CREATOR, and skips any other
 * field.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.ResultKt;

public final class zzau implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ResultKt.validateObjectHeader(parcel);
        zzar first = null;
        zzar second = null;
        while(parcel.dataPosition() < end)
        {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id; a field that
            // never appears leaves its slot null.
            switch((char)header)
            {
            default:
                ResultKt.skipUnknownField(header, parcel);
                break;

            case 2: // '\002'
                first = (zzar)ResultKt.createParcelable(parcel, header, zzar.CREATOR);
                break;

            case 3: // '\003'
                second = (zzar)ResultKt.createParcelable(parcel, header, zzar.CREATOR);
                break;
            }
        }
        ResultKt.ensureAtEnd(end, parcel);
        return new zzat(first, second);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzat[i];
    }
}

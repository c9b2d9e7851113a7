/*
 * Rebuilds a MediaLiveSeekableRange from a parcel. It reads fields 2 and 3 as longs and fields 4
 * and 5 as booleans until the end offset from the header, then passes them to the constructor in
 * id order. Missing fields stay 0 or false.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.ResultKt;

public final class zzbx implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ResultKt.validateObjectHeader(parcel);
        boolean booleanField4 = false;
        boolean booleanField5 = false;
        long longField2 = 0;
        long longField3 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            // Nested inequality tests work like a switch: ids 2 to 5 each reach one reader, and
            // any other id falls through to skipUnknownField.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        if (fieldId != 5) {
                            ResultKt.skipUnknownField(readInt, parcel);
                        } else {
                            booleanField5 = ResultKt.readBoolean(readInt, parcel);
                        }
                    } else {
                        booleanField4 = ResultKt.readBoolean(readInt, parcel);
                    }
                } else {
                    longField3 = ResultKt.readLong(readInt, parcel);
                }
            } else {
                longField2 = ResultKt.readLong(readInt, parcel);
            }
        }
        // Confirms the position matches the end offset after the last field.
        ResultKt.ensureAtEnd(validateObjectHeader, parcel);
        // The two longs come before the two booleans, matching ids 2, 3, 4 and 5.
        return new MediaLiveSeekableRange(longField2, longField3, booleanField4, booleanField5);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new MediaLiveSeekableRange[size];
    }
}

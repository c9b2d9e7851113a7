/*
 * Rebuilds an AdBreakStatus from a parcel. Fields 2, 3 and 6 are read as longs and fields 4 and 5
 * as strings until the end offset from the header. The values go to the constructor in id order. A
 * field that never appears keeps 0 or null, and a repeated id keeps its last value.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.ResultKt;

public final class zzc implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String stringField5 = null;
        // The end offset bounds the loop. Reading of fields starts only after the header has been
        // read.
        int validateObjectHeader = ResultKt.validateObjectHeader(parcel);
        long longField2 = 0;
        long longField3 = 0;
        long longField6 = 0;
        String stringField4 = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            // Ids are checked from 2 up to 6, and any id not matched ends up skipped.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        if (fieldId != 5) {
                            if (fieldId != 6) {
                                ResultKt.skipUnknownField(readInt, parcel);
                            } else {
                                longField6 = ResultKt.readLong(readInt, parcel);
                            }
                        } else {
                            stringField5 = ResultKt.createString(readInt, parcel);
                        }
                    } else {
                        stringField4 = ResultKt.createString(readInt, parcel);
                    }
                } else {
                    longField3 = ResultKt.readLong(readInt, parcel);
                }
            } else {
                longField2 = ResultKt.readLong(readInt, parcel);
            }
        }
        // Checks that the loop ended exactly at the end offset.
        ResultKt.ensureAtEnd(validateObjectHeader, parcel);
        // longField6 is passed last, after the two strings, so the argument order follows ids 2
        // through 6.
        return new AdBreakStatus(longField2, longField3, stringField4, stringField5, longField6);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new AdBreakStatus[size];
    }
}

/*
 * Rebuilds a MediaError from a parcel. It reads an object header that yields the end offset of
 * this object's data, then reads tagged fields until the parcel position reaches that offset,
 * keeping each value by its field id. It then passes the collected values to the MediaError
 * constructor. Fields may arrive in any order, and a field that never appears keeps its null or
 * zero default.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.internal.CastUtils;

import kotlin.ResultKt;

public final class zzbv implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String stringField2 = null;
        // The returned value is the end offset of this object, used as the loop bound and later
        // handed to ensureAtEnd.
        int validateObjectHeader = ResultKt.validateObjectHeader(parcel);
        Integer integerField4 = null;
        long longField3 = 0;
        String stringField5 = null;
        String jsonString = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // The char cast keeps only the low 16 bits of the header, which is the field id; each
            // reader still gets the whole header int.
            char fieldId = (char) readInt;
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        if (fieldId != 5) {
                            if (fieldId != 6) {
                                // Ids outside 2–6 are skipped instead of ending the loop, so extra
                                // fields do not break reading.
                                ResultKt.skipUnknownField(readInt, parcel);
                            } else {
                                jsonString = ResultKt.createString(readInt, parcel);
                            }
                        } else {
                            stringField5 = ResultKt.createString(readInt, parcel);
                        }
                    } else {
                        integerField4 = ResultKt.readIntegerObject(readInt, parcel);
                    }
                } else {
                    longField3 = ResultKt.readLong(readInt, parcel);
                }
            } else {
                stringField2 = ResultKt.createString(readInt, parcel);
            }
        }
        ResultKt.ensureAtEnd(validateObjectHeader, parcel);
        // Field 6 is kept as raw text during the loop and converted to a JSON object only here, so
        // when it is absent the conversion is called with null.
        return new MediaError(stringField2, longField3, integerField4, stringField5,
                CastUtils.jsonStringToJsonObject(jsonString));
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Every slot starts as null; the framework fills them.
        return new MediaError[size];
    }
}

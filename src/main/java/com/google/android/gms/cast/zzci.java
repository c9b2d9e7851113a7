/*
 * Rebuilds a MediaQueueItem from a parcel. Field 2 is a nested MediaInfo, field 3 an int, field 4
 * a boolean, fields 5 to 7 doubles, field 8 a long array and field 9 a string. Fields are read
 * until the end offset from the header and then passed to the constructor in id order.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.ResultKt;

public final class zzci implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ResultKt.validateObjectHeader(parcel);
        MediaInfo mediaInfo = null;
        long[] longArrayField8 = null;
        String stringField9 = null;
        // The three doubles default to 0.0, the boolean to false and the int to 0 when their ids
        // are absent.
        double doubleField5 = 0.0d;
        double doubleField6 = 0.0d;
        double doubleField7 = 0.0d;
        boolean booleanField4 = false;
        int intField3 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // Each header selects one field. If an id appears twice, the later value replaces the
            // earlier one.
            switch ((char) readInt) {
                case 2:
                    // The nested MediaInfo is rebuilt through its creator from the bytes that
                    // follow the header.
                    mediaInfo = (MediaInfo) ResultKt.createParcelable(parcel, readInt, MediaInfo.CREATOR);
                    break;
                case 3:
                    intField3 = ResultKt.readInt(readInt, parcel);
                    break;
                case 4:
                    booleanField4 = ResultKt.readBoolean(readInt, parcel);
                    break;
                case 5:
                    doubleField5 = ResultKt.readDouble(readInt, parcel);
                    break;
                case 6:
                    doubleField6 = ResultKt.readDouble(readInt, parcel);
                    break;
                case 7:
                    doubleField7 = ResultKt.readDouble(readInt, parcel);
                    break;
                case 8:
                    longArrayField8 = ResultKt.createLongArray(readInt, parcel);
                    break;
                case 9:
                    stringField9 = ResultKt.createString(readInt, parcel);
                    break;
                default:
                    // Unknown ids are skipped instead of failing the read.
                    ResultKt.skipUnknownField(readInt, parcel);
                    break;
            }
        }
        // Confirms the position matches the end offset after all fields are read.
        ResultKt.ensureAtEnd(validateObjectHeader, parcel);
        // doubleField5, doubleField6 and doubleField7 are passed in that order, matching ids 5, 6
        // and 7; since all three share a type, a swap would not be caught by the compiler.
        return new MediaQueueItem(mediaInfo, intField3, booleanField4, doubleField5, doubleField6, doubleField7, longArrayField8, stringField9);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new MediaQueueItem[size];
    }
}

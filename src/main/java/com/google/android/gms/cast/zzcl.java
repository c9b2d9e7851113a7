/*
 * Rebuilds a MediaTrack from a parcel. It reads field 2 as a long, fields 3 and 8 as ints, fields
 * 4 to 7 as strings, field 9 as a string list and field 10 as JSON text, until the end offset from
 * the header. The values then go to the constructor in id order, with the JSON text converted to
 * an object at that point.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.internal.CastUtils;

import java.util.ArrayList;

import kotlin.ResultKt;

public final class zzcl implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String jsonString = null;
        // The end offset bounds the loop and is checked again by ensureAtEnd.
        int validateObjectHeader = ResultKt.validateObjectHeader(parcel);
        String stringField4 = null;
        String stringField5 = null;
        String stringField6 = null;
        String stringField7 = null;
        ArrayList stringList = null;
        int intField3 = 0;
        int intField8 = 0;
        long longField2 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // Each header's low 16 bits choose the field, and the full header goes to the reader.
            switch ((char) readInt) {
                case 2:
                    longField2 = ResultKt.readLong(readInt, parcel);
                    break;
                case 3:
                    intField3 = ResultKt.readInt(readInt, parcel);
                    break;
                case 4:
                    stringField4 = ResultKt.createString(readInt, parcel);
                    break;
                case 5:
                    stringField5 = ResultKt.createString(readInt, parcel);
                    break;
                case 6:
                    stringField6 = ResultKt.createString(readInt, parcel);
                    break;
                case 7:
                    stringField7 = ResultKt.createString(readInt, parcel);
                    break;
                case 8:
                    intField8 = ResultKt.readInt(readInt, parcel);
                    break;
                case 9:
                    // Field 9 is read as a list of strings, or stays null when absent.
                    stringList = ResultKt.createStringList(readInt, parcel);
                    break;
                case 10:
                    // Field 10 is kept as raw text during the loop; conversion happens only after
                    // every field has been read.
                    jsonString = ResultKt.createString(readInt, parcel);
                    break;
                default:
                    // Unknown ids are skipped, so only ids 2 to 10 affect the result.
                    ResultKt.skipUnknownField(readInt, parcel);
                    break;
            }
        }
        // Checks that the position matches the end offset.
        ResultKt.ensureAtEnd(validateObjectHeader, parcel);
        // The JSON text is converted here and passed last, after the string list, following id
        // order.
        return new MediaTrack(longField2, intField3, stringField4, stringField5, stringField6, stringField7, intField8, stringList, CastUtils.jsonStringToJsonObject(jsonString));
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new MediaTrack[size];
    }
}

/*
 * Rebuilds a MediaLoadRequestData from a parcel by reading tagged fields 2 to 13 until the end
 * offset from the object header. Fields 2 and 3 are nested objects built through their own
 * creators. The remaining fields are a Boolean object, a long, a double, a long array, five
 * strings and a final long. All values go to the constructor in ascending id order.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.ResultKt;

public final class zzca implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String stringField8 = null;
        int validateObjectHeader = ResultKt.validateObjectHeader(parcel);
        MediaInfo mediaInfo = null;
        MediaQueueData mediaQueueData = null;
        // Field 4 is read as a Boolean object, not a primitive, so it remains null when absent
        // instead of defaulting to false.
        Boolean booleanField4 = null;
        long[] longArrayField7 = null;
        String stringField9 = null;
        String stringField10 = null;
        String stringField12 = null;
        String stringField11 = null;
        long longField13 = 0;
        double doubleField6 = 0.0d;
        long longField5 = 0;
        // Fields can come in any order. Each header selects exactly one reader or the skip.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case 2:
                    // Field 2 is rebuilt through the MediaInfo creator from the bytes at the
                    // current position.
                    mediaInfo = (MediaInfo) ResultKt.createParcelable(parcel, readInt, MediaInfo.CREATOR);
                    break;
                case 3:
                    mediaQueueData = (MediaQueueData) ResultKt.createParcelable(parcel, readInt, MediaQueueData.CREATOR);
                    break;
                case 4:
                    booleanField4 = ResultKt.readBooleanObject(readInt, parcel);
                    break;
                case 5:
                    longField5 = ResultKt.readLong(readInt, parcel);
                    break;
                case 6:
                    doubleField6 = ResultKt.readDouble(readInt, parcel);
                    break;
                case 7:
                    // Field 7 becomes a long array, or stays null when the field is missing.
                    longArrayField7 = ResultKt.createLongArray(readInt, parcel);
                    break;
                case 8:
                    stringField8 = ResultKt.createString(readInt, parcel);
                    break;
                case 9:
                    stringField9 = ResultKt.createString(readInt, parcel);
                    break;
                case 10:
                    stringField10 = ResultKt.createString(readInt, parcel);
                    break;
                case 11:
                    stringField11 = ResultKt.createString(readInt, parcel);
                    break;
                case 12:
                    stringField12 = ResultKt.createString(readInt, parcel);
                    break;
                case 13:
                    longField13 = ResultKt.readLong(readInt, parcel);
                    break;
                default:
                    // Unknown ids are skipped, so only ids 2 to 13 affect the result.
                    ResultKt.skipUnknownField(readInt, parcel);
                    break;
            }
        }
        // Confirms the position matches the end offset once all fields are read.
        ResultKt.ensureAtEnd(validateObjectHeader, parcel);
        // stringField11 is passed before stringField12, even though the locals are declared in the
        // other order; the argument order follows the ids.
        return new MediaLoadRequestData(mediaInfo, mediaQueueData, booleanField4, longField5, doubleField6, longArrayField7, stringField8, stringField9, stringField10, stringField11, stringField12, longField13);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new MediaLoadRequestData[size];
    }
}

/*
 * Rebuilds a MediaQueueData from a parcel by reading tagged fields 2 to 11 until the end offset
 * from the object header. Field 6 is a nested MediaQueueContainerMetadata and field 8 is a list of
 * MediaQueueItem, each built through its own creator. The other fields are strings, ints, one long
 * and one boolean. All values go to the constructor in ascending id order.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import kotlin.ResultKt;

public final class zzcg implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        MediaQueueContainerMetadata mediaQueueContainerMetadata = null;
        // The end offset read here bounds the loop and is checked again after it.
        int validateObjectHeader = ResultKt.validateObjectHeader(parcel);
        ArrayList queueItems = null;
        long longField10 = 0;
        String stringField2 = null;
        String stringField3 = null;
        String stringField5 = null;
        int intField4 = 0;
        int intField7 = 0;
        int intField9 = 0;
        boolean booleanField11 = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header pick the field, and the full header goes to the
            // reader.
            switch ((char) readInt) {
                case 2:
                    stringField2 = ResultKt.createString(readInt, parcel);
                    break;
                case 3:
                    stringField3 = ResultKt.createString(readInt, parcel);
                    break;
                case 4:
                    intField4 = ResultKt.readInt(readInt, parcel);
                    break;
                case 5:
                    stringField5 = ResultKt.createString(readInt, parcel);
                    break;
                case 6:
                    // Field 6 is rebuilt through the MediaQueueContainerMetadata creator; it stays
                    // null if the id never appears.
                    mediaQueueContainerMetadata = (MediaQueueContainerMetadata) ResultKt.createParcelable(parcel, readInt, MediaQueueContainerMetadata.CREATOR);
                    break;
                case 7:
                    intField7 = ResultKt.readInt(readInt, parcel);
                    break;
                case 8:
                    // Each element of field 8 is rebuilt with the MediaQueueItem creator.
                    queueItems = ResultKt.createTypedList(parcel, readInt, MediaQueueItem.CREATOR);
                    break;
                case 9:
                    intField9 = ResultKt.readInt(readInt, parcel);
                    break;
                case 10:
                    longField10 = ResultKt.readLong(readInt, parcel);
                    break;
                case 11:
                    booleanField11 = ResultKt.readBoolean(readInt, parcel);
                    break;
                default:
                    // Ids outside 2 to 11 are skipped and do not change any value.
                    ResultKt.skipUnknownField(readInt, parcel);
                    break;
            }
        }
        // Checks that the loop ended exactly at the end offset.
        ResultKt.ensureAtEnd(validateObjectHeader, parcel);
        // Arguments follow ids 2 to 11, so the nested container object is fifth and the list is
        // seventh.
        return new MediaQueueData(stringField2, stringField3, intField4, stringField5, mediaQueueContainerMetadata, intField7, queueItems, intField9, longField10, booleanField11);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new MediaQueueData[size];
    }
}

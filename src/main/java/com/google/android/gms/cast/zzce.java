/*
 * Rebuilds a MediaQueueContainerMetadata from a parcel. It reads field 2 as an int, field 3 as a
 * string, fields 4 and 5 as typed lists and field 6 as a double, until the end offset from the
 * header. The values go to the constructor in id order, and missing fields keep null or zero.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

import kotlin.ResultKt;

public final class zzce implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String stringField3 = null;
        double doubleField6 = 0.0d;
        ArrayList mediaMetadataList = null;
        ArrayList webImages = null;
        int validateObjectHeader = ResultKt.validateObjectHeader(parcel);
        int intField2 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            // Nested tests route ids 2 to 6 to their readers. Any other id is skipped.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        if (fieldId != 5) {
                            if (fieldId != 6) {
                                ResultKt.skipUnknownField(readInt, parcel);
                            } else {
                                doubleField6 = ResultKt.readDouble(readInt, parcel);
                            }
                        } else {
                            // Field 5 holds WebImage elements, while field 4 holds MediaMetadata
                            // elements; each list uses its own creator.
                            webImages = ResultKt.createTypedList(parcel, readInt, WebImage.CREATOR);
                        }
                    } else {
                        mediaMetadataList = ResultKt.createTypedList(parcel, readInt, MediaMetadata.CREATOR);
                    }
                } else {
                    stringField3 = ResultKt.createString(readInt, parcel);
                }
            } else {
                intField2 = ResultKt.readInt(readInt, parcel);
            }
        }
        // Confirms the position matches the end offset after the loop.
        ResultKt.ensureAtEnd(validateObjectHeader, parcel);
        // doubleField6 is passed last and stays 0.0 if field 6 never appeared.
        return new MediaQueueContainerMetadata(intField2, stringField3, mediaMetadataList, webImages, doubleField6);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new MediaQueueContainerMetadata[size];
    }
}

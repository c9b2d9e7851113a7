/*
 * Rebuilds a MediaMetadata from a parcel. Field 2 becomes a list of WebImage, field 3 a Bundle and
 * field 4 an int, read until the end offset from the header. The three values then go to the
 * constructor.
 */
package com.google.android.gms.cast;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

import kotlin.ResultKt;

public final class zzcc implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        ArrayList webImages = null;
        int validateObjectHeader = ResultKt.validateObjectHeader(parcel);
        Bundle bundle = null;
        int intField4 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            // Ids 2 and 3 are matched first. Any id other than 4 is skipped, so the last branch
            // handles only id 4.
            if (fieldId == 2) {
                webImages = ResultKt.createTypedList(parcel, readInt, WebImage.CREATOR);
            } else if (fieldId == 3) {
                bundle = ResultKt.createBundle(readInt, parcel);
            } else if (fieldId != 4) {
                ResultKt.skipUnknownField(readInt, parcel);
            } else {
                intField4 = ResultKt.readInt(readInt, parcel);
            }
        }
        // Checks that reading stopped exactly at the end offset.
        ResultKt.ensureAtEnd(validateObjectHeader, parcel);
        // Absent fields reach the constructor as null for the list and Bundle and 0 for the int.
        return new MediaMetadata(webImages, bundle, intField4);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new MediaMetadata[size];
    }
}

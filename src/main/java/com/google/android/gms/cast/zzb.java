/*
 * Rebuilds an AdBreakInfo from a Parcel. Fields are read by id in whatever order they appear until
 * the end offset, unknown ids are skipped, and the collected values go to the constructor in field
 * order 2, 3, 4, 5, 6, 7, 8.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.ResultKt;

public final class zzb implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ResultKt.validateObjectHeader(parcel);
        // These defaults hold for any field that is absent: zero for longs, null for the string
        // and the array, false for flags.
        long longField2 = 0L;
        long longField4 = 0L;
        String stringField3 = null;
        String[] stringsField6 = null;
        boolean flagField5 = false;
        boolean flagField7 = false;
        boolean flagField8 = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header, which hold the field id.
            switch ((char) header) {
                default:
                    ResultKt.skipUnknownField(header, parcel);
                    break;

                case 2: // '\002'
                    longField2 = ResultKt.readLong(header, parcel);
                    break;

                case 3: // '\003'
                    stringField3 = ResultKt.createString(header, parcel);
                    break;

                case 4: // '\004'
                    longField4 = ResultKt.readLong(header, parcel);
                    break;

                case 5: // '\005'
                    flagField5 = ResultKt.readBoolean(header, parcel);
                    break;

                case 6: // '\006'
                    // Field 6 is read by its declared size; a size of 0 stands for a null array,
                    // so nothing more is read for it.
                    int size = ResultKt.readSize(header, parcel);
                    int start = parcel.dataPosition();
                    if (size != 0) {
                        stringsField6 = parcel.createStringArray();
                        // Jumps to start plus size instead of relying on where createStringArray
                        // stopped, so the next header is read from the declared end of the field;
                        // a 40-byte field starting at 100 resumes at 140.
                        parcel.setDataPosition(start + size);
                    } else
                    {
                        stringsField6 = null;
                    }
                    break;

                case 7: // '\007'
                    flagField7 = ResultKt.readBoolean(header, parcel);
                    break;

                case 8: // '\b'
                    flagField8 = ResultKt.readBoolean(header, parcel);
                    break;
            }
        }
        ResultKt.ensureAtEnd(end, parcel);
        return new AdBreakInfo(longField2, stringField3, longField4, flagField5, stringsField6, flagField7, flagField8);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AdBreakInfo[i];
    }
}

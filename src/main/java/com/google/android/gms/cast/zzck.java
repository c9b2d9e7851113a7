/*
 * Rebuilds a MediaStatus from a parcel by reading tagged fields 2 to 22 until the end offset from
 * the object header. Fields 2, 19, 20, 21 and 22 are nested objects, and field 17 is a list of
 * MediaQueueItem, each built through its own creator. The other fields are longs, ints, doubles,
 * booleans, a long array and a string. All 21 values go to the constructor in ascending id order.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import kotlin.ResultKt;

public final class zzck implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        ArrayList queueItems = null;
        // The end offset of this object's data bounds the loop and is checked again after it.
        int validateObjectHeader = ResultKt.validateObjectHeader(parcel);
        MediaInfo mediaInfo = null;
        long[] longArrayField12 = null;
        String stringField15 = null;
        AdBreakStatus adBreakStatus = null;
        VideoInfo videoInfo = null;
        MediaLiveSeekableRange mediaLiveSeekableRange = null;
        MediaQueueData mediaQueueData = null;
        // Every primitive local starts at 0, 0.0 or false, and each object starts as null; these
        // are the values the constructor gets for fields that are absent.
        int intField4 = 0;
        int intField6 = 0;
        int intField7 = 0;
        boolean booleanField11 = false;
        int intField13 = 0;
        int intField14 = 0;
        int intField16 = 0;
        boolean booleanField18 = false;
        double doubleField5 = 0.0d;
        double doubleField10 = 0.0d;
        long longField3 = 0;
        long longField8 = 0;
        long longField9 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // Fields can come in any order. The low 16 bits of each header select the case.
            switch ((char) readInt) {
                case 2:
                    mediaInfo = (MediaInfo) ResultKt.createParcelable(parcel, readInt, MediaInfo.CREATOR);
                    break;
                case 3:
                    longField3 = ResultKt.readLong(readInt, parcel);
                    break;
                case 4:
                    intField4 = ResultKt.readInt(readInt, parcel);
                    break;
                case 5:
                    doubleField5 = ResultKt.readDouble(readInt, parcel);
                    break;
                case 6:
                    intField6 = ResultKt.readInt(readInt, parcel);
                    break;
                case 7:
                    intField7 = ResultKt.readInt(readInt, parcel);
                    break;
                case 8:
                    longField8 = ResultKt.readLong(readInt, parcel);
                    break;
                case 9:
                    longField9 = ResultKt.readLong(readInt, parcel);
                    break;
                case 10:
                    doubleField10 = ResultKt.readDouble(readInt, parcel);
                    break;
                case 11:
                    booleanField11 = ResultKt.readBoolean(readInt, parcel);
                    break;
                case 12:
                    // Field 12 becomes a long array, or stays null when absent.
                    longArrayField12 = ResultKt.createLongArray(readInt, parcel);
                    break;
                // This id is written as the number 13; it is the same value that another creator
                // writes as the char '\r'.
                case 13:
                    intField13 = ResultKt.readInt(readInt, parcel);
                    break;
                case 14:
                    intField14 = ResultKt.readInt(readInt, parcel);
                    break;
                case 15:
                    stringField15 = ResultKt.createString(readInt, parcel);
                    break;
                case 16:
                    intField16 = ResultKt.readInt(readInt, parcel);
                    break;
                case 17:
                    // Field 17 is the only list field, and each element is rebuilt with the
                    // MediaQueueItem creator.
                    queueItems = ResultKt.createTypedList(parcel, readInt, MediaQueueItem.CREATOR);
                    break;
                case 18:
                    booleanField18 = ResultKt.readBoolean(readInt, parcel);
                    break;
                case 19:
                    // Ids 19 to 22 each use the creator of their own type, so the four nested
                    // objects are read independently.
                    adBreakStatus = (AdBreakStatus) ResultKt.createParcelable(parcel, readInt, AdBreakStatus.CREATOR);
                    break;
                case 20:
                    videoInfo = (VideoInfo) ResultKt.createParcelable(parcel, readInt, VideoInfo.CREATOR);
                    break;
                case 21:
                    mediaLiveSeekableRange = (MediaLiveSeekableRange) ResultKt.createParcelable(parcel, readInt, MediaLiveSeekableRange.CREATOR);
                    break;
                case 22:
                    mediaQueueData = (MediaQueueData) ResultKt.createParcelable(parcel, readInt, MediaQueueData.CREATOR);
                    break;
                default:
                    // Ids outside 2 to 22 are skipped, and the loop continues with the next
                    // header.
                    ResultKt.skipUnknownField(readInt, parcel);
                    break;
            }
        }
        // Runs after the loop to confirm that reading stopped exactly at the end offset.
        ResultKt.ensureAtEnd(validateObjectHeader, parcel);
        // Arguments follow ids 2 through 22 in order. Many neighbouring values share a type, such
        // as longField8 and longField9, so a reordering would compile but assign the wrong fields.
        return new MediaStatus(mediaInfo, longField3, intField4, doubleField5, intField6, intField7, longField8, longField9, doubleField10, booleanField11, longArrayField12, intField13, intField14, stringField15, intField16, queueItems, booleanField18, adBreakStatus, videoInfo, mediaLiveSeekableRange, mediaQueueData);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new MediaStatus[size];
    }
}

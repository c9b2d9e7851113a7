/*
 * Rebuilds a MediaInfo from a parcel by reading tagged fields with ids 2 to 18 until the end
 * offset from the object header. Nested objects and lists are built through the CREATOR of their
 * element type. The collected values go to the MediaInfo constructor in ascending id order. A
 * repeated id overwrites the earlier value, and an absent id leaves its default in place.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import kotlin.ResultKt;

public final class zzbw implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // End offset of this object's data, used as the bound for the loop and checked again by
        // ensureAtEnd.
        int validateObjectHeader = ResultKt.validateObjectHeader(parcel);
        String stringField2 = null;
        String stringField4 = null;
        MediaMetadata mediaMetadata = null;
        ArrayList mediaTracks = null;
        TextTrackStyle textTrackStyle = null;
        String stringField9 = null;
        ArrayList adBreakInfos = null;
        ArrayList adBreakClipInfos = null;
        String stringField12 = null;
        VastAdsRequest vastAdsRequest = null;
        String stringField15 = null;
        String stringField16 = null;
        String stringField17 = null;
        String stringField18 = null;
        // Defaults for fields missing from the parcel: 0 for the longs and the int, and null for
        // every object and list.
        long longField6 = 0;
        long longField14 = 0;
        int intField3 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // Switching on the low 16 bits selects the field. The full header is passed to each
            // reader so the reader gets the same int that was read here.
            switch ((char) readInt) {
                case 2:
                    stringField2 = ResultKt.createString(readInt, parcel);
                    break;
                case 3:
                    intField3 = ResultKt.readInt(readInt, parcel);
                    break;
                case 4:
                    stringField4 = ResultKt.createString(readInt, parcel);
                    break;
                case 5:
                    mediaMetadata = (MediaMetadata) ResultKt.createParcelable(parcel, readInt, MediaMetadata.CREATOR);
                    break;
                case 6:
                    longField6 = ResultKt.readLong(readInt, parcel);
                    break;
                case 7:
                    // Field 7 is a list, and each element is rebuilt with the MediaTrack creator.
                    mediaTracks = ResultKt.createTypedList(parcel, readInt, MediaTrack.CREATOR);
                    break;
                case 8:
                    textTrackStyle = (TextTrackStyle) ResultKt.createParcelable(parcel, readInt, TextTrackStyle.CREATOR);
                    break;
                case 9:
                    stringField9 = ResultKt.createString(readInt, parcel);
                    break;
                case 10:
                    // Ids 10 and 11 both hold lists, but each uses its own element creator, so the
                    // two lists stay separate.
                    adBreakInfos = ResultKt.createTypedList(parcel, readInt, AdBreakInfo.CREATOR);
                    break;
                case 11:
                    adBreakClipInfos = ResultKt.createTypedList(parcel, readInt, AdBreakClipInfo.CREATOR);
                    break;
                case 12:
                    stringField12 = ResultKt.createString(readInt, parcel);
                    break;
                // '\r' is char 13, so this case handles field id 13, the VastAdsRequest.
                case '\r':
                    vastAdsRequest = (VastAdsRequest) ResultKt.createParcelable(parcel, readInt, VastAdsRequest.CREATOR);
                    break;
                case 14:
                    longField14 = ResultKt.readLong(readInt, parcel);
                    break;
                case 15:
                    stringField15 = ResultKt.createString(readInt, parcel);
                    break;
                case 16:
                    stringField16 = ResultKt.createString(readInt, parcel);
                    break;
                case 17:
                    stringField17 = ResultKt.createString(readInt, parcel);
                    break;
                case 18:
                    stringField18 = ResultKt.createString(readInt, parcel);
                    break;
                default:
                    // An unknown id is skipped, and the loop then goes on to the next header.
                    ResultKt.skipUnknownField(readInt, parcel);
                    break;
            }
        }
        // Runs after the loop to confirm that reading stopped exactly at the end offset.
        ResultKt.ensureAtEnd(validateObjectHeader, parcel);
        // Arguments follow field ids 2 through 18 in order, for example longField6 fifth and
        // longField14 thirteenth; swapping two values of the same type would still compile but
        // assign the wrong field.
        return new MediaInfo(stringField2, intField3, stringField4, mediaMetadata, longField6, mediaTracks, textTrackStyle, stringField9, adBreakInfos, adBreakClipInfos, stringField12, vastAdsRequest, longField14, stringField15, stringField16, stringField17, stringField18);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new MediaInfo[size];
    }
}

/*
 * Parcelable creator that rebuilds a zzbyy from a parcel of tagged fields. It reads the end
 * offset, then loops over field headers, switching on each field id. Along the way it reads a
 * LocationRequest, a zzbyk list, two strings and three booleans. Unknown ids are skipped. Any
 * field absent from the parcel keeps its default, and all collected values go to the zzbyy
 * constructor in a fixed order.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

public final class zzbzz implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        // The array type matches the zzbyy objects that createFromParcel builds.
        return new zzbzy[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        LocationRequest locationRequest = null;
        boolean forceCoarseLocation = false;
        String tag = null;
        int end = zzbcl.zzd(parcel);
        // Starts as the shared zzbyy.a and is replaced only when field 5 is present.
        List list = zzbzy.a;
        boolean thirdFlag = false;
        boolean secondFlag = false;
        String moduleId = null;
        // The loop ends at the offset from zzd, and each case reads its own field so the position
        // always moves forward.
        while (parcel.dataPosition() < end) {
            int readHeader = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & readHeader) {
                case 1:
                    locationRequest = zzbcl.zza(parcel, readHeader, LocationRequest.CREATOR);
                    break;
                case 5:
                    list = zzbcl.zzc(parcel, readHeader, zzbyk.CREATOR);
                    break;
                case 6:
                    tag = zzbcl.zzq(parcel, readHeader);
                    break;
                case 7:
                    forceCoarseLocation = zzbcl.zzc(parcel, readHeader);
                    break;
                case 8:
                    secondFlag = zzbcl.zzc(parcel, readHeader);
                    break;
                case 9:
                    thirdFlag = zzbcl.zzc(parcel, readHeader);
                    break;
                case 10:
                    moduleId = zzbcl.zzq(parcel, readHeader);
                    break;
                default:
                    // zzb skips an unrecognised field using its header, so the next iteration
                    // starts at the following field.
                    zzbcl.zzb(parcel, readHeader);
                    break;
            }
        }
        zzbcl.zzaf(parcel, end);
        return new zzbzy(locationRequest, list, tag, forceCoarseLocation, secondFlag, thirdFlag, moduleId);
    }
}

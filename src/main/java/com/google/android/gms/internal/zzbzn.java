/*
 * Binder stub for the settings callbacks interface. The zzec base handles each transaction first.
 * Code 1 unparcels a LocationSettingsResult and passes it to the abstract zza.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationSettingsResult;

public abstract class zzbzn extends zzec implements zzbzm {
    public zzbzn() {
        attachInterface(this, "com.google.android.gms.location.internal.ISettingsCallbacks");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (zza(code, data, reply, flags)) {
            return true;
        }
        if (code == 1) {
            zza(zzed.zza(data, LocationSettingsResult.CREATOR));
            return true;
        }
        // Codes other than 1 return false, so the caller sees the transaction as unhandled.
        return false;
    }
}

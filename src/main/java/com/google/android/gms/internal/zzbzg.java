/*
 * Binder stub for the fused location provider callback. The zzec base gets the first chance to
 * handle each transaction. Code 1 unparcels a zzbyz and passes it to the abstract zza.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class zzbzg extends zzec implements zzbzf {
    public zzbzg() {
        attachInterface(this, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (zza(code, data, reply, flags)) {
            return true;
        }
        if (code != 1) {
            // Any code other than 1 returns false, which reports the transaction as unhandled.
            return false;
        }
        zza(zzed.zza(data, zzbyz.CREATOR));
        return true;
    }
}

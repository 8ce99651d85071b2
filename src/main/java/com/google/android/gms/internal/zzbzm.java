/*
 * Callback interface that receives a LocationSettingsResult from a settings check.
 */
package com.google.android.gms.internal;

import android.os.IInterface;

import com.google.android.gms.location.LocationSettingsResult;

public interface zzbzm extends IInterface {
    void zza(LocationSettingsResult locationSettingsResult);
}

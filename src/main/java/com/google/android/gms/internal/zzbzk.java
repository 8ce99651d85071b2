/*
 * Remote interface to the location service. It covers update intents, callback registration,
 * geofence add and removal, settings checks, mock mode and location queries.
 */
package com.google.android.gms.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IInterface;

import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationSettingsRequest;

public interface zzbzk extends IInterface {
    void zza(long interval, boolean lowPowerMode, PendingIntent intent);

    void zza(zzbzf callback);

    void zza(zzcaa callback);

    /**
     * Adding geofences and removing them each take a zzbzi, whose methods carry the status code
     * for the call.
     */
    void zza(GeofencingRequest request, PendingIntent intent, zzbzi callback);

    /**
     * The settings check reports through the zzbzm callback, whose only method takes a
     * LocationSettingsResult.
     */
    void zza(LocationSettingsRequest request, zzbzm callback, String packageName);

    void zza(com.google.android.gms.location.zzaa removalRequest, zzbzi callback);

    void zzbk(boolean isMock);

    void zzc(PendingIntent intent);

    void zzc(Location location);

    Location zzia(String packageName);

    LocationAvailability zzib(String packageName);
}

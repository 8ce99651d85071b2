/*
 * Callback interface whose methods each report a status code, together with the PendingIntent or
 * request ids of a geofence operation.
 */
package com.google.android.gms.internal;

import android.app.PendingIntent;
import android.os.IInterface;

public interface zzbzi extends IInterface {
    void zza(int statusCode, PendingIntent requestIntent);

    void zza(int statusCode, String[] requestIds);

    void zzb(int statusCode, String[] requestIds);
}

/*
 * Implements GeofencingApi by wrapping each add or remove request in an operation object tied to
 * this API and the client, then returning the PendingResult that the client's zze gives back. The
 * list-based add builds a GeofencingRequest and delegates to the request-based add. Both remove
 * overloads turn their argument into a zzaa removal request and go through one private helper.
 */
package com.google.android.gms.internal;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.GeofencingRequest;

import java.util.List;

import app.location.AddGeofencesOperation;
import app.location.RemoveGeofencesOperation;

public final class zzbzb implements GeofencingApi {
    /**
     * Shared by both public remove overloads, so removal by intent and removal by id both end in a
     * RemoveGeofencesOperation.
     */
    private final PendingResult<Status> removeGeofences(GoogleApiClient googleApiClient, com.google.android.gms.location.zzaa removalRequest) {
        return googleApiClient.zze(new RemoveGeofencesOperation(this, googleApiClient, removalRequest));
    }

    @Override
    public final PendingResult<Status> addGeofences(GoogleApiClient googleApiClient, GeofencingRequest geofencingRequest, PendingIntent pendingIntent) {
        return googleApiClient.zze(new AddGeofencesOperation(this, googleApiClient, geofencingRequest, pendingIntent));
    }

    @Override
    @Deprecated
    public final PendingResult<Status> addGeofences(GoogleApiClient googleApiClient, List<Geofence> list, PendingIntent pendingIntent) {
        // Converts the legacy geofence list into a GeofencingRequest with a fixed initial trigger
        // of 5, then takes the same path as the request-based overload.
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.addGeofences(list);
        builder.setInitialTrigger(5);
        return addGeofences(googleApiClient, builder.build(), pendingIntent);
    }

    @Override
    public final PendingResult<Status> removeGeofences(GoogleApiClient googleApiClient, PendingIntent pendingIntent) {
        // zzaa.zzb builds the removal request from the PendingIntent.
        return removeGeofences(googleApiClient, com.google.android.gms.location.zzaa.zzb(pendingIntent));
    }

    @Override
    public final PendingResult<Status> removeGeofences(GoogleApiClient googleApiClient, List<String> list) {
        // zzaa.zzz builds the removal request from the list of geofence request ids.
        return removeGeofences(googleApiClient, com.google.android.gms.location.zzaa.zzz(list));
    }
}

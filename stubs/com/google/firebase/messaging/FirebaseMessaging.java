/*
 * Stand-in for Firebase Cloud Messaging (its service is not rebuilt here): the device's
 * registration token is read from the settings file as firebase.token; without one, getting it
 * fails.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import standin.StandIn;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        String token = StandIn.get("firebase.token", "");
        if (token.isEmpty()) {
            return new Task<>(null, new java.io.IOException("no registration token"));
        }
        return new Task<>(token, null);
    }
}

/*
 * Stand-in for Firebase Remote Config (its service is not rebuilt here): the values are read
 * from the settings file as firebase.config.<key>; a fetch reports true ("values changed") the
 * first time only.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import standin.StandIn;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private boolean activated;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(null, null);
    }

    public Task<Boolean> fetchAndActivate() {
        boolean changed = !activated;
        activated = true;
        return new Task<>(changed, null);
    }

    public String getString(String key) {
        return StandIn.get("firebase.config." + key, "");
    }
}

/*
 * Stand-in for Firebase Analytics (its service is not rebuilt here): each logged event is
 * printed.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import standin.StandIn;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static class Param {
        public static final String LEVEL = "level";
        public static final String VALUE = "value";
    }

    public static class Event {
        public static final String LEVEL_UP = "level_up";
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Prints every event with no check on its name or parameters, while Firebase checks them and
     * uploads events in the background.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("firebase event " + name);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(" ").append(key).append("=").append(params.get(key));
            }
        }
        StandIn.print(text.toString());
    }
}

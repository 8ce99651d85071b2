/*
 * Stand-in for the OneSignal push SDK (OneSignal's service is not rebuilt here): the device
 * subscribes to push for the app id once both the context and the app id are given; no pushes
 * arrive.
 */
package com.onesignal;

import android.content.Context;

import standin.StandIn;

public class OneSignal {
    private static Context appContext;
    private static String appId;

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
        subscribe();
    }

    public static void setAppId(String id) {
        appId = id;
        subscribe();
    }

    private static void subscribe() {
        if (appContext != null && appId != null) {
            StandIn.print("onesignal: " + appContext.getPackageName() + " subscribed to push for app " + appId);
        }
    }
}

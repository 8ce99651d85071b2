/*
 * Stand-in for the Facebook SDK (3.x API)'s app events logger (Facebook's service is not rebuilt
 * here): app activation is only noted.
 */
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}

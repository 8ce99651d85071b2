package com.zenratra.sdk.dataacqu;

import android.util.Log;

/**
 * The SDK's own log, written to the Android log under one tag; YFDataAgent.setLogSwitch turns it
 * off.
 */
public class LogUtils {
    private static final String TAG = "EASPro";
    private static boolean logSwitch = true;

    static void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    public static void d(String msg) {
        if (logSwitch) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (logSwitch) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}

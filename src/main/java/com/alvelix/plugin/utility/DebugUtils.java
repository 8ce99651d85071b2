package com.alvelix.plugin.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Writes to the Android log only when the app is debuggable. Nothing is written before init.
 */
public class DebugUtils {
    static private DebugUtils instance;
    private boolean debuggable = false;

    public static DebugUtils getInstance() {
        if (instance == null) {
            instance = new DebugUtils();
        }
        return instance;
    }

    public void init(Context context) {
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void Log(String tag, String msg) {
        if (debuggable) {
            Log.d(tag, msg);
        }
    }
}

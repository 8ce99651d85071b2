/*
 * Each method sends its message to DebugUtils under a fixed tag, so output appears only after
 * DebugUtils has been initialised on a debuggable app. Filtering logcat by one tag shows a single
 * part's messages. The shared instance is made on first use.
 */
package com.alvelix.plugin.utility;

/**
 * One log tag per plugin part, written through DebugUtils.
 */
public class LogUtils {
    static private LogUtils instance;

    public static LogUtils getInstance() {
        if (instance == null) {
            instance = new LogUtils();
        }
        return instance;
    }

    /**
     * All tags start with TW_, so a filter on that prefix shows every plugin message together.
     */
    public void Log_EASPro(String msg) {
        DebugUtils.getInstance().Log("TW_EASPRO", msg);
    }

    public void Log_Event(String msg) {
        DebugUtils.getInstance().Log("TW_EVENT", msg);
    }

    public void Log_Firebase(String msg) {
        DebugUtils.getInstance().Log("TW_FIREBASE", msg);
    }

    public void Log_IAP(String msg) {
        DebugUtils.getInstance().Log("TW_IAP", msg);
    }

    public void Log_NGS(String msg) {
        DebugUtils.getInstance().Log("TW_NGS", msg);
    }

    public void Log_Push(String msg) {
        DebugUtils.getInstance().Log("TW_PUSH", msg);
    }

    public void Log_SPLASH(String msg) {
        DebugUtils.getInstance().Log("TW_SPLASH", msg);
    }

    public void Log_VIDEO(String msg) {
        DebugUtils.getInstance().Log("TW_VIDEO", msg);
    }
}

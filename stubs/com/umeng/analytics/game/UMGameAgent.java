/*
 * Stand-in for the UMeng game analytics SDK (its service is not rebuilt here): each event is
 * printed.
 */
package com.umeng.analytics.game;

import android.content.Context;

import java.util.Map;

import standin.StandIn;

public class UMGameAgent {

    public static void onEvent(Context context, String event) {
        StandIn.print("umeng event " + event);
    }

    public static void onEventValue(Context context, String event, Map<String, String> attributes, int value) {
        StandIn.print("umeng event " + event + " value=" + value + (attributes == null ? "" : " " + attributes));
    }

    public static void startLevel(String level) {
        StandIn.print("umeng level start " + level);
    }

    public static void failLevel(String level) {
        StandIn.print("umeng level fail " + level);
    }

    public static void finishLevel(String level) {
        StandIn.print("umeng level finish " + level);
    }
}

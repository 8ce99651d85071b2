/*
 * Stand-in for the Unity engine's player view (the engine is not rebuilt here): an empty
 * FrameLayout; a message sent to the game's scripts is printed.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        StandIn.print("unity " + gameObject + "." + method + " " + message);
    }
}

/*
 * Stand-in for the old ad SDK (the ad network and the game server behind it are not rebuilt
 * here). Showing an ad prints it; a video "plays" at once and rewards the listener; the online
 * params, the game server's settings, are read from the settings file as kkzap.param.<key>, and
 * whether a video is ready as ads.video.ready.
 */
package com.kkzap.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;

import com.kkzap.lib.ads.model.AdBase;

import standin.StandIn;

public class SDKAgent {
    private static AdListener adListener;

    public static void onCreate(Activity activity) {
        StandIn.print("ads: sdk started");
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void setUnityZoneId(String zoneId) {
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void setHomeShowInterstitial(boolean show) {
        StandIn.print("ads: home interstitial " + (show ? "on" : "off"));
    }

    public static void setPushEnable(boolean enable) {
        StandIn.print("ads: push " + (enable ? "on" : "off"));
    }

    public static void showBanner(Activity activity, int gravity) {
        StandIn.print("ad shown: banner " + (gravity == Gravity.TOP ? "top" : "bottom"));
    }

    public static void hideBanner(Activity activity) {
        StandIn.print("ad hidden: banner");
    }

    public static void showInterstitial(String page) {
        StandIn.print("ad shown: interstitial " + page);
    }

    public static void showInterstitial(boolean underTimeControl, int showType, String page) {
        StandIn.print("ad shown: interstitial " + page + " (type " + showType
                + (underTimeControl ? ", time-controlled)" : ")"));
    }

    public static boolean hasVideo(String placement) {
        return Boolean.parseBoolean(StandIn.get("ads.video.ready", "false"));
    }

    public static void showVideo(String placement) {
        if (!hasVideo(placement)) {
            StandIn.print("ad not found: video");
            return;
        }
        StandIn.print("ad shown: video");
        if (adListener != null) {
            adListener.onRewarded(new AdBase("video"));
        }
    }

    public static void showExit(Activity activity, final ExitListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Leave the game?")
                .setPositiveButton("Exit", (dialog, which) -> listener.onExit())
                .setNegativeButton("No", (dialog, which) -> listener.onNo())
                .show();
    }

    public static void exit(Activity activity) {
        StandIn.print("ads: exit");
        activity.finish();
    }

    public static String getOnlineParam(String key) {
        return StandIn.get("kkzap.param." + key, "");
    }
}

/*
 * Stand-in for the new ad SDK (the ad network and the game server behind it are not rebuilt
 * here). Showing an ad prints it and reports it to the listener at once; whether a video or an
 * interstitial is ready, and whether the player watches a video to its end, are read from the
 * settings file (yifants.video.ready, yifants.interstitial.ready, yifants.video.watched); the
 * online params, the game server's settings, as yifants.param.<key>; the server time is this
 * machine's clock, in epoch milliseconds.
 */
package com.yifants.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;

import com.yifants.ads.model.AdBase;

import standin.StandIn;

public class SDKAgent {
    private static AdListener adListener;

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void setDelayLoadAdsTime(int seconds) {
    }

    public static void setTransparentNavBar(boolean transparent) {
    }

    public static void onCreate(Activity activity) {
        StandIn.print("ads: sdk started");
    }

    public static void onLoadAds(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void setHomeShowInterstitial(boolean show) {
        StandIn.print("ads: home interstitial " + (show ? "on" : "off"));
    }

    public static void showBanner(Activity activity, int gravity) {
        StandIn.print("ad shown: banner " + (gravity == Gravity.TOP ? "top" : "bottom"));
    }

    public static void hideBanner(Activity activity) {
        StandIn.print("ad hidden: banner");
    }

    public static boolean hasInterstitial(String placement) {
        return Boolean.parseBoolean(StandIn.get("yifants.interstitial.ready", "false"));
    }

    public static boolean hasVideo(String placement) {
        return Boolean.parseBoolean(StandIn.get("yifants.video.ready", "false"));
    }

    public static void showInterstitial(String placement) {
        if (show("interstitial", placement, hasInterstitial(placement)) != null) {
            adListener.onAdClosed(new AdBase("interstitial", placement));
        }
    }

    public static void showSplash(String placement) {
        if (show("splash", placement, true) != null) {
            adListener.onAdClosed(new AdBase("splash", placement));
        }
    }

    public static void showVideo(String placement) {
        AdBase ad = show("video", placement, hasVideo(placement));
        if (ad != null) {
            if (Boolean.parseBoolean(StandIn.get("yifants.video.watched", "true"))) {
                adListener.onRewarded(ad);
            }
            StandIn.print("ad closed: video");
            adListener.onAdClosed(ad);
        }
    }

    /** Prints and reports the ad; the ad, or null when none was ready or nobody listens. */
    private static AdBase show(String type, String placement, boolean ready) {
        AdBase ad = new AdBase(type, placement);
        if (!ready) {
            StandIn.print("ad not found: " + type + " " + placement);
            if (adListener != null) {
                adListener.onAdNoFound(ad);
            }
            return null;
        }
        StandIn.print("ad shown: " + type + " " + placement);
        if (adListener == null) {
            return null;
        }
        adListener.onAdShow(ad);
        return ad;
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

    public static boolean getCheckCtrl() {
        return Boolean.parseBoolean(StandIn.get("yifants.check_ctrl", "false"));
    }

    public static String getOnlineParam(String key) {
        return StandIn.get("yifants.param." + key, "");
    }

    public static String getGeo() {
        return StandIn.get("yifants.geo", "");
    }

    public static void getTime(YFTimeCallBack callBack) {
        callBack.onSuccess(String.valueOf(System.currentTimeMillis()));
    }
}

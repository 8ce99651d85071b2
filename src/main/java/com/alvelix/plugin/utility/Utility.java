package com.alvelix.plugin.utility;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alvelix.plugin.system.EventSystem;

import org.cocos2dx.lua.BasePlatform;
import org.cocos2dx.lua.GameApplication;
import org.cocos2dx.lua.GameParams;
import org.cocos2dx.lua.pluginHelper;

/**
 * Device and store helpers for the Unity side, mostly BasePlatform's.
 */
public class Utility {
    private static ClipboardManager clipboard = null;

    /**
     * The pending countdown: the event id, when it started (elapsed ms) and how long it lasts.
     * An id of 0 means none.
     */
    private static int cdId = 0;
    private static long cdStart = 0;
    private static long cdLength = 0;

    public static void init(Activity activity) {
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static boolean fbLike(Activity activity) {
        try {
            BasePlatform.fbLike(activity, pluginHelper.URL_FBHOME);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean twLike(Activity activity) {
        try {
            BasePlatform.twFollow(activity, pluginHelper.URL_TWHOME);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts timing the player's visit elsewhere (a like, share or rating page); stopCdCount
     * reports it as event id.
     */
    public static void startCdCount(int id, long ms) {
        cdId = id;
        cdStart = SystemClock.elapsedRealtime();
        cdLength = ms;
    }

    /**
     * Sends event id "true" when the player was away at least the countdown's length, else
     * "false"; once per startCdCount.
     */
    public static void stopCdCount() {
        if (cdId == 0) {
            return;
        }
        int id = cdId;
        cdId = 0;
        boolean done = SystemClock.elapsedRealtime() - cdStart >= cdLength;
        EventSystem.getInstance().onReceiveEvent(id, done ? "true" : "false");
    }

    /**
     * Shares text followed by url (when given) and the image, through the system chooser.
     */
    public static void shareInternal(Activity activity, String text, String img, String url) {
        BasePlatform.shareInternal(activity, text, img, TextUtils.isEmpty(url) ? null : url);
    }

    /**
     * Tweets text (which carries its own link) and the image: Twitter app, else the web page.
     */
    public static void twShare(Activity activity, String text, String img) {
        BasePlatform.twShare(activity, text, img, null);
    }

    /**
     * The string resource named name, "" when there is none.
     */
    public static String getInfoString(String name) {
        return GameParams.getStringFromXml(GameApplication.instance, name);
    }

    public static void rate(Activity activity) {
        BasePlatform.rate(activity);
    }

    public static void rateInGame(Activity activity) {
        BasePlatform.rate(activity);
    }

    /**
     * Opens the mail app with the fields given; an empty cc is left out.
     */
    public static void sendEmail(Activity activity, String to, String cc, String subject, String text) {
        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:" + to));
        if (!TextUtils.isEmpty(cc)) {
            data.putExtra(Intent.EXTRA_CC, cc);
        }
        data.putExtra(Intent.EXTRA_SUBJECT, subject);
        data.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(data);
    }

    /**
     * url opens in the browser; otherwise inAppUrl opens in pluginHelper's full-screen web dialog.
     */
    public static void openUrl(Activity activity, String url, String inAppUrl) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else if (!TextUtils.isEmpty(inAppUrl)) {
            pluginHelper.createWebDialog(activity, inAppUrl).show();
        }
    }

    /**
     * "" when there is no clip, no text or no init yet.
     */
    public static String getClipboardText() {
        try {
            return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        } catch (NullPointerException e) {
            return "";
        }
    }

    public static void setClipboardText(String text) {
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static String getVersionCode() {
        Context context = GameApplication.instance;
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void vibrate(Activity activity, int ms) {
        BasePlatform.Vibrate(activity, ms);
    }

    public static boolean isDebug(Activity activity) {
        return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean checkAppInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isGooglePlayEnable(Activity activity) {
        return BasePlatform.isGooglePlayEnable(activity);
    }
}

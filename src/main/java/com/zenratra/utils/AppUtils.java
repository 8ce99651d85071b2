package com.zenratra.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's package name and its manifest <meta-data>.
 */
public class AppUtils {

    public static String getPackageName(Context context) {
        return context == null ? null : context.getPackageName();
    }

    /** The named <application> meta-data as text, or null when absent. */
    public static String getMetaDataInApp(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Reads the connectivity service's active network on each call and reduces it to a yes or no for
 * sending, or to a short type label. Both methods go through activeNetwork, so a null context, a
 * missing service and no active network all end the same way, as not connected.
 */
package com.zenratra.sdk.dataacqu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network, as the send gates and the __network_type field read it.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected yet counts as unavailable here, and as "none"
        // in getAPNType.
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile", "ethernet", "other" or "none".
     */
    public static String getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            // Any other type, such as Bluetooth or VPN, is reported as "other".
            default:
                return "other";
        }
    }
}

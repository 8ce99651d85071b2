package com.zenratra.utils;

import android.content.Context;

/**
 * Play services' advertising id, read by reflection off the main thread; null when Play services
 * are absent.
 */
public class PlayServicesUtils {

    public interface PlayAdIdReadListener {
        void onPlayAdIdRead(String playAdId);
    }

    public static void getPlayAdId(final Context context, final PlayAdIdReadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                            .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    id = (String) info.getClass().getMethod("getId").invoke(info);
                } catch (Exception e) {
                    // no Play services
                }
                if (listener != null) {
                    listener.onPlayAdIdRead(id);
                }
            }
        }, "PlayAdId").start();
    }
}

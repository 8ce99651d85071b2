/*
 * Stand-in for the new ad SDK's application hook (the ad network is not rebuilt here).
 */
package com.yifants.sdk;

import android.app.Application;

public class BaseApplication {

    public static void init(Application app) {
    }
}

/*
 * Sets up OneSignal push when the activity is created. A missing app id is logged under the push
 * tag and OneSignal is left untouched. Otherwise the context is handed over before the app id. One
 * shared instance is made on first use.
 */
package com.alvelix.plugin.customize.push;

import android.app.Activity;

import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.onesignal.OneSignal;

import org.cocos2dx.lua.GameParams;

/**
 * Starts OneSignal push with the app id kept in the string resource ONESIGNAL_APP_ID.
 */
public class OneSignalMgr {
    static private OneSignalMgr instance;

    public static OneSignalMgr getInstance() {
        if (instance == null) {
            instance = new OneSignalMgr();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        String appId = GameParams.getStringFromXml(activity, "ONESIGNAL_APP_ID");
        // A null id, or one made only of spaces, counts as missing.
        if (ParseUtils.isBlankString(appId)) {
            LogUtils.getInstance().Log_Push(" OneSignal app id 未配置 ");
            return;
        }
        OneSignal.initWithContext(activity);
        OneSignal.setAppId(appId);
    }
}

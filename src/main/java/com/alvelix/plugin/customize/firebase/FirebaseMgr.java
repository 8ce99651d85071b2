/*
 * Sets up Firebase Analytics, Remote Config and the messaging token, and logs game events through
 * a lazily created shared instance. onCreate obtains analytics, then initRemoteConfig sets a
 * one-hour minimum fetch interval and logs the push token. The event methods and getRemoteConfig
 * all return early while the remote config field is null, so calling them before onCreate does
 * nothing. getRemoteConfig fetches and activates the config, then returns the requested value to
 * the plugin through EventSystem under a response code chosen by the caller.
 */
package com.alvelix.plugin.customize.firebase;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;

public class FirebaseMgr {
    static private FirebaseMgr instance;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    public FirebaseMgr() {

    }

    public static FirebaseMgr getInstance() {
        if (instance == null) {
            instance = new FirebaseMgr();
        }
        return instance;
    }

    /**
     * Analytics is assigned before initRemoteConfig runs. When the config field becomes non-null
     * through this path, the analytics field is therefore already set for the event methods.
     */
    public void onCreate(Context act) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(act);
        initRemoteConfig();
    }

    /**
     * With a 3600-second minimum interval, fetches within an hour of a successful fetch are served
     * from cached values. If FirebaseRemoteConfig.getInstance throws, the field stays null and
     * every event method becomes a no-op. The FCM token is only logged; it is not stored or
     * returned.
     */
    public void initRemoteConfig() {
        try {
            // 远程配置
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            // 推送
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                LogUtils.getInstance().Log_Push(" Fetching FCM registration token failed = " + task.getException());
                                return;
                            }
                            // Get new FCM registration token
                            String token = task.getResult();
                            LogUtils.getInstance().Log_Push(" firebase token = " + token);
                        }
                    });
        }catch (Exception e){}
    }

    /**
     * The check is on the remote config field rather than on analytics, so events are dropped
     * until initialization has set that field.
     */
    public void postEvent(String eventName, Bundle params) {
        if (mFirebaseRemoteConfig == null){
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, params);

    }

    /**
     * Blank levels are ignored. item_name carries the LEVEL parameter name itself, and value
     * carries the level string; for example, "5" logs level_up with value "5".
     */
    public void eventLevelUp(String level) {
        if (mFirebaseRemoteConfig == null){
            return;
        }
        if(ParseUtils.isBlankString(level)){
            return;
        }
        Bundle params = new Bundle();
        params.putString("item_name", FirebaseAnalytics.Param.LEVEL);
        params.putString(FirebaseAnalytics.Param.VALUE, level);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
    }

    /**
     * Skips the event if either argument is blank. The currency name goes in item_name and the
     * amount, kept as a string, goes in value. The spend method below uses the same layout.
     */
    public void eventEarnVirtualCurrency(String currencyName, String currencyValue) {
        if (mFirebaseRemoteConfig == null){
            return;
        }
        if(ParseUtils.isBlankString(currencyName) || ParseUtils.isBlankString(currencyValue)){
            return;
        }
        Bundle params = new Bundle();
        params.putString("item_name", currencyName);
        params.putString(FirebaseAnalytics.Param.VALUE,currencyValue);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, params);
    }

    public void eventSpendVirtualCurrency(String currencyName, String currencyValue) {
        if (mFirebaseRemoteConfig == null){
            return;
        }
        if(ParseUtils.isBlankString(currencyName) || ParseUtils.isBlankString(currencyValue)){
            return;
        }
        Bundle params = new Bundle();
        params.putString("item_name", currencyName);
        params.putString(FirebaseAnalytics.Param.VALUE,currencyValue);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, params);
    }

    /**
     * Each call triggers fetchAndActivate, with the listener bound to PluginMgr's instance. On
     * success, the value for key is read from the activated config; a missing key also yields an
     * empty string under Remote Config's defaults. On failure, an empty string is sent. Both
     * outcomes are posted to EventSystem under responseCode, so callers can tell a failure only by
     * the empty value, not by the code.
     */
    public void getRemoteConfig(String key,int responseCode) {
        if (mFirebaseRemoteConfig == null)
            return;
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(PluginMgr.getInstance(), new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    String value = mFirebaseRemoteConfig.getString(key);
                    EventSystem.getInstance().onReceiveEvent(responseCode, value);
                    LogUtils.getInstance().Log_Firebase(" 远程配置获取成功 key = " + key + ", value = " + value);
                } else {
                    EventSystem.getInstance().onReceiveEvent(responseCode, "");
                    LogUtils.getInstance().Log_Firebase(" 远程配置获取失败！");

                }
            }
        });
    }

    public void getUserToken() {


    }

    public void registerForRemoteNotifications() {

    }
}

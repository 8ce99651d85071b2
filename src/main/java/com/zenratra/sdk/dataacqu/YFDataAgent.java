package com.zenratra.sdk.dataacqu;

import android.app.Application;
import android.os.SystemClock;

import com.zenratra.sdk.dataacqu.constant.FieldConstant;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.dataacqu.listener.GetFidCallBack;
import com.zenratra.sdk.dataacqu.manager.AppInfo;
import com.zenratra.sdk.dataacqu.manager.EventDataManager;
import com.zenratra.sdk.dataacqu.manager.PresetFieldsManager;
import com.zenratra.sdk.dataacqu.sqlite.DBManager;
import com.zenratra.sdk.dataacqu.utils.TimeCalibrationUtil;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.CacheUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry: init sets up the cache, database, clock and device fields and logs in for the
 * fid; each tracked event or user record is stored with the preset fields and sent by DBManager,
 * whose own gates hold it back until time is calibrated, a fid exists and the network is up.
 * Every member returns quietly before init.
 */
public class YFDataAgent {
    private static final String TAG = "YFDataAgent";
    private static final String DEFAULT_HOST = "https://log.sdkvendor.example";
    private static final int DEFAULT_MOUNT_NUM = 10;

    private static volatile boolean isInit = false;
    /** the background timeout set by the app */
    private static int exitTime;

    public static void setLogSwitch(boolean on) {
        LogUtils.setLogSwitch(on);
    }

    public static void init(Application application, final AcquInitCallBack callBack) {
        EventDataManager.mContext = application;
        EventDataManager.cacheUtils = new CacheUtils(application);
        EventDataManager.eventUrl = metaData(application, "EAS_EVENT_URL", DEFAULT_HOST + "/track/v1/event/");
        EventDataManager.userUrl = metaData(application, "EAS_USER_URL", DEFAULT_HOST + "/track/v1/user/");
        try {
            EventDataManager.mountNum = Math.max(1, Integer.parseInt(
                    metaData(application, "EAS_MOUNT_NUM", String.valueOf(DEFAULT_MOUNT_NUM))));
        } catch (NumberFormatException e) {
            EventDataManager.mountNum = DEFAULT_MOUNT_NUM;
        }
        DBManager.init(application);

        // No endpoint gives the server's time: the clock is calibrated locally at every init.
        TimeCalibrationUtil.mCalibrationTime = System.currentTimeMillis();
        TimeCalibrationUtil.mCalibrationSystemElapsedRealtime = SystemClock.elapsedRealtime();
        EventDataManager.cacheUtils.putBoolean("is_calibration_time", true);

        AppInfo.getInstance().appinfos(application);
        EventDataUtils.activiteDays();
        if (EventDataUtils.isFirstStartApp()) {
            long now = TimeCalibrationUtil.getTime(SystemClock.elapsedRealtime());
            EventDataManager.cacheUtils.putString("first_start_app", String.valueOf(now));
            EventDataManager.cacheUtils.putLong(FieldConstant.__FIRST_START_TIME.getName() + "_not_check", now / 1000L);
        }
        isInit = true;
        LogUtils.d(TAG + " init done, mountNum: " + EventDataManager.mountNum);

        if (!EventDataUtils.isGeo()) {
            EventDataUtils.getGeo();
        }
        if (!EventDataUtils.isFid()) {
            login(callBack);
        } else {
            if (callBack != null) {
                callBack.onInitSuccess();
            }
            sendWaiting();
        }
    }

    private static String metaData(Application application, String name, String def) {
        String value = AppUtils.getMetaDataInApp(application, name);
        return value != null ? value : def;
    }

    /** Asks the server for the fid; once it is held, what waits is sent. */
    private static void login(final AcquInitCallBack callBack) {
        String timestamp = String.valueOf(TimeCalibrationUtil.getTime(SystemClock.elapsedRealtime()) / 1000L);
        EventDataUtils.getFid(timestamp, EventDataManager.cacheUtils.getString("EAS_APP_ID"),
                AppInfo.getInstance().getDid(EventDataManager.mContext),
                EventDataManager.cacheUtils.getString(FieldConstant.__BID.getName()),
                EventDataManager.cacheUtils.getString(FieldConstant.__FID.getName()), new GetFidCallBack() {
                    @Override
                    public void onSuccess(String fid) {
                        if (callBack != null) {
                            callBack.onInitSuccess();
                        }
                        sendWaiting();
                    }

                    @Override
                    public void onFailed(String msg) {
                        LogUtils.e(TAG + " login failed: " + msg);
                        if (callBack != null) {
                            callBack.onInitFailed(msg);
                        }
                    }
                });
    }

    private static void sendWaiting() {
        DBManager.queryEventsDatabaseAndSendData();
        DBManager.queryUsersDatabaseAndSendData();
    }

    private static void onLifecycle(String name) {
        if (!isInit) {
            return;
        }
        LogUtils.d(TAG + " " + name);
        EventDataUtils.activiteDays();
        sendWaiting();
    }

    public static void onCreate() {
        onLifecycle("onCreate");
    }

    public static void onResume() {
        onLifecycle("onResume");
    }

    public static void onPause() {
        onLifecycle("onPause");
    }

    public static void onDestroy() {
        onLifecycle("onDestroy");
    }

    /** Stores the event; the batch goes once mountNum events are stored. */
    public static void trackEvents(String eventName, Map<String, Object> params) {
        if (!isInit) {
            return;
        }
        String json;
        // PresetFieldsManager hands out one shared map: each record takes a copy.
        synchronized (YFDataAgent.class) {
            json = EventDataUtils.combinJson(
                    new HashMap<String, Object>(PresetFieldsManager.getInstance().getPresetFields(eventName)), params);
        }
        DBManager.saveEventData(eventName, json);
        if (DBManager.hasEventsDatabaseToMountNum()) {
            DBManager.queryEventsDatabaseAndSendData();
        }
    }

    public static void trackUserSet(Map<String, Object> map) {
        trackUser("user_set", map);
    }

    public static void trackUserAdd(Map<String, Object> map) {
        trackUser("user_add", map);
    }

    public static void trackUserSetOnce(Map<String, Object> map) {
        trackUser("user_setonce", map);
    }

    /** Stores a user record, __data_type at its top level, and sends the user records one at a time. */
    private static void trackUser(String dataType, Map<String, Object> map) {
        if (!isInit) {
            return;
        }
        String json;
        synchronized (YFDataAgent.class) {
            Map<String, Object> fields = new HashMap<String, Object>(PresetFieldsManager.getInstance().getPresetFields(dataType));
            fields.put(FieldConstant.__DATA_TYPE.getName(), dataType);
            json = EventDataUtils.combinJson(fields, map);
        }
        DBManager.saveUserData(dataType, json);
        DBManager.queryUsersDatabaseAndSendData();
    }

    /** Keeps the account as __bid and logs in again with it. */
    public static void setLoginAccount(String accId, String loginType) {
        if (!isInit) {
            return;
        }
        LogUtils.d(TAG + " setLoginAccount " + accId + " (" + loginType + ")");
        EventDataManager.cacheUtils.putString(FieldConstant.__BID.getName(), accId);
        login(null);
    }

    public static void setExitTime(int time) {
        if (!isInit) {
            return;
        }
        exitTime = time;
    }
}

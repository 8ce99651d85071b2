/*
 * Builds the preset fields attached to an event: event name and times, app and device ids, device
 * and locale details, session counters, first start time and a per-call random id. Most values are
 * read from EventDataManager.cacheUtils, so they depend on AppInfo.appinfos and other writers
 * having stored them first; missing ones become an empty string or a fallback. One map instance is
 * filled and returned by every call, so each call overwrites the previous result in place.
 * getCurrentTimeZone and appendNumber format the default zone's raw offset.
 */
package com.zenratra.sdk.dataacqu.manager;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zenratra.sdk.dataacqu.EventDataUtils;
import com.zenratra.sdk.dataacqu.LogUtils;
import com.zenratra.sdk.dataacqu.constant.FieldConstant;
import com.zenratra.sdk.dataacqu.utils.NetworkUtils;
import com.zenratra.sdk.dataacqu.utils.TimeCalibrationUtil;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.EncryptUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class PresetFieldsManager {

    private static final String TAG = "PresetFieldsManager";
    private static PresetFieldsManager mPresetFieldsManager;

    /**
     * Returned directly to callers, so a map from an earlier call changes when getPresetFields
     * runs again, and keys not put by a later call keep their old values.
     */
    private HashMap<String, Object> mPresetFieldsMap = new HashMap<>();

    public static PresetFieldsManager getInstance() {
        if (mPresetFieldsManager == null) {
            mPresetFieldsManager = new PresetFieldsManager();
        }
        return mPresetFieldsManager;
    }

    /**
     * Runs entirely inside one try block, so an exception stops filling at that point and the map
     * comes back with the fields set so far plus leftovers from earlier calls.
     */
    public Map<String, Object> getPresetFields(String eventName) {

        try {

            mPresetFieldsMap.put(FieldConstant.__EVENT_NAME.getName(), eventName);
            LogUtils.d("PresetFieldsManager => " +
                    "Get  " + "__EVENT_NAME" +": " + eventName);

            // The calibration flag only decides the SDK_TIME_ISCHECK value; the time itself always
            // comes from TimeCalibrationUtil.
            boolean isTimeCalibration = EventDataManager.cacheUtils.getBoolean("is_calibration_time");
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long eventTime;
            eventTime = TimeCalibrationUtil.getTime(elapsedRealtime);
            // One millisecond value is sent twice: __event_time in whole seconds by integer
            // division and __event_ms unchanged, so 12345678 gives 12345 and 12345678.
            mPresetFieldsMap.put(FieldConstant.__EVENT_TIME.getName(), (eventTime/1000));
            mPresetFieldsMap.put(FieldConstant.__EVENT_MS.getName(), (eventTime));
            mPresetFieldsMap.put(FieldConstant.ELAPSED_REALTIME.getName(), (elapsedRealtime));
            if (isTimeCalibration){
                mPresetFieldsMap.put(FieldConstant.SDK_TIME_ISCHECK.getName(), "1");
                LogUtils.d("PresetFieldsManager => " +
                        "Get  " + "__EVENT_TIME" +": " + eventTime
                        + " "+"SDK_TIME_ISCHECK"+": 1");
            }else {
                mPresetFieldsMap.put(FieldConstant.SDK_TIME_ISCHECK.getName(), "0");
                LogUtils.d("PresetFieldsManager => " +
                        "Get  " + "__EVENT_TIME" +": " + eventTime
                        + " "+"SDK_TIME_ISCHECK"+": 0");
            }
            // This method leaves the send time as an empty string.
            mPresetFieldsMap.put(FieldConstant.__SDK_SEND_TIME.getName(), "");


            String eas_app_id = EventDataManager.cacheUtils.getString("EAS_APP_ID");
            if(eas_app_id!=null) {
                mPresetFieldsMap.put(FieldConstant.__APPID.getName(), eas_app_id);
                LogUtils.d(TAG+" => Get  __APPID: " + eas_app_id);
            }else {
                mPresetFieldsMap.put(FieldConstant.__APPID.getName(), "");
                LogUtils.d(TAG+" => Get  __APPID: " );
            }

            String pkgName = AppUtils.getPackageName(EventDataManager.mContext);
            mPresetFieldsMap.put(FieldConstant.__PKG_NAME.getName(), pkgName);
            LogUtils.d((TAG+" => Get  __PKG_NAME: " + pkgName));


            // __fid counts as absent when null or empty, while __bid, __did, __reg and the ids
            // below test only for null, so a cached empty string passes through as is.
            String fid = EventDataManager.cacheUtils.getString(FieldConstant.__FID.getName());
            if (!TextUtils.isEmpty(fid)) {
                mPresetFieldsMap.put(FieldConstant.__FID.getName(), fid);
                LogUtils.d(TAG+" => Get  __FID: " + fid);
            } else{
                mPresetFieldsMap.put(FieldConstant.__FID.getName(), "");
                LogUtils.d(TAG+" => Get  __FID: " );
            }

            String bid = EventDataManager.cacheUtils.getString(FieldConstant.__BID.getName());
            if (bid != null) {
                mPresetFieldsMap.put(FieldConstant.__BID.getName(), bid);
                LogUtils.d(TAG+" => Get __BID : " + bid);
            } else {
                mPresetFieldsMap.put(FieldConstant.__BID.getName(), "");
                LogUtils.d(TAG+" => Get __BID : ");
            }

            // Reads _did as written by AppInfo.getDid, not a __did key; until that has run, the
            // field is empty.
            String did = EventDataManager.cacheUtils.getString("_did");
            if (did != null) {
                mPresetFieldsMap.put(FieldConstant.__DID.getName(), did);
                LogUtils.d(TAG+" => Get __DID: " + did);
            } else{
                mPresetFieldsMap.put(FieldConstant.__DID.getName(), "");
                LogUtils.d(TAG+" => Get __DID: ");
            }

            String reg = EventDataManager.cacheUtils.getString("_geo_cty");
            if (reg != null) {
                mPresetFieldsMap.put(FieldConstant.__REG.getName(), reg);
                LogUtils.d(TAG+" => Get __REG: " + reg);
            } else{
                mPresetFieldsMap.put(FieldConstant.__REG.getName(), "");
                LogUtils.d(TAG+" => Get __REG: ");
            }

            // The Adjust id cached by AppInfo is sent as __third_party_id.
            String adjustId = EventDataManager.cacheUtils.getString("_adjust_id");
            if (adjustId != null) {
                mPresetFieldsMap.put(FieldConstant.__THIRD_PARTY_ID.getName(), adjustId);
                LogUtils.d(TAG+" => Get __THIRD_PARTY_ID: " + adjustId);
            } else{
                mPresetFieldsMap.put(FieldConstant.__THIRD_PARTY_ID.getName(), "");
                LogUtils.d(TAG+" => Get __THIRD_PARTY_ID: ");
            }

            // 0 marks a test device in debug mode and 1 anything else; it is stored as an Integer,
            // as is __platform, which is always 1.
            if (EventDataUtils.isTestDeviceDebugModle(EventDataManager.mContext)){
                mPresetFieldsMap.put(FieldConstant.__ENVIRONMENT.getName(), 0);
                LogUtils.d(TAG+" => Get __ENVIRONMENT: " + 0);
            }else {
                mPresetFieldsMap.put(FieldConstant.__ENVIRONMENT.getName(), 1);
                LogUtils.d(TAG+" => Get __ENVIRONMENT: " + 1);
            }


            mPresetFieldsMap.put(FieldConstant.__PLATFORM.getName(),1);
            mPresetFieldsMap.put(FieldConstant.__CURRENT_VERSION.getName(), EventDataManager.versionCode);
            LogUtils.d(TAG+" => Get __CURRENT_VERSION: " + EventDataManager.versionCode);

            String os_version = Build.VERSION.RELEASE;
            mPresetFieldsMap.put(FieldConstant.__OS_VERSION.getName(), os_version);
            LogUtils.d(TAG+" => Get __OS_VERSION: " + os_version);

            String sdkVersion = "2.2.0";
            mPresetFieldsMap.put(FieldConstant.__SDK_VERSION.getName(), sdkVersion);
            LogUtils.d(TAG+" => Get __SDK_VERSION: " + sdkVersion);

            String device_vender = Build.BRAND;
            mPresetFieldsMap.put(FieldConstant.__DEVICE_VENDER.getName(), device_vender);
            LogUtils.d(TAG+" => Get __DEVICE_VENDER: " + device_vender);

            String device_name = "";
            mPresetFieldsMap.put(FieldConstant.__DEVICE_NAME.getName(), "");
            LogUtils.d(TAG+" => Get __DEVICE_NAME: " + device_name);

            String device_model = Build.MODEL;
            mPresetFieldsMap.put(FieldConstant.__DEVICE_MODEL.getName(), device_model);
            LogUtils.d(TAG+" => Get __DEVICE_MODEL: " + device_model);

            // No fallback here: if AppInfo has not cached a type yet, null goes into the map.
            String device_type = EventDataManager.cacheUtils.getString(FieldConstant.__DEVICE_TYPE.getName());
            mPresetFieldsMap.put(FieldConstant.__DEVICE_TYPE.getName(), device_type);
            LogUtils.d(TAG+" => Get __DEVICE_TYPE: " + device_type);

            // Until AppInfo.appinfos has stored the sizes, these are whatever getInt returns for a
            // missing key.
            int dpi_h = EventDataManager.cacheUtils.getInt(FieldConstant.__DPI_H.getName());
            mPresetFieldsMap.put(FieldConstant.__DPI_H.getName(), dpi_h);
            LogUtils.d(TAG+" => Get __DPI_H: " + dpi_h);

            int dpi_w = EventDataManager.cacheUtils.getInt(FieldConstant.__DPI_W.getName());
            mPresetFieldsMap.put(FieldConstant.__DPI_W.getName(), dpi_w);
            LogUtils.d(TAG+" => Get __DPI_W: " + dpi_w);

            // The lower-cased language code is sent, with en used for an empty value; the log line
            // shows the original form.
            String language = Locale.getDefault().getLanguage();
            if (language != null && !TextUtils.isEmpty(language)) {
                String lowerLanguage = language.toLowerCase();
                mPresetFieldsMap.put(FieldConstant.__LANGUAGE.getName(), lowerLanguage);
            } else {
                mPresetFieldsMap.put(FieldConstant.__LANGUAGE.getName(), "en");
            }
            LogUtils.d(TAG+" => Get __LANGUAGE: " + language);


            String zone = getCurrentTimeZone();
            mPresetFieldsMap.put(FieldConstant.__ZONE.getName(), zone);
            LogUtils.d(TAG+" => Get __ZONE: " + zone);


            String networkType = NetworkUtils.getAPNType(EventDataManager.mContext);
            mPresetFieldsMap.put(FieldConstant.__NETWORK_TYPE.getName(), networkType);
            LogUtils.d(TAG+" => Get __NETWORK_TYPE: " + networkType);

            // Each getPresetFields call calls addSessionId once for __session_id and once for
            // __lifetime_session_id, and the returned longs are sent as they come.
            long session_id = EventDataUtils.addSessionId(FieldConstant.__SESSION_ID.getName());
            mPresetFieldsMap.put(FieldConstant.__SESSION_ID.getName(), session_id);
            LogUtils.d(TAG+" => Get __SESSION_ID: " + session_id);


            long le_session_id = EventDataUtils.addSessionId(FieldConstant.__LIFETIME_SESSION_ID.getName());
            mPresetFieldsMap.put(FieldConstant.__LIFETIME_SESSION_ID.getName(), le_session_id);
            LogUtils.d(TAG+" => Get __LIFETIME_SESSION_ID: " + le_session_id);


            // A cached value of -1 means no checked first start time. In that case the time under
            // the _not_check suffix is sent with first_start_time_ischeck 0; otherwise the checked
            // time is sent with 1.
            long first_start_time =  EventDataManager.cacheUtils.getLong(FieldConstant.__FIRST_START_TIME.getName());
            if (first_start_time != -1){
                mPresetFieldsMap.put(FieldConstant.__FIRST_START_TIME.getName(), first_start_time);
                mPresetFieldsMap.put(FieldConstant.FIRST_START_TIME_ISCHECK.getName(), "1");
            }else {
                long first_start_time2 =  EventDataManager.cacheUtils.getLong(FieldConstant.__FIRST_START_TIME.getName()+"_not_check");
                mPresetFieldsMap.put(FieldConstant.__FIRST_START_TIME.getName(), first_start_time2);
                mPresetFieldsMap.put(FieldConstant.FIRST_START_TIME_ISCHECK.getName(), "0");
            }

            int activitedays =  EventDataManager.cacheUtils.getInt("__activite_days_count");
            mPresetFieldsMap.put(FieldConstant.__ACTIVITE_DAYS.getName(), activitedays);
            LogUtils.d(TAG+" => Get __ACTIVITE_DAYS: " + activitedays);

            // A missing network name is sent as an empty string rather than left out.
            String network_name = EventDataManager.cacheUtils.getString(FieldConstant.__NETWORK_NAME.getName());
            if (network_name == null)
                network_name = "";
            mPresetFieldsMap.put(FieldConstant.__NETWORK_NAME.getName(), network_name);
            LogUtils.d(TAG+" => Get __NETWORK_NAME: " + network_name);


            String gaid = EventDataManager.cacheUtils.getString(FieldConstant.__GAID.getName());
            if (gaid != null) {
                mPresetFieldsMap.put(FieldConstant.__GAID.getName(), gaid);
                LogUtils.d(TAG+" => Get __GAID: " + gaid);
            } else{
                mPresetFieldsMap.put(FieldConstant.__GAID.getName(), "");
                LogUtils.d(TAG+" => Get __GAID:  ");
            }

            String oaid = EventDataManager.cacheUtils.getString(FieldConstant.__OAID.getName());
            if (oaid != null) {
                mPresetFieldsMap.put(FieldConstant.__OAID.getName(), oaid);
                LogUtils.d(TAG+" => Get __OAID: " + oaid);
            } else{
                mPresetFieldsMap.put(FieldConstant.__OAID.getName(), "");
                LogUtils.d(TAG+" => Get __OAID:  ");
            }

            // This code always sends __caid, __user_group, __user_tag, __idfa and __useragent as
            // empty strings.
            mPresetFieldsMap.put(FieldConstant.__CAID.getName(), "");

            mPresetFieldsMap.put(FieldConstant.__USER_GROUP.getName(), "");
            mPresetFieldsMap.put(FieldConstant.__USER_TAG.getName(), "");
            mPresetFieldsMap.put(FieldConstant.__IDFA.getName(), "");

            mPresetFieldsMap.put(FieldConstant.__USERAGENT.getName(), "");
            LogUtils.d(TAG+" => Get __USERAGENT:  ");

            // With no cached store, __store is not put, so the map keeps a value from an earlier
            // call or lacks the key.
            String app_store = EventDataManager.cacheUtils.getString("APP_STORE");
            if (app_store != null) {
                mPresetFieldsMap.put(FieldConstant.__STORE.getName(), app_store);
                LogUtils.d(TAG+" => Get __STORE: " + app_store);
            }else{
                LogUtils.d(TAG+" => Get __STORE: ");
            }

            // __none_id is new on every call: an MD5 of a random UUID, with the fid appended when
            // one was found above. Only that fid branch lower-cases the hex result.
            String uuid = UUID.randomUUID().toString();
            String none_id;
            if (!TextUtils.isEmpty(fid)){
                String mixString = uuid + fid;
                none_id = EncryptUtils.encryptMD5(mixString).toLowerCase();
            }else {
                none_id = EncryptUtils.encryptMD5(uuid);
            }
            mPresetFieldsMap.put(FieldConstant.__NONE_ID.getName(), none_id);
            LogUtils.d(TAG+" => Get "+"_NONE_ID"+": " + none_id);

            LogUtils.d(TAG+" => putAll to"+" PresetFieldsMap");

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

        return mPresetFieldsMap;
    }

    /**
     * Formats the raw offset as a sign plus hhmm, e.g. 19800000 ms gives 330 minutes, which
     * becomes "+0530", and -18000000 ms gives "-0500". getRawOffset ignores daylight saving time.
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        int raw = tz.getRawOffset();
        // Converts milliseconds to whole minutes; the sign is taken before Math.abs, so the hours
        // and minutes below are formatted from a non-negative value.
        int val = raw / 1000 / 60;
        char sym = val >= 0 ? '+' : '-';
        val = Math.abs(val);
        // Capacity 9 covers the sign and two two-digit fields; longer output would only grow the
        // builder.
        StringBuilder buffer = new StringBuilder(9).append(sym);
        // Hours first, then minutes, each padded to two digits; for example, 330 minutes splits
        // into 5 and 30.
        appendNumber(buffer, 2, val / 60);
        appendNumber(buffer, 2, val % 60);
        return buffer.toString();
    }

    /**
     * Left-pads value with zeros to width digits; a value already that wide or wider is appended
     * unchanged, so 5 at width 2 gives 05 and 123 gives 123. Expects a non-negative value, which
     * getCurrentTimeZone passes.
     */
    private static void appendNumber(StringBuilder buffer, int width, int value) {
        String text = Integer.toString(value);

        for (int i = 0; i < width - text.length(); i++ ) {
            buffer.append('0');
        }
        buffer.append(text);
    }
}

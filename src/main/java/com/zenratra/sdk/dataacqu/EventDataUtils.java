/*
 * Static helpers for an event-collection SDK that read and write the shared cache held by
 * EventDataManager and call remote endpoints through HttpUtils. getFid posts a signed login
 * request and stores the returned fid under "__fid", which isFid later checks. getGeo stores a
 * country code under "_geo_cty", which isGeo checks. The day-based helpers turn calibrated time
 * into a day of the year and compare it with one stored in the cache. The cache-backed methods
 * read EventDataManager.cacheUtils directly, so it must be set before they run; only
 * isFirstTimeEveryDay checks it for null.
 */
package com.zenratra.sdk.dataacqu;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.TextUtils;

import biz2.Geo;

import com.zenratra.sdk.dataacqu.listener.GetFidCallBack;
import com.zenratra.sdk.dataacqu.manager.EventDataManager;
import com.zenratra.sdk.dataacqu.utils.TimeCalibrationUtil;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.EncryptUtils;
import com.zenratra.utils.http.Callback;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDataUtils {
    private static final String TAG = "EventDataUtils";

    /**
     * Login request state shared across threads with no synchronization: 0 when idle, -1 while a
     * getFid request is pending.
     */
    public static int getFidStatus = 0;

    /**
     * timestamp is sent as the x-timestamp header and is also part of the signature.
     */
    public static void getFid(final String timestamp, final String appid, final String did, String bid, final String fid, final GetFidCallBack mGetFidCallBack) {
        // Request body; the map becomes the JSON string that is both posted and hashed into the
        // signature, so both use the same serialization.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appid);
        params.put("platform", "1");
        params.put("did", did);
        params.put("bid", bid);
        params.put("fid", fid);
        // With no context, the pkg_name key is left out of the body entirely rather than sent
        // empty.
        if (EventDataManager.mContext != null) params.put("pkg_name", AppUtils.getPackageName(EventDataManager.mContext));
        params.put("sdk_version", "2.2.0");
        params.put("current_version" , EventDataManager.versionCode);
        JSONObject jsonObject = new JSONObject(params);
        String version = EventDataManager.versionCode;
        String nonce = UUID.randomUUID().toString();
        // Signature is a SHA digest of the app version, a fresh random nonce, the caller's
        // timestamp and an MD5 of the body, joined by a separator character; the same three values
        // travel as the x-app-version, x-nonce and x-timestamp headers.
        String sign = EncryptUtils.encryptToSHA(version + "\u2063" + nonce + "\u2063" + timestamp + "\u2063" + EncryptUtils.encryptMD5(jsonObject.toString()));
        final Map<String, String> header = new HashMap<String, String>();
        header.put("x-timestamp", timestamp);
        header.put("x-app-version", version);
        header.put("x-nonce", nonce);
        header.put("x-sign", sign);
        header.put("content-type", "application/json;charset=UTF-8");
        // -1 marks a login request in flight. onFailure and every outcome of onResponse set it
        // back to 0.
        getFidStatus = -1;
        HttpUtils.post("https://config.sdkvendor.example/sapi/v1/user/login", (HashMap<String, String>) header, jsonObject.toString(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.d(TAG + " onFailure: " + e.getMessage());
                getFidStatus = 0;
                if (mGetFidCallBack != null) {
                    mGetFidCallBack.onFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(Response response) {
                String result = null;
                try {
                    result = new String(response.responseContent, "utf-8");
                    JSONObject jsonObject = new JSONObject(result);
                    // optString turns a numeric 200 into "200" as well, so the check works whether
                    // the server sends the code as a number or a string.
                    String code = jsonObject.optString("code");
                    if ("200".equals(code)) {
                        // If "data" is missing, jsonData is null and the next line throws; the
                        // catch below then resets the status and reports the failure.
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        String fid = jsonData.optString("fid");
                        // A blank fid or the literal text "null" counts as failure; nothing is
                        // cached, so isFid keeps returning its previous answer.
                        if (!TextUtils.isEmpty(fid) && !"null".equalsIgnoreCase(fid)) {
                            EventDataManager.cacheUtils.putString("__fid", fid);
                            LogUtils.d(TAG + " onResponse: code: " + code + " fid: " + fid);
                            if (mGetFidCallBack != null) {
                                mGetFidCallBack.onSuccess(fid);
                            }
                        } else {
                            if (mGetFidCallBack != null) {
                                mGetFidCallBack.onFailed("errorCode: " + response.errorCode + " error: " + response.errorMsg);
                            }
                            getFidStatus = 0;
                            return;
                        }
                    }else{
                        LogUtils.d(TAG + " onResponse: code: " + code + " msg: " + response.errorMsg);
                        if (mGetFidCallBack != null) {
                            mGetFidCallBack.onFailed("errorCode: " + response.errorCode + " error: " + response.errorMsg);
                        }
                    }
                    getFidStatus = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                    getFidStatus = 0;
                    if (mGetFidCallBack != null) {
                        mGetFidCallBack.onFailed(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Returns null if the package lookup fails, so callers must handle a null version name.
     */
    public static String getVersionName(Context context){
        String versionName = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return versionName;
    }

    /**
     * Keeps a persistent counter per cache key and returns its new value: a stored -1 is treated
     * as no value and restarts at 1, otherwise the value goes up by one, e.g. 7 becomes 8. Being
     * static synchronized, concurrent calls through this method cannot both read the same value.
     */
    public static synchronized long addSessionId(String name){
        long sessionId = EventDataManager.cacheUtils.getLong(name);
        if(sessionId != -1){
            sessionId = sessionId + 1;
            EventDataManager.cacheUtils.putLong(name, sessionId);
        }else{
            sessionId = 1;
            EventDataManager.cacheUtils.putLong(name, sessionId);
        }
        LogUtils.d(TAG + "addSessionId " + name + ":" + sessionId);
        return sessionId;
    }

    /**
     * 日活跃天数
     */
    public static int activiteDays() {
        int activateDays = 0;
        int day = EventDataManager.cacheUtils.getInt("__activite_days", -1);
        // Uses calibrated time instead of the device clock; dividing by 1000 and multiplying back
        // drops the milliseconds before the Date is built.
        long sysaTime = TimeCalibrationUtil.getTime(SystemClock.elapsedRealtime()) / 1000;
        Date date = new Date();
        date.setTime(sysaTime * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Day of the year in the default time zone, used only to tell one calendar day from the
        // next.
        int dateVal = calendar.get(Calendar.DAY_OF_YEAR);
        // Counts distinct active days: if the stored day is 40 with count 5 and today is day 41,
        // count becomes 6 and 41 is stored; a second call on day 41 just returns 6.
        if (day == -1 || dateVal != day) {
            activateDays = EventDataManager.cacheUtils.getInt("__activite_days_count");
            if (activateDays > 0) {
                activateDays = EventDataManager.cacheUtils.getInt("__activite_days_count");
            } else {
                activateDays = 0;
            }
            activateDays = activateDays + 1;
            EventDataManager.cacheUtils.putInt("__activite_days_count", activateDays);
            EventDataManager.cacheUtils.putInt("__activite_days", dateVal);
        } else {
            activateDays = EventDataManager.cacheUtils.getInt("__activite_days_count");
        }
        return activateDays;
    }

    /**
     * 是否是每天的第一次operate
     */
    public static boolean isFirstTimeEveryDay() {
        try {
            if (EventDataManager.cacheUtils == null) {
                LogUtils.d(TAG + " isFirstTimeEveryDay cacheUtils is null.");
                return false;
            } else {
                // Stores its own day value under a separate key from activiteDays, so the two
                // methods do not affect each other's state.
                int day = EventDataManager.cacheUtils.getInt("__isFirstTimeEveryDay", -1);
                long sysaTime = TimeCalibrationUtil.getTime(SystemClock.elapsedRealtime()) / 1000;
                Date date = new Date();
                date.setTime(sysaTime * 1000);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int dateVal = calendar.get(Calendar.DAY_OF_YEAR);
                if (day == -1 || dateVal != day) {
                    EventDataManager.cacheUtils.putInt("__isFirstTimeEveryDay", dateVal);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG + " isFirstTimeEveryDay Exception: " + e.getMessage());
        }
        // Reached only after an exception, so a failure counts as a first operation of the day and
        // the stored day is left unchanged.
        return true;
    }

    /**
     * Lines are joined with no newline between them, which keeps JSON valid but merges multi-line
     * text; any failure returns an empty string instead of throwing.
     */
    public static String getAssetsJson(Application application, String filename) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = application.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(filename)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNumeric(String str) {
        // The trim applies only to the blank check; the regex runs on the original string, so "
        // 12" returns false while "12" returns true.
        if (str == null || "".equals(str.trim())) {
            return false;
        }
        return str.matches("^[0-9]*$");
    }

    public static boolean isDouble(String str){
        // Accepts digits, then at most one dot, optional digits and an optional d or D: "12",
        // "12." and "3.5d" match, while ".5", "-1" and "1e3" do not.
        String reg = "[0-9]+[.]{0,1}[0-9]*[dD]{0,1}";
        Pattern pattern = Pattern.compile(reg);
        Matcher m = pattern.matcher(str);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Nests props as a JSON object under the "props" key, replacing any "props" entry already in
     * params; returns an empty string if serialization fails.
     */
    public static String combinJson(Map<String, Object> params, Map<String, Object> props) {
        JSONObject paramsObject = new JSONObject(params);
        JSONObject propsObject = new JSONObject(props);
        try {
            paramsObject.put("props", propsObject);
            return paramsObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return "";
    }

    /**
     * 检测设备是否设置为debug模式。
     * 安装了com.yifans.test.device且媒体音量为3时，设备被识别为测试设备。
     */
    public static boolean isTestDeviceDebugModle(Context context) {
        LogUtils.d("[isTestDeviceDebugModle] start check device modle");
        if(context == null){
            return false;
        }
        try {
            // The check passes only when media volume is exactly 3 and a specific package is
            // installed; the volume is read first, so it is logged even when the package lookup
            // then fails.
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            LogUtils.d("[isTestDeviceDebugModle] current = " + current);
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.yifans.test.device", PackageManager.GET_UNINSTALLED_PACKAGES);
            // getApplicationInfo throws when the package is absent, so that case ends in the
            // catch and returns false.
            boolean isTest = current == 3 && appInfo != null;
            LogUtils.d("[isTestDeviceDebugModle] Device has open debugModle: " + isTest);
            return isTest;
        } catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 是否首次启动app
     */
    public static boolean isFirstStartApp() {
        // Nothing in these methods writes "first_start_app", so this stays true until some other
        // code stores that key.
        if (EventDataManager.cacheUtils.getString("first_start_app") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前fid是否存在
     */
    public static boolean isFid() {
        // Reads the fid that getFid caches on a successful login; an empty string counts as no
        // fid.
        if (TextUtils.isEmpty(EventDataManager.cacheUtils.getString("__fid"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否存在geo
     */
    public static boolean isGeo() {
        // Only a null value counts as absent, so an empty country string stored by getGeo still
        // makes this return true.
        if (EventDataManager.cacheUtils.getString("_geo_cty") == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取geo
     */
    public static void getGeo() {
        HttpUtils.get("https://geo.sdkvendor.example/getgeo", new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.e(TAG + " geo update onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is decoded as a protobuf Geo.Response; if it cannot be parsed, the
                    // cached country is left as it was.
                    Geo.Response geoResponse = Geo.Response.parseFrom(response.responseContent);
                    String cty = geoResponse.getCty();
                    EventDataManager.cacheUtils.put("_geo_cty", cty);
                    LogUtils.d(TAG + " geo update onSuccess! country: " + cty);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断oaid SDK类是否存在
     */
    public static boolean checkOaidClass() {
        try {
            // Checks by name through reflection whether the optional OAID library is present,
            // without linking to it directly.
            Class.forName("com.bun.miitmdid.core.MdidSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 发送结果码到指定服务器
     *
     * @param code 结果码
     */
    public static void sendResultCode(String uid, String code) {
        try {
            // Code and uid are added to the query string as given, with no URL encoding; the
            // callback only logs the result.
            String url = "http://203.0.113.10/log?p=1&c=" + code + "&u=" + uid;
            LogUtils.d(TAG + " sendResultCode url: " + url);
            HttpUtils.get(url, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtils.d(TAG + " sendEventResultCode onFailure!");
                }

                @Override
                public void onResponse(Response response) {
                    LogUtils.d(TAG + " sendResultCode onResponse success: " + response.responseCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG + " sendEventResultCode is Exception: " + e.getMessage());
        }
    }

    /**
     * jsonString转map
     */
    public static Map<String, Object> josnToMap(String jsonString) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Values are copied as org.json returns them, so nested objects stay JSONObject or
            // JSONArray and JSON nulls stay JSONObject.NULL. A parse error yields an empty map,
            // and an error during iteration yields the entries copied so far.
            Iterator iterator = jsonObject.keys();
            String key = null;
            Object value = null;

            while (iterator.hasNext()) {
                key = (String) iterator.next();
                value = jsonObject.get(key);

                map.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG + " josnToMap is Exception: " + e.getMessage());
        }
        return map;
    }

    /**
     * Both arguments are epoch seconds as decimal strings; each is scaled to milliseconds,
     * formatted and parsed back at second precision, then compared by isSameDay. A non-numeric
     * string ends in the catch and returns false.
     */
    public static boolean isSameData(String oldData, String nowData) {
        try {
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            Long longOldData = new Long(oldData);
            Long longNowData = new Long(nowData);
            String StrDate1 = format1.format(longOldData * 1000);
            String StrDate2 = format2.format(longNowData * 1000);
            Date date1 = format1.parse(StrDate1);
            Date date2 = format2.parse(StrDate2);
            c1.setTime(date1);
            c2.setTime(date2);
            if (isSameDay(c1, c2)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 判断是否同一天
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 != null && cal2 != null) {
            // Comparing era, year and day of year together means day 41 of two different years is
            // not treated as the same day.
            return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                    cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        } else {
            return false;
        }
    }

    /**
     * 将map数据的key转成小写
     */
    public static Map<String, Object> getKeyLowercaseMap(Map<String, Object> newMap){
        // Keys that differ only in case collapse into one entry, and whichever of them is iterated
        // last supplies the value; an empty input returns an empty map.
        Map<String, Object> lowercaseMap = new HashMap<>();
        if(newMap.size() > 0){
            for (Map.Entry entry : newMap.entrySet()) {
                lowercaseMap.put(((String)entry.getKey()).toLowerCase(), entry.getValue());
            }
        }else{
            LogUtils.d(" getKeyLowercaseMap is null.");
        }
        return lowercaseMap;
    }
}

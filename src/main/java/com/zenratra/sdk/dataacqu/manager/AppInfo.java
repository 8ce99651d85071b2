/*
 * Gathers device and app identity at startup and writes it into the shared
 * EventDataManager.cacheUtils store and EventDataManager.versionCode, where PresetFieldsManager
 * reads it for each event. appinfos runs its steps in a fixed order: ad id request, app id, device
 * id, version, device type, screen size, optional OAID, then store name. getDid picks a device id
 * once and caches it. getAdjustAdId reaches the Adjust class only by reflection, through
 * invokeStaticMethod and invokeMethod.
 */
package com.zenratra.sdk.dataacqu.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenratra.sdk.dataacqu.EventDataUtils;
import com.zenratra.sdk.dataacqu.LogUtils;
import com.zenratra.sdk.dataacqu.constant.FieldConstant;
import com.zenratra.sdk.dataacqu.utils.OaidUtils;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.PlayServicesUtils;

import java.lang.reflect.Method;
import java.util.UUID;

public class AppInfo {
    private static final String TAG = "AppInfo";
    private static AppInfo instance;
    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }
    public void appinfos(Application application) {

        // The ad id is requested only while no __gaid is cached, so once one is stored it is never
        // requested again.
        String gaid = EventDataManager.cacheUtils.getString(FieldConstant.__GAID.getName());
        if (gaid == null){
            PlayServicesUtils.getPlayAdId(application, new PlayServicesUtils.PlayAdIdReadListener() {
                @Override
                public void onPlayAdIdRead(String playAdId) {
                    // Only a non-empty id that does not contain the "0000" run is cached;
                    // otherwise __gaid stays absent and the next appinfos call asks again.
                    if(!TextUtils.isEmpty(playAdId) && !playAdId.contains("0000")){
                        EventDataManager.cacheUtils.put(FieldConstant.__GAID.getName(),  playAdId);
                    }
                }
            });
        }
        // A cached EAS_APP_ID wins over AppUtils.getMetaDataInApp, which is consulted only while
        // nothing is cached; if both are null, PresetFieldsManager sends an empty __appid.
        String eas_app_id = EventDataManager.cacheUtils.getString("EAS_APP_ID");
        if (eas_app_id == null){
            eas_app_id = AppUtils.getMetaDataInApp(application, "EAS_APP_ID");
            if (eas_app_id != null) {
                EventDataManager.cacheUtils.putString("EAS_APP_ID", eas_app_id);
                LogUtils.d(TAG+" eas_app_id: "+eas_app_id);
            }else {
                LogUtils.e(TAG+" eas_app_id is null.");
            }
        }else {
            LogUtils.d(TAG+" eas_app_id: "+eas_app_id);
        }

        // Called here so that _did gets fixed. If the listener above has not stored __gaid by now,
        // the id comes from the Adjust id or a random UUID and is kept from then on.
        LogUtils.d(TAG+" did: "+getDid(application));
        LogUtils.d(TAG+" adjustAdId: "+getAdjustAdId());

        // versionCode holds the version name; a null result is replaced by the fixed string so
        // __current_version is never null.
        EventDataManager.versionCode =  EventDataUtils.getVersionName(application);
        if (EventDataManager.versionCode == null){
            EventDataManager.versionCode = "8888";
        }
        LogUtils.d(TAG+" versionCode: "+EventDataManager.versionCode);



        if (isPad(application)){
            EventDataManager.cacheUtils.putString(FieldConstant.__DEVICE_TYPE.getName(), "pad");
        }else {
            EventDataManager.cacheUtils.putString(FieldConstant.__DEVICE_TYPE.getName(), "phone");
        }

        // Pixel sizes are taken from the display metrics at this call only, so the cached __dpi_w
        // and __dpi_h change only when appinfos runs again.
        DisplayMetrics displaysMetrics = application.getResources().getDisplayMetrics();
        int screenWidth = displaysMetrics.widthPixels;
        int screenHeight = displaysMetrics.heightPixels;
        EventDataManager.cacheUtils.putInt(FieldConstant.__DPI_W.getName(), screenWidth);
        EventDataManager.cacheUtils.putInt(FieldConstant.__DPI_H.getName(), screenHeight);

        boolean isAccessOaid = EventDataUtils.checkOaidClass();
        LogUtils.d(TAG+" is access oaid: "+isAccessOaid);
        if (isAccessOaid){
            OaidUtils.getOAID();
        }
        // Unlike EAS_APP_ID, APP_STORE is read again on each call and overwritten; a null leaves
        // any earlier cached value in place.
        String app_store = AppUtils.getMetaDataInApp(application, "APP_STORE");
        if (app_store != null) {
            EventDataManager.cacheUtils.putString("APP_STORE", app_store);
            LogUtils.d(TAG+" APP_STORE: "+app_store);
        }else {
            LogUtils.d(TAG+" APP_STORE is null.");
        }
    }

    /**
     * 判断是否是平板
     * @param context
     * @return true是平板
     */
    private static boolean isPad(Context context) {
        // The LARGE and XLARGE size classes count as pad; SMALL, NORMAL and an undefined size
        // report phone.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Priority is a cached _did, then a cached __gaid, then the Adjust id, then a random UUID, and
     * the result is stored under _did. For example, with no _did and no __gaid but an Adjust id of
     * abc, _did becomes abc for this call and every later one.
     */
    public String getDid(Context context) {
        String did = EventDataManager.cacheUtils.getString("_did");
        if (did == null){
            did = EventDataManager.cacheUtils.getString(FieldConstant.__GAID.getName());
            // Looked up even when a __gaid exists, so this call can cache _adjust_id as a side
            // effect.
            String adjustId = getAdjustAdId();
            if (did != null){
                EventDataManager.cacheUtils.putString("_did", did);
            }else if (adjustId != null){
                did = adjustId;
                EventDataManager.cacheUtils.putString("_did", did);
            }else {
                did = UUID.randomUUID().toString();
                EventDataManager.cacheUtils.putString("_did", did);
            }
        }
        return did;
    }

    private String getAdjustAdId(){
        String adjustAdId = EventDataManager.cacheUtils.getString("_adjust_id");
        if (adjustAdId != null){
            return  adjustAdId;
        }
        try {
            // Adjust is looked up by reflection so the SDK works without it
            adjustAdId = (String)invokeStaticMethod("com.adjust.sdk.Adjust", "getAdid", null, new Class[0]);
            EventDataManager.cacheUtils.putString("_adjust_id", adjustAdId);
            return adjustAdId;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Loads the class by name and calls its public static method; argsClass picks the overload by
     * parameter types.
     */
    private Object invokeStaticMethod(String strClassName, String strMethodName, Class[] argsClass,
                                      Object... agrs) throws Exception {
        Class clsTarget = Class.forName(strClassName);
        return invokeMethod(clsTarget, strMethodName, null, argsClass, agrs);
    }

    /**
     * getMethod finds public methods only, inherited ones included; a null receiver serves static
     * methods, and lookup or invocation exceptions propagate to the caller.
     */
    private Object invokeMethod(Class clsTarget, String strMethodName, final Object objReceiver, Class[] agrsClass,
                                Object... args) throws Exception {
        Object objResult = null;
        Method method = clsTarget.getMethod(strMethodName, agrsClass);
        if (method != null) {
            objResult = method.invoke(objReceiver, args);
        }
        return objResult;
    }
}

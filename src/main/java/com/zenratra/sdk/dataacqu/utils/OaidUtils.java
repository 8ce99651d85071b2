package com.zenratra.sdk.dataacqu.utils;

import android.text.TextUtils;

import com.zenratra.sdk.dataacqu.LogUtils;
import com.zenratra.sdk.dataacqu.constant.FieldConstant;
import com.zenratra.sdk.dataacqu.manager.EventDataManager;

/**
 * Reads the OAID from the optional OAID SDK by reflection and caches it as __oaid. AppInfo calls
 * this only when that SDK's class is present.
 */
public class OaidUtils {

    public static void getOAID() {
        try {
            Object oaid = Class.forName("com.bun.miitmdid.core.MdidSdk").getMethod("getOAID").invoke(null);
            if (oaid != null && !TextUtils.isEmpty(oaid.toString())) {
                EventDataManager.cacheUtils.putString(FieldConstant.__OAID.getName(), oaid.toString());
            }
        } catch (Exception e) {
            LogUtils.e("OaidUtils getOAID: " + e);
        }
    }
}

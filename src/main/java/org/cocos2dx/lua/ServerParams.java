/*
 * Reads remotely configured parameters through SDKAgent. A key is first tried with the device
 * language appended and then without it, so a language-specific value takes precedence over the
 * general one. The parsed map gives single values as strings or ints. getOriginParamFromServer
 * returns the unparsed text instead.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.text.TextUtils;

import com.kkzap.lib.SDKAgent;

import java.util.Map;

public class ServerParams {
	public static Map<String, String> getParamsFromServer(Context mContext, String partName) {
		// For partName "daily" on an English-language device, "daily:en" is looked up first, then
		// "daily" if that comes back empty.
		String param = SDKAgent.getOnlineParam(partName + ":" + UserAnalysis.getUserTypeCode(mContext));
		if (TextUtils.isEmpty(param)) {
			param = SDKAgent.getOnlineParam(partName);
		}
		Map<String, String> resultMap = ResolveQXText.parseParams(param);
		return resultMap;
	}

	public static String getParamFromServer(Context context, String partName, String name) {
		String result = "";
		Map<String, String> map = getParamsFromServer(context, partName);
		// Returns "" when the map is null or empty, or when the name is missing or empty.
		if (map != null && map.size() > 0 && !TextUtils.isEmpty(map.get(name))) {
			result = map.get(name);
		}
		return result;
	}

	public static int getParamValueFromServer(Context mContext, String partName, String name) {
		return MathUtility.parseInt(getParamFromServer(mContext,partName,name));
	}

	public static String getOriginParamFromServer(Context mContext, String partName) {
		String param = SDKAgent.getOnlineParam(partName + ":" + UserAnalysis.getUserTypeCode(mContext));
		if (TextUtils.isEmpty(param)) {
			param = SDKAgent.getOnlineParam(partName);
		}
		if(TextUtils.isEmpty(param)){
			param = "";
		}
		return param;
	}
}

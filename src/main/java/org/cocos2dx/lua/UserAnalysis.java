/*
 * Keeps small per-device state in private SharedPreferences and reports device facts. It records
 * the last entry and push times and a push switch in the "xMeta" file, and an ads-removed flag in
 * a separate file. It also supplies the language code that ServerParams appends to its keys, and
 * checks whether the store app is installed.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.Locale;

public class UserAnalysis {

	/**
	 * Records the entry time before logging the language code, so the timestamp is stored on every
	 * init.
	 */
	public static void init(Context context) {
		eventEntry(context);
		Log.d("xMeta", "UserTypeCode=" + getUserTypeCode(context));
	}

	/**
	 * Depends on pluginHelper.initPluginHelper having stored the activity. Any exception,
	 * including a missing package, is logged and yields false.
	 */
	public static boolean isGooglePlayEnable() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = pluginHelper.getActivity().getPackageManager()
					.getPackageInfo("com.android.vending", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	/**
	 * Only the language part of the current locale is used, lowercased. Every English locale gives
	 * "en", whatever its region.
	 */
	public static String getUserTypeCode(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage().toLowerCase();
	}

	public static void eventEntry(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("xMeta", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Wall-clock milliseconds. commit() writes synchronously, so a read straight after sees
		// the new value.
		editor.putLong("lastEntry", System.currentTimeMillis());
		editor.commit();
	}

	public static long getLastEntryTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("xMeta", Context.MODE_PRIVATE);
		// Returns -1 when no entry has been recorded yet.
		return prefs.getLong("lastEntry", -1);
	}

	public static void eventPush(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("xMeta", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("lastPush", System.currentTimeMillis());
		editor.commit();
	}

	public static long getLastPushTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("xMeta", Context.MODE_PRIVATE);
		// Returns -1 when no push has been recorded yet.
		return prefs.getLong("lastPush", -1);
	}

	public static void setSlenPushSwitch(Context context, boolean exe) {
		SharedPreferences prefs = context.getSharedPreferences("xMeta", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("slenPush", exe);
		editor.commit();
	}

	public static boolean getSlenPushSwitch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("xMeta", Context.MODE_PRIVATE);
		// Defaults to true, so pushes count as enabled until setSlenPushSwitch stores false.
		return prefs.getBoolean("slenPush", true);
	}

	public static void setRemoveAds(Context context) {
		// Mode 0 equals MODE_PRIVATE. This flag lives in its own file, apart from "xMeta".
		SharedPreferences sp = context.getSharedPreferences("metaPlatform_sf", 0);
		SharedPreferences.Editor ed = sp.edit();
		// Stored as the string "true" rather than a boolean. The flag is only ever set, never
		// cleared.
		ed.putString("mp_sob", "true");
		ed.commit();
	}

	public static boolean getIsRemoveAds(Context context) {
		SharedPreferences sp = context.getSharedPreferences("metaPlatform_sf", 0);
		// A missing key reads as "false". Any case of "true" counts as set.
		return sp.getString("mp_sob", "false").equalsIgnoreCase("true");
	}
}

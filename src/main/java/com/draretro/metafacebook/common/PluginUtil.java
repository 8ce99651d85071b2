package com.draretro.metafacebook.common;

import android.app.Activity;

/**
 * Keeps the game activity for the Facebook helpers of this package.
 */
public class PluginUtil {
	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}
}

package org.cocos2dx.lua;

import android.app.Activity;

/**
 * The developer's own ad: switched by the server's dev_ad part, it opens the developer's page.
 */
public class DevAd {

	public static boolean isAdOn() {
		return ServerParams.getParamValueFromServer(pluginHelper.getActivity(), "dev_ad", "exe") > 0;
	}

	public static void adClicked(Activity activity) {
		BasePlatform.moreGame(activity);
	}
}

package org.cocos2dx.lua;

import android.app.Application;

import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.fineAds.FineAdsMgr;

/**
 * The app's Application: keeps itself in instance for code that runs without an activity, and
 * starts the analytics and ad SDKs.
 */
public class GameApplication extends Application {
	public static GameApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		EASProMgr.getInstance().onCreate(this);
		FineAdsMgr.getInstance().ApplicationInit(this);
	}
}

/*
 * Connects a Cocos2d-x activity to the Facebook Android SDK through static methods and shared
 * static state. initMeta must run first: it stores the activity and builds the UiLifecycleHelper
 * and the share and user helpers that the lifecycle, login and share methods use. The activity
 * forwards its lifecycle events to the matching methods, which pass them to the helper and switch
 * app-event logging on or off. A Lua function handle registered with setFbShareCallback is later
 * called once on the GL thread by invokeFbShareCallback, then released.
 */
package com.draretro.metafacebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.draretro.metafacebook.common.PluginUtil;
import com.draretro.metafacebook.common.ShareFacebook;
import com.draretro.metafacebook.common.UserFacebook;

import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MetaFacebook {

	private static UserFacebook fbUser;
	private static ShareFacebook fbShare;
	private static UiLifecycleHelper fbUiLifecycleHelper;
	/**
	 * Stays null until setDialogCallback is called, and in that case null is passed to the helper
	 * in onActivityResult.
	 */
	private static FacebookDialog.Callback dialogCallback = null; 
	
	static Cocos2dxActivity mActivity = null;
	/**
	 * Zero means no Lua function is registered; a nonzero handle is held here until it is
	 * released.
	 */
	static int fbShareCallback = 0;
	
	public static void initMeta(Bundle savedInstanceState,
			Cocos2dxActivity activity) {
		mActivity = activity;
		PluginUtil.init(activity);
				
		fbUiLifecycleHelper = new UiLifecycleHelper(activity,
				new Session.StatusCallback() {
					// Session state changes are ignored here; login state is read from fbUser
					// instead.
					@Override public void call(Session session, SessionState state, Exception exception) {
					}
				});
		
		fbUiLifecycleHelper.onCreate(savedInstanceState);
		
		fbShare = new ShareFacebook(activity);
		fbUser = new UserFacebook(activity);
		
		AppEventsLogger.activateApp(activity);
	}

	/*
	 * Facebook lifecycle
	 */
	public static void setDialogCallback(FacebookDialog.Callback callback) {
		dialogCallback = callback;
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		fbUiLifecycleHelper.onActivityResult(requestCode, resultCode, data, 
				dialogCallback);
	}
	
	public static void onSaveInstanceState(Bundle outState) {
		fbUiLifecycleHelper.onSaveInstanceState(outState);
	}
	
	public static void onResume(Context context) {
		fbUiLifecycleHelper.onResume();
		AppEventsLogger.activateApp(context);
	}
	
	public static void onPause(Context context) {
		fbUiLifecycleHelper.onPause();
		AppEventsLogger.deactivateApp(context);
	}
	
	public static void onDestroy() {
		fbUiLifecycleHelper.onDestroy();
	}
	
	public static void track(FacebookDialog.PendingCall pendingCall) {
		fbUiLifecycleHelper.trackPendingDialogCall(pendingCall);
	}
	
	public static AppEventsLogger getAppEventsLogger() {
		return fbUiLifecycleHelper.getAppEventsLogger();
	}
	
	public static boolean isLogin() {
		return fbUser.isLoggedIn();
	}
	
	public static void fbLogin() 
	{
		// Login is only requested when no session is open, so repeated calls do not reopen the
		// login flow.
		if (!fbUser.isLoggedIn())
		{
			fbUser.login("public_profile");
		}
	}
	
	public static void fbShare(String param, String shareLink, String sharePic) 
	{
		try
		{
			// param must be JSON with "text" and "name" keys; a missing key throws, the catch
			// below logs it, and nothing is shared.
			JSONObject jobj = new JSONObject(param);
			 
			String text = jobj.getString("text");
			String name = jobj.getString("name");
			
			// Hashtable rejects null values, so a null shareLink or sharePic throws here and the
			// share is skipped.
			Hashtable<String, String> cpInfo =  new Hashtable<String, String>();
			
			// An absent or JSON-null imgPath shares a link; otherwise the local image is shared
			// with text as its description, and shareLink and sharePic go unused.
			if (jobj.isNull("imgPath"))
			{
				cpInfo.put("caption" , "#ExampleStudio");
				cpInfo.put("name" , name);
				cpInfo.put("linkDescription" , text);
				cpInfo.put("link" , shareLink);
				cpInfo.put("picture" , sharePic);
				
				fbShare.shareLink(cpInfo);
			}
			else
			{
				String imgPath = jobj.getString("imgPath");
				cpInfo.put("description" , text);
				cpInfo.put("picture" , imgPath);	
				
				fbShare.sharePicture(cpInfo);
			}
			
			
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		
	}
	
	
	public static void setFbShareCallback(int callback){
		// Releases the old handle before storing the new one, so replacing a callback does not
		// keep the previous Lua function alive.
		if (fbShareCallback != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(fbShareCallback);
			fbShareCallback = 0;
		}
		fbShareCallback = callback;
	}
	
	
	public static void invokeFbShareCallback(final String result) {

		if (fbShareCallback != 0) {
			mActivity.getGLSurfaceView().queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							fbShareCallback, result);
					// The callback is one-shot: after one call it is released and reset to zero.
					// The field is read when the runnable runs, not when it is queued.
					Cocos2dxLuaJavaBridge
							.releaseLuaFunction(fbShareCallback);

					fbShareCallback = 0;
				}
			});
		}
	}
	
}

/*
 * Static helpers the game calls for platform features: opening the Play Store, sharing through
 * chooser, Twitter and Facebook intents, small string settings, device and app information,
 * vibration, and local notifications via AlarmManager. Before sharing, the share paths copy any
 * image packed under assets to share.png in the external share folder, so another app can read it.
 * They then put a file Uri for that copy on the intent. Each scheduled notification keeps its
 * receiver in a static map under the caller's key, and removeSingleNotification uses that map to
 * cancel it.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("NewApi")
public class BasePlatform {
	

	//截屏存放路径，关系到分享截屏是否正常
	private static String sdcardSharePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/share/"; 

	/**
	 * Deletes any earlier share.png and makes sure the folder exists, so the caller can write a
	 * new screenshot to the returned path.
	 */
	public static String getCutScreenPath(){		
		//规定保存的文件名称
		File file = new File(sdcardSharePath, "share.png");
		if (file.exists()) {
			file.delete();
		}
		//创建文件夹
		new File(sdcardSharePath).mkdirs();
		
		return sdcardSharePath+"share.png";
	}
	
	/***************************** 评分********************************/
	public static void rate(Activity activity) {
		try {
			// getPackageInfo is asked about this app's own package, so the store link ends with
			// the app's package name.
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+ activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// When the Play Store app is installed, the intent is pinned to its launch component;
			// otherwise any app that handles the https link opens it. Any failure, including no
			// handler, is only printed.
			if (isGooglePlayEnable(activity)) {
				intent.setComponent(activity.getPackageManager().
						getLaunchIntentForPackage("com.android.vending").getComponent());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 更多游戏
	public static void moreGame(Activity activity) {
				
		try {			
			Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (isGooglePlayEnable(activity)) {
				intent.setComponent(activity.getPackageManager().
						getLaunchIntentForPackage("com.android.vending").getComponent());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	}
	
	/**
	 * True only when the package com.android.vending is installed; otherwise getPackageInfo throws
	 * NameNotFoundException and pinfo stays null.
	 */
	public static boolean isGooglePlayEnable(Context context) {
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(
					"com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pinfo != null;

	}
	
	public static void share(Activity activity, String strExplain, String picUrl) {
		// MetaParams supplies the link from server parameters; shareInternal accepts null for it.
		shareInternal(activity, strExplain, picUrl, MetaParams.getShareLink());
	}

	/**
	 * An imageUri starting with "assets" is copied out of the APK to share.png so the receiving
	 * app can read it. Any other value is taken as a file path. If the copy fails, only text is
	 * shared. A null link is not appended.
	 */
	public static void shareInternal(Context context, String text, String imageUri, String link) {
		Uri imgUri = null;
		if(!TextUtils.isEmpty(imageUri)){			
			try {
				if(imageUri.startsWith("assets")){
					 //规定保存的文件名称
					 File outFile = new File(sdcardSharePath, "share.png");
					 if (outFile.exists()) {
						 outFile.delete();
					 }
					 //创建文件夹
					 new File(sdcardSharePath).mkdirs();  
					 
					 // substring(7) drops the leading "assets/", e.g. "assets/img/a.png" opens
					 // "img/a.png" from the APK assets; both streams close at the end of the
					 // try-with-resources block.
					 try (InputStream input=context.getAssets().open(imageUri.substring(7, imageUri.length()));
				          OutputStream out=new FileOutputStream(outFile)) {
			         int count=0;
			         byte[] buffer = new byte[1024];
			         while((count=input.read(buffer))!=-1){
		             out.write(buffer, 0, count);
		             }
				     out.flush();
					 }

					imgUri = Uri.parse("file://"+sdcardSharePath+"share.png");
				}
				else{					
					imgUri = Uri.parse("file://"+imageUri);
				}
			} catch (Exception e) {
				e.printStackTrace();
				imgUri = null;
			}
		}
		Intent localIntent = new Intent("android.intent.action.SEND");
		if(imgUri!=null){
			localIntent.setType("image/*");
			localIntent.putExtra("android.intent.extra.STREAM", imgUri);
		}
		else{
			localIntent.setType("text/plain");
		}
		if (text != null) {
			// The link is joined after a space, e.g. text "Beat me" and link L give "Beat me L";
			// null text leaves out both text and link.
			localIntent.putExtra("android.intent.extra.TEXT", link == null ? text : text + " " + link);
		}
		try {
			context.startActivity(Intent.createChooser(localIntent,
					"Share Funny Game via"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// follow twitter
	public static void twFollow(Context context,String url) {
		// Opens url in the Twitter app when one can handle it, otherwise with the default handler.
		// The loop does not stop at a match, so if several Twitter activities resolve, the last
		// one listed wins.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(url));
		List<ResolveInfo> resolvedInfoList = context
				.getPackageManager()
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resolvedInfoList) {
			if (resolveInfo.activityInfo.packageName
					.startsWith("com.twitter.android")) {
				intent.setClassName(
						resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name);
			}
		}
		context.startActivity(intent);
	}
	
	// share twitter
	public static void twShare(Context context,String text,String imageUri) {
		twShare(context, text, imageUri, MetaParams.getShareLink());
	}

	/**
	 * A null link leaves the tweet without one.
	 */
	public static void twShare(Context context,String text,String imageUri,String link) {
		
		Uri imgUri = null;
		if(!TextUtils.isEmpty(imageUri)){			
			try {
				if(imageUri.startsWith("assets")){
					 //规定保存的文件名称
					 File outFile = new File(sdcardSharePath, "share.png");
					 if (outFile.exists()) {
						 outFile.delete();
					 }
					 //创建文件夹
					 new File(sdcardSharePath).mkdirs();  
					 
					 try (InputStream input=context.getAssets().open(imageUri.substring(7, imageUri.length()));
				          OutputStream out=new FileOutputStream(outFile)) {
			         int count=0;
			         byte[] buffer = new byte[1024];
			         while((count=input.read(buffer))!=-1){
		             out.write(buffer, 0, count);
		             }
				     out.flush();
					 }

					imgUri = Uri.parse("file://"+sdcardSharePath+"share.png");
				}
				else{
					// Unlike shareInternal, a non-asset value is parsed as a complete Uri, so a
					// bare path stays a Uri with no scheme.
					imgUri = Uri.parse(imageUri);
				}
			} catch (Exception e) {
				e.printStackTrace();
				imgUri = null;
			}
		}
		
		try{
			URL marketUrl = link == null ? null : new URL(link);
			Intent tweetIntent = createTwitterIntent(context, text, imgUri, marketUrl);
			// null means no Twitter app handles the share; the fallback opens the web tweet page,
			// which carries the text and link but not the image.
			if (tweetIntent == null) {
				tweetIntent = createWebIntent(text, imgUri, marketUrl);
			}
			context.startActivity(tweetIntent);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a SEND intent aimed at the first activity whose package starts with
	 * com.twitter.android, or returns null if there is none.
	 */
	private static Intent createTwitterIntent(Context context,String text,Uri imageUri,URL url)
	{
			Intent intent = new Intent(Intent.ACTION_SEND);

			// Text and link are joined with one space only when both are present; e.g. null text
			// and link L give just "L".
			StringBuilder bld = new StringBuilder();
			if (!TextUtils.isEmpty(text))
				bld.append(text);
			if (url != null) {
				if (bld.length() > 0) bld.append(" ");
				bld.append(url.toString());
			}

			intent.putExtra(Intent.EXTRA_TEXT, bld.toString());
			intent.setType("text/plain");

			if (imageUri != null) {
				intent.putExtra(Intent.EXTRA_STREAM, imageUri);
				// The image type replaces text/plain, so only apps that accept images are queried
				// below.
				intent.setType("image/jpeg");
			}
			
			List<ResolveInfo> resolvedInfoList = context.getPackageManager().
					queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			for (ResolveInfo resolveInfo : resolvedInfoList) {
				if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
					intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
					return intent;
				}
			}
			return null;
	}
	
	
	public static void fbLike(Activity activity,String uriStr) {
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);

	}
	
	public static void fbShare(final Context context,String text,String imgPath) {
		
		// Argument order differs here: internalShareTarget takes the image path before the text.
		internalShareTarget(context, "facebook", imgPath,text);

		
	}

	public static void enterFullScreen(Activity activity) {
	}

	public static void onWindowFocusChanged(boolean hasFocus,Activity activity) {
	}
	
	/**
	 * Builds one SEND intent for each image/jpeg share target whose package or activity name,
	 * lower-cased, contains appName, so appName itself must be lower case to match.
	 */
	private static void internalShareTarget(final Context context,final String appName,final String imgPath,final String text)
	{
		try{
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
			if (!resInfo.isEmpty()){
			    for (ResolveInfo info : resInfo) {
			        Intent targetedShare = new Intent(Intent.ACTION_SEND);
			        targetedShare.setType("image/jpeg");
			        if (info.activityInfo.packageName.toLowerCase().contains(appName) || info.activityInfo.name.toLowerCase().contains(appName)) {
			        	targetedShare.putExtra(Intent.EXTRA_SUBJECT,text);
			        	targetedShare.putExtra(Intent.EXTRA_TEXT, text);
			        	targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
			        	targetedShareIntents.add(targetedShare);
			        }
			    }
			    // The first matching intent becomes the chooser's main target, and the rest are
			    // offered as initial intents. With no match the list is empty and remove(0) throws
			    // IndexOutOfBoundsException; the empty catch below then means nothing is shown.
			    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to Share");
			    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
			    context.startActivity(chooserIntent);
			}
		}
		catch(Exception e){
			
		}
	}
	
	private static Intent createWebIntent(String text,Uri imageUri,URL url)
	{
		// Example: text "Hi you" with no link gives the query text=Hi+you&url= because URLEncoder
		// turns spaces into '+' and a null URL becomes an empty string; imageUri is not used.
		String s = url != null ? url.toString() : "";
		String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
				urlEncode(text), urlEncode(s));

		return new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
	}

	private static String urlEncode(String s) {
		try {
			// null maps to an empty string; every Java runtime must support UTF-8, so the checked
			// exception is only rewrapped as unchecked.
			return s == null ? "" : URLEncoder.encode(s, "UTF8");
		}
		catch (UnsupportedEncodingException unlikely) {
			throw new RuntimeException(unlikely.getMessage(), unlikely);
		}
	}
	/***************************** 获得系统API*******************************/
	
	public static void writePlatConfig(Context context,String key,String value) {
		// Both config methods use the private preferences file metaPlatform_sf; commit writes
		// synchronously before returning.
		SharedPreferences sp = context.getSharedPreferences("metaPlatform_sf", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(key, value);
		ed.commit();
	}

	public static String readPlatConfig(Context context,String key,String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("metaPlatform_sf", Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	/**
	 * Builds a key by appending the Wi-Fi MAC address and the telephony device id to a fixed
	 * prefix; a null from either lookup is appended as the text "null".
	 */
	public static String getIemiKey(Context context) {
		
		String ret="bitch,do not change!!!";
		
		ret += getLocalMacAddress(context);

		return ret + getIMEI(context);
		
	}
	
	private static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	private static String getIMEI(Context context) {
		TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();
		return szImei;
	}
	
	public static String readAppMetaValue(Context context, String key) throws PackageManager.NameNotFoundException{
		// GET_META_DATA loads the manifest's meta-data entries; ai.metaData is null when the
		// application declares none.
		ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

	     Bundle bundle = ai.metaData;
	     String value = bundle.getString(key);
	     
	     return value;
	}
	
	public static void Vibrate(Context contex, long milliseconds) {
		Vibrator vib = (Vibrator) contex .getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);

	}
	
	public static boolean getIsChineseUser(){
		// Compares the full default locale string with zh_CN, so only that exact locale counts;
		// zh_TW or plain zh gives false.
		String country = ("" + Locale.getDefault()).toUpperCase();
		return country.equalsIgnoreCase(("" + Locale.CHINA).toUpperCase());
	}
	
	public static String getApplicationName(Context context) {
	      PackageManager packageManager = null;
	      ApplicationInfo applicationInfo = null;
	     
	      try {
	       packageManager = context.getPackageManager();
	       applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
	      } catch (PackageManager.NameNotFoundException e) {
	       applicationInfo = null;
	      }
	      String applicationName =
	       (String) packageManager.getApplicationLabel(applicationInfo);
	      return applicationName;
	}
	
	/**
	 * Maps each notification key to its registered BroadcastReceiver while its alarm is pending;
	 * it lives only in memory, so it starts empty in a new process.
	 */
	private static Map<String,Object> notisMap = new HashMap<String,Object>();
	//推送消息至手机
	public static void scheduleNewNotification(Context context,final String key,
			final String content,int delayTim,final int badgeNum){
		
		// Scheduling again with the same key first cancels the earlier alarm and receiver, so each
		// key has at most one pending notification.
		removeSingleNotification(context,key);
		
		BroadcastReceiver newReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		    	// The receiver is one-shot: it drops its map entry and unregisters itself before
		    	// posting.
		    	notisMap.remove(key);
		    	context.unregisterReceiver(this);
				NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
				@SuppressWarnings("deprecation")
				Notification myNotify  = new Notification.Builder(context)
			        .setSmallIcon(context.getResources().getIdentifier("icon","drawable",context.getPackageName()))  
			        .setTicker(content)  
			        .setContentTitle(getApplicationName(context))  
			        .setContentText(content)
			        .setContentIntent(PendingIntent.getActivity(context, 0, 
			        		context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())  
					        , 0))
					.setNumber(badgeNum)
					.setDefaults(Notification.DEFAULT_ALL)
					.setOngoing(false)
			        .getNotification();
				myNotify.flags |= Notification.FLAG_AUTO_CANCEL;
				// Every notification uses id 1, so a newer one replaces any that is still showing.
				manager.notify(1, myNotify);
		    }
		};
		IntentFilter filter = new IntentFilter();
		// The action joins the package name, "localNotice" and key with no separators, e.g.
		// com.example.game and key daily give com.example.gamelocalNoticedaily; the PendingIntent
		// below uses the same string.
		filter.addAction(context.getPackageName()+"localNotice"+key);
		context.registerReceiver(newReceiver, filter);
		notisMap.put(key, newReceiver);
		
		// All keys share request code 0, but their PendingIntents stay distinct because their
		// actions differ; removeSingleNotification rebuilds an equal one to cancel it.
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(context,0, 
				new Intent(context.getPackageName()+"localNotice"+key), 0); 
		
		AlarmManager mAlarmManager= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		 
		// delayTim is in seconds, e.g. 60 fires about 60000 ms from now; the product is computed
		// in int, so it stays exact only up to 2147483 seconds.
		mAlarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+delayTim*1000, mPendingIntent);
	}
	
	public static void removeSingleNotification(Context context,String key){
		BroadcastReceiver existNotice = (BroadcastReceiver)notisMap.get(key);
		if(existNotice!=null){
			notisMap.remove(key);
			context.unregisterReceiver(existNotice);
			PendingIntent mPendingIntent = PendingIntent.getBroadcast(context,0, 
					new Intent(context.getPackageName()+"localNotice"+key), 0); 
			AlarmManager mAlarmManager= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			mAlarmManager.cancel(mPendingIntent);
		}
	}
	
	/**
	 * Returns "versionName,model,release", e.g. "1.2,ModelX,11"; if the version lookup fails, the
	 * first part is empty, as in ",ModelX,11".
	 */
	public static String getMailSubject(Activity activity) {
		String versionName = "";
		try {
			PackageManager pm = activity.getApplicationContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
		}

		String device_model = Build.MODEL;
		String version_release = Build.VERSION.RELEASE;
		return versionName + "," + device_model + "," + version_release;
	}
	
}

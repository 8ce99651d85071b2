/*
 * Builds and posts a notification from a custom layout with the given title and message, using the
 * app icon, default sound, lights and auto-cancel. Tapping it opens the app's launch activity in a
 * new task, and the push is then recorded through UserAnalysis.
 */
package org.cocos2dx.lua.mediation;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.RemoteViews;

import org.cocos2dx.lua.GameApplication;
import org.cocos2dx.lua.GameParams;
import org.cocos2dx.lua.UserAnalysis;

public class PushMF {
	
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
	public PushMF(Context context,String title,String message){
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification mNotification = new Notification();
        String pName = context.getPackageName();
        // The layout and its view IDs are looked up by name, so the game must ship mf_notification
        // with iv_icon, tv_name and tv_explain.
        RemoteViews mRemoteView = new RemoteViews(context.getPackageName(), GameParams.getLayoutIdFromGame(context,"mf_notification"));
        mNotification.contentView = mRemoteView;
        mNotification.tickerText = title;
        mNotification.when = System.currentTimeMillis();
        mNotification.defaults = Notification.DEFAULT_SOUND;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        Application mGApp = GameApplication.instance;
        try {
			// If the package lookup fails, the notification is still posted without an icon.
			PackageInfo mInfo = mGApp.getPackageManager().getPackageInfo(pName, 0);
			mNotification.icon = mInfo.applicationInfo.icon;
			mRemoteView.setImageViewResource(GameParams.getViewID(context, "iv_icon"),mInfo.applicationInfo.icon);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        mRemoteView.setTextViewText(GameParams.getViewID(context, "tv_name"), title); 
        mRemoteView.setTextViewText(GameParams.getViewID(context, "tv_explain"), message); 
        Intent mIntent = mGApp.getPackageManager().getLaunchIntentForPackage(pName);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT reuses any existing pending intent with request code 0, replacing
        // its extras with this intent's.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = mPendingIntent;
        // A fixed ID of 0 means each new push replaces the previous one instead of stacking.
        nManager.notify(0, mNotification);
        UserAnalysis.eventPush(context);
	}
}

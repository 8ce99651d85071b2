/*
 * Schedules local notifications. alarmNotify wraps a broadcast to this receiver in a PendingIntent
 * keyed by the notification id and hands it to AlarmManager. When the alarm fires, onReceive
 * builds the notification and posts it under the same id, tapping it opening the app's launch
 * activity. cancelNotify rebuilds an equal PendingIntent to cancel the alarm and removes any
 * notification already shown. checkNotific and gotoSetting let the game test whether notifications
 * are allowed and open the settings page where the player can change that.
 */
package com.alvelix.plugin.customize.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local notifications for the game: alarmNotify sets an alarm per notification id, and this
 * receiver (declared in the manifest) posts the notification when the alarm goes off.
 */
public class GameAlarmManager extends BroadcastReceiver {
    private static final String ACTION_ALARM = "com.alvelix.plugin.customize.push.GAME_ALARM";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TEXT = "text";

    /**
     * areNotificationsEnabled exists only from API 24 (N), so older devices report true.
     */
    public static boolean checkNotific(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }

    /**
     * json: {"id": notification id, "delay": seconds from now, "title": ..., "text": ...}; a new
     * alarm for an id replaces the one set before.
     */
    public static void alarmNotify(Context context, String json) {
        try {
            JSONObject params = new JSONObject(json);
            // A missing id gives 0, so notifications without an id all share id 0 and replace each
            // other.
            int id = params.optInt(EXTRA_ID);
            Intent intent = alarmIntent(context, id)
                    .putExtra(EXTRA_TITLE, ParseUtils.getStrFromJson(params, EXTRA_TITLE))
                    .putExtra(EXTRA_TEXT, ParseUtils.getStrFromJson(params, EXTRA_TEXT));
            // The delay is in seconds; for example, delay 3600 fires at now plus 3,600,000 ms. A
            // missing delay gives 0, so the alarm is due at once.
            long triggerAt = System.currentTimeMillis() + params.optLong("delay") * 1000L;
            // RTC_WAKEUP uses wall-clock time and wakes the device. From API 19 on, set is
            // inexact, so the system may deliver the alarm somewhat later.
            getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, triggerAt, pendingBroadcast(context, intent, id));
        } catch (JSONException e) {
            LogUtils.getInstance().Log_Push(" alarmNotify 参数错误 = " + json);
        }
    }

    public static void cancelNotify(Context context, int id) {
        // PendingIntent matching ignores extras, so an intent without title and text still finds
        // the alarm set with the same action, class and id.
        getAlarmManager(context).cancel(pendingBroadcast(context, alarmIntent(context, id), id));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public static void gotoSetting(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // The id as request code gives each notification its own content PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, immutable(PendingIntent.FLAG_UPDATE_CURRENT)));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }

    private static Intent alarmIntent(Context context, int id) {
        return new Intent(ACTION_ALARM).setClass(context, GameAlarmManager.class).putExtra(EXTRA_ID, id);
    }

    /**
     * With FLAG_UPDATE_CURRENT, an equal PendingIntent takes the new extras, and AlarmManager.set
     * with it replaces the earlier alarm for that id.
     */
    private static PendingIntent pendingBroadcast(Context context, Intent intent, int id) {
        return PendingIntent.getBroadcast(context, id, intent, immutable(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * FLAG_IMMUTABLE exists only from API 23 (M), so it is added only there.
     */
    private static int immutable(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}

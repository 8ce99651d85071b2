/*
 * Checks the alarm-driven notification path under Robolectric. Two alarms are scheduled from JSON
 * descriptions and one is cancelled by its id. The surviving alarm is fired by hand, so its
 * notification appears in the shadow notification manager. The test then checks that checkNotific
 * follows the notifications-enabled switch of that shadow manager.
 */
package com.alvelix.plugin.customize.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameAlarmManagerTest {

    @Test
    public void alarmPostsItsNotificationWhenItFires() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // Taken before scheduling so the trigger time can be bracketed: with a delay of 3600
        // seconds the alarm must fall between before + 3,600,000 ms and now + 3,600,000 ms.
        long before = System.currentTimeMillis();
        GameAlarmManager.alarmNotify(app, "{\"id\":7,\"delay\":3600,\"title\":\"Daily\",\"text\":\"New puzzles\"}");
        GameAlarmManager.alarmNotify(app, "{\"id\":8,\"delay\":60,\"title\":\"Gone\",\"text\":\"cancelled\"}");
        GameAlarmManager.cancelNotify(app, 8);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 3600_000L && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3600_000L);
        assertNull(notes.getNotification(7));

        // Firing the alarm only delivers its intent; idling the main looper runs the queued
        // receiver work that posts notification 7.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = notes.getNotification(7);
        assertEquals("Daily", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New puzzles", posted.extras.getString(Notification.EXTRA_TEXT));

        assertTrue(GameAlarmManager.checkNotific(app));
        notes.setNotificationsEnabled(false);
        assertFalse(GameAlarmManager.checkNotific(app));
    }
}

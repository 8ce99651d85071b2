/*
 * Drives a PluginMgr activity under Robolectric and checks, one job group per test, what invoke
 * returns for each numeric job code and what the activity prints. Unity callbacks show up in
 * standard output as lines of the form "unity TGameSDK.PlatformCallBack code,payload". Before each
 * test the output is captured into a buffer, alarms are set to fire by themselves, the simulated
 * clock is matched to real time, and a new activity is built and given the same configuration
 * through job 0. printed() drains the main looper before it reads and then empties the buffer, so
 * each check sees only what was printed since the previous one.
 */
package com.alvelix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.alvelix.plugin.system.EventSystem;

import console.ConsoleSession;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Unity side's jobs, one group a test, through PluginMgr.invoke as the activity joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginMgrTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private ActivityController<PluginMgr> controller;
    private PluginMgr mgr;

    @Before
    public void start() throws Exception {
        // one PluginMgr a process: the events' listener that an earlier test's activity added goes
        Field events = EventSystem.class.getDeclaredField("instance");
        events.setAccessible(true);
        events.set(null, null);
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        // Auto-scheduling makes alarms set through AlarmManager fire as the looper clock passes
        // their time, which the notification test depends on.
        ShadowAlarmManager.setAutoSchedule(true);
        // Aligns Robolectric's simulated clock with the real one, so code reading either clock
        // sees about the same time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ConsoleSession.installPlayStore(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(PluginMgr.class).setup();
        mgr = controller.get();
        // This configuration feeds later checks: AILV levels [1,2] with the action win worth 2,
        // the OPS_STRATEGY server list, and a price of 0.99 for coins_100.
        mgr.invoke(0, "{\"SERVER_CONFIG_LIST\":\"OPS_STRATEGY\",\"AILV\":{\"levels\":[1,2],\"actions\":{\"win\":2}},"
                + "\"IAP\":{\"coins_100\":0.99}}");
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    /** What the app printed since the last call, main-thread work run first. */
    private String printed() {
        // Runs every task already queued on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
        String text = out.toString();
        out.reset();
        return text;
    }

    private static String unity(String message) {
        return "unity TGameSDK.PlatformCallBack " + message + "\n";
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so successive calls see launches
        // in the order they happened.
        return shadowOf(mgr.getApplication()).getNextStartedActivity();
    }

    @Test
    public void lifecycleEventsAndBackShowsExit() {
        // The resume done during setup has already printed 257, and this first read picks it up.
        assertTrue(printed().contains(unity("257,")));
        // Malformed JSON at job 0 is answered with "false" rather than an exception.
        assertEquals("false", mgr.invoke(0, "{not json"));
        controller.pause();
        assertTrue(printed().contains(unity("256,")));
        controller.stop().restart().resume();
        // After stop, restart and resume, the output ends with 277 followed by 257.
        assertTrue(printed().endsWith(unity("277,") + unity("257,")));
        mgr = controller.recreate().get();
        printed();
        controller.pause();
        // Equality rather than contains shows that the recreated activity's pause prints exactly
        // one 256 line.
        assertEquals(unity("256,"), printed());
        mgr.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void socialLikesCountDownAndPages() {
        mgr.invoke(512, "");
        assertEquals("http://fbhome.example/page", started().getDataString());
        printed();
        controller.pause().resume();
        assertTrue(printed().endsWith(unity("512,false")));
        mgr.invoke(513, "");
        controller.pause();
        // Three simulated seconds pass while paused. Unlike the immediate return after job 512,
        // this away time ends in 513,true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.resume();
        assertTrue(printed().endsWith(unity("513,true")));
        mgr.invoke(519, "");
        assertEquals("mailto:", started().getDataString());
        mgr.invoke(529, "");
        assertEquals("https://studio.example/terms.html", started().getDataString());
        mgr.invoke(521, "https://studio.example/faq");
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
    }

    @Test
    public void deviceAndInfo() {
        assertEquals("A,B", mgr.invoke(768, "ab_hint_price"));
        assertTrue(mgr.invoke(769, "OPS_STRATEGY").startsWith("{\"shop\""));
        mgr.invoke(786, "WORDS-42");
        assertEquals("WORDS-42", mgr.invoke(773, ""));
        assertEquals("Word Search", mgr.invoke(774, "app_name"));
        // An unknown resource name gives an empty string rather than an error.
        assertEquals("", mgr.invoke(774, "no_such_name"));
        assertEquals("1", mgr.invoke(775, ""));
        // Ten digits matches a present-day Unix time counted in seconds.
        assertTrue(mgr.invoke(790, "").matches("\\d{10}"));
        assertEquals("true", mgr.invoke(801, "com.best.wordsearch.free"));
    }

    @Test
    public void analyticsAdjustFirebaseAndAttribution() {
        printed();
        mgr.invoke(1026, "tok456");
        mgr.invoke(1027, "level_up");
        // Each job prints one line, Adjust first and then Firebase, and nothing else appears since
        // the last read.
        assertEquals("adjust event tok456\nfirebase event level_up\n", printed());
        assertEquals("Organic", mgr.invoke(1028, "network"));
        assertEquals("", mgr.invoke(1028, "nothing"));
    }

    @Test
    public void adsShowAndReportTheirEvents() {
        printed();
        mgr.invoke(1280, "{\"isShow\":\"TRUE\",\"position\":\"top\"}");
        assertEquals("ad shown: banner top\n", printed());
        mgr.invoke(1282, "pause");
        String interstitial = printed();
        // show and success arrive as adjacent lines, in that order.
        assertTrue(interstitial.contains(unity("1282,show") + unity("1282,success")));
        mgr.invoke(1284, "reward");
        assertTrue(printed().contains(unity("1284,show") + unity("1284,success")));
        mgr.invoke(1285, "launch");
        assertTrue(printed().contains(unity("1285,success")));
    }

    @Test
    public void purchasesAnswerUnpaidAndPromotionsFollowConditions() {
        printed();
        mgr.invoke(1537, "coins_100");
        // Under the test the purchase is not paid, so billing logs it and Unity is told 1537,fail.
        assertTrue(printed().contains("billing: purchase coins_100 not paid\n" + unity("1537,fail")));
        mgr.invoke(1538, "");
        assertTrue(printed().contains(unity("1538,")));
        assertEquals("0.0", mgr.invoke(6144, ""));
        assertEquals("{\"id\":\"starter_pack\"}", mgr.invoke(1792, "shop"));
        // The shop condition yields the starter pack, while level_end yields nothing.
        assertEquals("", mgr.invoke(1792, "level_end"));
        mgr.invoke(1796, "shop");
        mgr.invoke(1793, "");
        assertEquals("{\"id\":\"starter_pack\"}", mgr.invoke(1795, ""));
        mgr.invoke(1797, "{\"discount\":\"20%\"}");
        assertEquals("20%", mgr.invoke(1798, "discount"));
    }

    @Test
    public void notificationPostsWhenItsAlarmFalls() {
        NotificationManager notifications = (NotificationManager) mgr.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.invoke(2050, "{\"id\":7,\"delay\":60,\"title\":\"Daily puzzle\",\"text\":\"Ready\"}");
        mgr.invoke(2050, "{\"id\":8,\"delay\":60,\"title\":\"Hints\",\"text\":\"Back\"}");
        // Cancelling id 8 leaves only id 7 due after its 60 seconds.
        mgr.invoke(2051, "8");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, shadowOf(notifications).size());
        // 30 plus 31 makes 61 seconds, past the 60-second delay, so exactly one notification is
        // now posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Daily puzzle", shadowOf(notifications).getNotification(7).extras.getString("android.title"));
    }

    @Test
    public void cloudAccountKeepsValuesAndAnUserId() {
        mgr.invoke(2305, "{\"KEY\":\"coins\",\"VALUE\":\"120\"}");
        assertEquals("120", mgr.invoke(2304, "coins"));
        // The same key read through 2306 is empty, so it does not see the value stored by 2305.
        assertEquals("", mgr.invoke(2306, "coins"));
        // Repeated calls give the same user id.
        assertEquals(mgr.invoke(2309, ""), mgr.invoke(2309, ""));
    }

    @Test
    public void facebookLoginProfileAndFriends() {
        printed();
        mgr.invoke(4352, "");
        mgr.invoke(4353, "");
        mgr.invoke(4354, "");
        String events = printed();
        assertTrue(events.contains(unity("4352,true")));
        assertTrue(events.contains(unity("4353,{\"id\":\"100200300\",\"name\":\"Alex Reader\"}")));
        assertTrue(events.contains("4354,[{\"id\":\"200300400\""));
    }

    @Test
    public void deepLinksShareAndReadIncomingLinks() {
        assertEquals("true", mgr.invoke(5633, "{\"url\":\"https://studio.example/invite\",\"variable\":\"lvl5\"}"));
        // An empty url is refused with "false".
        assertEquals("false", mgr.invoke(5634, "{\"url\":\"\"}"));
        printed();
        // newIntent hands a view link to the running activity. Its task_id and sender_id query
        // values reach Unity as a JSON object under 5632.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example/invite?task_id=t1&sender_id=f9")));
        assertTrue(printed().contains(unity("5632,{\"task_id\":\"t1\",\"sender_id\":\"f9\"}")));
    }

    @Test
    public void difficultyRemoteConfigAndAbTests() {
        // 2 is among the configured AILV levels [1,2] and 3 is not.
        assertEquals("true", mgr.invoke(5888, "2"));
        assertEquals("false", mgr.invoke(5888, "3"));
        // Matches the value 2 given to win in the job 0 configuration.
        assertEquals("2", mgr.invoke(5889, "{\"actionName\":\"win\",\"level\":\"2\"}"));
        assertEquals("2", mgr.invoke(5890, "2"));
        // An int key with no value set reads as -1.
        assertEquals("-1", mgr.invoke(12289, "{\"type\":\"int\",\"key\":\"highscore\"}"));
        printed();
        mgr.invoke(6400, "");
        assertTrue(printed().contains(unity("6400,coins_500")));
        String group = mgr.invoke(8192, "ab_hint_price");
        assertTrue(group.equals("A") || group.equals("B"));
        // Whichever of A or B was drawn, a second call returns the same group.
        assertEquals(group, mgr.invoke(8192, "ab_hint_price"));
    }

    @Test
    public void antiAddictionRegistersAMinorAndLimitsPay() {
        assertEquals("guest", mgr.invoke(8706, ""));
        mgr.invoke(8705, "{\"username\":\"李华\",\"idCardNumber\":\"110101201205011238\"}");
        // The first identity number leaves registration false. Only the second one registers the
        // player, as a minor.
        assertEquals("false", mgr.invoke(8704, ""));
        mgr.invoke(8705, "{\"username\":\"李华\",\"idCardNumber\":\"110101201205011239\"}");
        assertEquals("true", mgr.invoke(8704, ""));
        assertEquals("minor", mgr.invoke(8706, ""));
        // As a minor, a payment of 60 is refused and one of 40 is allowed.
        assertEquals("false", mgr.invoke(8708, "60"));
        assertEquals("true", mgr.invoke(8708, "40"));
        mgr.invoke(8712, "");
        // After 8712 the registration is gone.
        assertEquals("false", mgr.invoke(8704, ""));
    }
}

/*
 * Exercises pluginHelper's static entry points with AppActivity running under Robolectric.
 * Outcomes are read from lines the app's collaborators print to System.out, and from started
 * intents, dialogs and notifications. Each test starts a fresh activity with System.out captured
 * and stubs.settings cleared. printed() drains that capture after idling the main looper, so each
 * assertion compares exactly the lines produced since the previous drain. Tests that need server
 * parameters write a temporary properties file and point stubs.settings at it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.draretro.metafacebook.MetaFacebook;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Lua side's jobs, through pluginHelper as AppActivity joins it, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHelperTest {
    /**
     * Takes the place of System.out during each test and is reset by every printed() call.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() {
        // Cleared before the activity starts, so settings left by an earlier test can't reach this
        // test's startup.
        System.clearProperty("stubs.settings");
        stdout = System.out;
        // Redirected before setup, so startup output is captured too.
        System.setOut(new PrintStream(out, true));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void restore() {
        System.setOut(stdout);
        System.clearProperty("stubs.settings");
    }

    /** What the stand-ins printed since the last call, main-thread work run first. */
    private String printed() {
        // Idles first because some output comes from work posted to the main looper; the reset
        // means the next call sees only newer lines.
        shadowOf(Looper.getMainLooper()).idle();
        String text = out.toString();
        out.reset();
        return text;
    }

    private Intent started() {
        // Pops the next activity start recorded on the application, or null when none is left.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private void useSettings(String lines) throws Exception {
        // A fresh temporary file per call, deleted at JVM exit; the property names it until
        // restore clears it.
        File file = File.createTempFile("settings", ".properties");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(lines);
        }
        System.setProperty("stubs.settings", file.getPath());
    }

    @Test
    public void startShowsHomeInterstitialAndSetsUpBilling_andLifecycleKeepsRunning() {
        // Startup output is read once, before the lifecycle moves that follow.
        String started = printed();
        assertTrue(started.contains("ads: sdk started"));
        assertTrue(started.contains("ad shown: interstitial home"));
        assertTrue(started.contains("billing: set up"));
        assertTrue(UserAnalysis.getLastEntryTime(activity) > 0);
        // A back press followed by pause and resume must leave the activity running.
        activity.onBackPressed();
        controller.pause().resume();
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void bannersAndInterstitials_andTheBeginOneOnlyOnce() {
        // Drained first, so only the ad calls below are compared.
        printed();
        pluginHelper.showBanner();
        pluginHelper.showBannerTop();
        pluginHelper.hideBanner();
        pluginHelper.showInterstitialHome();
        pluginHelper.showInterstitial("{\"pageType\":\"pause\",\"showType\":2,\"isUnderTimeControl\":true}");
        // Malformed JSON must print nothing; the expected output has no line for it.
        pluginHelper.showInterstitial("{not json");
        assertEquals("ad shown: banner bottom\nad shown: banner top\nad hidden: banner\n"
                + "ad shown: interstitial home\nad shown: interstitial pause (type 2, time-controlled)\n", printed());
        // The begin interstitial shows only once: the second call adds no line.
        pluginHelper.showInterstitialBegin();
        pluginHelper.showInterstitialBegin();
        assertEquals("ad shown: interstitial begin (type 1)\n", printed());
    }

    @Test
    public void removedAdsHideBannersAndInterstitials_evenAtTheNextStart() {
        assertEquals("false", pluginHelper.getIsRemoveAds());
        pluginHelper.setRemoveAds();
        assertEquals("true", pluginHelper.getIsRemoveAds());
        printed();
        pluginHelper.showBanner();
        pluginHelper.showInterstitialHome();
        pluginHelper.showInterstitial("{\"pageType\":\"pause\",\"showType\":2,\"isUnderTimeControl\":true}");
        assertEquals("ad hidden: banner\n", printed());
        // A second activity start checks that removed ads persist: startup reports the home
        // interstitial as off and shows no ad.
        Robolectric.buildActivity(AppActivity.class).setup();
        String restarted = printed();
        assertTrue(restarted.contains("ads: home interstitial off"));
        assertFalse(restarted.contains("ad shown"));
    }

    @Test
    public void rewardedVideoCallsLuaWithSuccess() {
        assertEquals("true", pluginHelper.hasVideo());
        printed();
        pluginHelper.showVideo(7);
        // Callback 7 gets success and is released afterwards, in that order.
        assertEquals("ad shown: video\nlua 7 <- success\nlua 7 released\n", printed());
    }

    @Test
    public void exitDialogEndsTheActivity() {
        pluginHelper.exit();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void analyticsEvents_unknownLevelStatusIgnored() {
        printed();
        pluginHelper.umengEvent("open_shop");
        pluginHelper.umengEventCount("{\"event\":\"coins\",\"number\":30}");
        pluginHelper.umengLevelAnalysis("{\"level\":\"3\",\"status\":\"msstartlevel\"}");
        pluginHelper.umengLevelAnalysis("{\"level\":\"3\",\"status\":\"MSFailLevel\"}");
        pluginHelper.umengLevelAnalysis("{\"level\":\"3\",\"status\":\"MSFinishLevel\"}");
        // The expected lines show status matched ignoring case, so msstartlevel counts as a start,
        // while an unknown status such as paused prints nothing.
        pluginHelper.umengLevelAnalysis("{\"level\":\"3\",\"status\":\"paused\"}");
        pluginHelper.SendAdjustEvent("tok123");
        assertEquals("umeng event open_shop\numeng event coins value=30\numeng level start 3\n"
                + "umeng level fail 3\numeng level finish 3\nadjust event tok123\n", printed());
    }

    @Test
    public void serverParams_languagePartFirstThenTheBareOne() throws Exception {
        // The language part's key is built from the same code the app reads, so the test follows
        // whatever locale Robolectric reports.
        String language = UserAnalysis.getUserTypeCode(activity);
        // The colon in the key is escaped because properties files treat an unescaped colon as a
        // separator between key and value.
        useSettings("kkzap.param.rate_ctrl={exe=1}{star=4}{time=3, 10}\n"
                + "kkzap.param.meta_params\\:" + language + "={share_link=http://local.example}\n"
                + "kkzap.param.meta_params={share_link=http://bare.example}{more_topic_link=http://more.example}\n"
                + "kkzap.param.dev_ad={exe=0}\n");
        assertEquals("{exe=1}{star=4}{time=3, 10}", pluginHelper.getOriginParamFromServer("rate_ctrl"));
        assertEquals("http://local.example", pluginHelper.getParamFromServer("{\"partName\":\"meta_params\",\"name\":\"share_link\"}"));
        // A name missing from the part and an argument that isn't JSON both give an empty string.
        assertEquals("", pluginHelper.getParamFromServer("{\"partName\":\"meta_params\",\"name\":\"missing\"}"));
        assertEquals("", pluginHelper.getParamFromServer("not json"));
        // the language part wins whole: more_topic_link, only in the bare part, is not read
        assertEquals("false", pluginHelper.getIsGpPageOpen());
        assertEquals("false", pluginHelper.getIsDevAdOpen());
        // "3, 10" splits untrimmed: "3" matches, "10" does not
        assertEquals("true", pluginHelper.getIsShowRate("3"));
        assertEquals("false", pluginHelper.getIsShowRate("10"));
        // Only the time list is matched: 4, which appears as the star value, gives false.
        assertEquals("false", pluginHelper.getIsShowRate("4"));
    }

    @Test
    public void parseParams_skipsBlocksWithoutKeyAndStopsAtAnOpenBrace() {
        // Traced: "{a = 1}" gives a=1 after trimming; "{=2}" and "{b}" are dropped for lacking a
        // key or =; "{a=3}" overwrites a; "{c=x=y}" splits at the first =; the unclosed "{d=4 " is
        // never read.
        Map<String, String> params = ResolveQXText.parseParams(" {a = 1}{=2}{b}{a=3}{c=x=y}{d=4 ");
        assertEquals(Map.of("a", "3", "c", "x=y"), params);
        // Null input gives an empty map instead of an exception.
        assertTrue(ResolveQXText.parseParams(null).isEmpty());
    }

    @Test
    public void rateUsAtOrAboveTheStarsOpensTheStore_belowOpensFeedbackMail() {
        // A rating of 4 reaches the threshold and opens the store page; 3 and the non-numeric
        // "five" both fall to the feedback mail.
        pluginHelper.rateUs("4");
        assertEquals("https://play.google.com/store/apps/details?id=com.best.wordsearch.free", started().getDataString());
        pluginHelper.rateUs("3");
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@studio.example", mail.getDataString());
        pluginHelper.rateUs("five");
        assertEquals(Intent.ACTION_SENDTO, started().getAction());
    }

    @Test
    public void storeAndLinks() {
        pluginHelper.jumpToGpPage();
        // The referrer's query is percent-encoded, so its = and & appear as %3D and %26.
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper&referrer="
                + "utm_source%3Dwordsearchmain%26utm_medium%3Dgetmoretopic%26utm_campaign%3Dcampaign1", started().getDataString());
        pluginHelper.jumpToProPage();
        assertTrue(started().getDataString().startsWith("https://play.google.com/store/apps/details?id=com.best.wordsearch.pro&referrer=utm_source%3Dwordsearchpro"));
        pluginHelper.fbLike();
        assertEquals(pluginHelper.URL_FBHOME, started().getDataString());
        pluginHelper.twFollow();
        assertEquals(pluginHelper.URL_TWHOME, started().getDataString());
        pluginHelper.devAdClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", started().getDataString());
        assertEquals("true", pluginHelper.checkPackageInstall("com.best.wordsearch.free"));
        assertEquals("false", pluginHelper.checkPackageInstall("com.example.none"));
    }

    @Test
    public void shareAndMail() {
        pluginHelper.showShare("{\"text\":\"I found 12 words!\",\"imgPath\":\"\"}");
        // showShare starts a chooser; the actual share intent is its EXTRA_INTENT extra, whose
        // text is the shared text followed by the store link.
        Intent chosen = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", chosen.getType());
        assertEquals("I found 12 words! https://play.google.com/store/apps/details?id=com.best.wordsearch.free",
                chosen.getStringExtra(Intent.EXTRA_TEXT));
        pluginHelper.twitterShare("{\"text\":\"Words!\",\"imgPath\":\"\"}");
        // The share text is percent-encoded, so ! becomes %21.
        assertTrue(started().getDataString().startsWith("https://twitter.com/intent/tweet?text=Words%21&url=https%3A%2F%2Fplay"));
        pluginHelper.mailUs("{\"email\":\"help@studio.example\",\"copyto\":\"\",\"subject\":\"Hi\",\"text\":\"Bug\"}");
        Intent mail = started();
        assertEquals("mailto:help@studio.example", mail.getDataString());
        // An empty copyto leaves the CC extra out entirely.
        assertFalse(mail.hasExtra(Intent.EXTRA_CC));
        // The subject joins 1.0, the device model and the OS release with commas.
        assertEquals(pluginHelper.getMailSubject(), "1.0," + android.os.Build.MODEL + "," + android.os.Build.VERSION.RELEASE);
    }

    @Test
    public void facebookShareReportsPostedOrNotToLua() {
        pluginHelper.setFbShareCallback(9);
        pluginHelper.fbShare("{\"text\":\"Try it\",\"name\":\"Word Search\"}");
        // The share dialog is started for result. RESULT_OK reports true to callback 9 and a
        // cancel reports false to callback 10; each callback is released after its answer.
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Word Search", dialog.getStringExtra("name"));
        printed();
        shadowOf(activity).receiveResult(dialog, android.app.Activity.RESULT_OK, null);
        assertEquals("lua 9 <- true\nlua 9 released\n", printed());
        pluginHelper.setFbShareCallback(10);
        pluginHelper.fbShare("{\"text\":\"Try it\",\"name\":\"Word Search\",\"imgPath\":\"/sdcard/share.png\"}");
        dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(dialog, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("lua 10 <- false\nlua 10 released\n", printed());
    }

    @Test
    public void facebookSignIn() {
        // The login state starts false and turns true after fbLogin.
        assertFalse(MetaFacebook.isLogin());
        MetaFacebook.fbLogin();
        assertTrue(MetaFacebook.isLogin());
    }

    @Test
    public void billingAnswersUnpaid_andSkuDetailsOnlyForKnownProducts() {
        printed();
        // Purchases are answered as unpaid: the callback gets false and is then released.
        pluginHelper.buy("coins_100", 12);
        assertTrue(printed().endsWith("lua 12 <- false\nlua 12 released\n"));
        pluginHelper.getSkuDetail("coins_100,remove_ads", 11);
        String details = printed();
        assertTrue(details.startsWith("lua 11 <- {\"coins_100\":"));
        assertTrue(details.contains("\"remove_ads\":"));
        // An unknown product id is left out of the details object rather than given a null entry.
        pluginHelper.getSkuDetail("coins_100,nothing", 13);
        details = printed();
        assertTrue(details.startsWith("lua 13 <- {\"coins_100\":"));
        assertTrue(details.endsWith("}\nlua 13 released\n") && !details.contains("nothing"));
    }

    @Test
    public void gameStringsClipboardAndPrivacyDialog() {
        assertEquals("Word Search", pluginHelper.getItemKey("app_name"));
        assertEquals("", pluginHelper.getItemKey("no_such_key"));
        // An empty clipboard gives an empty string.
        assertEquals("", pluginHelper.getClipboardText());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "WORDS-42"));
        assertEquals("WORDS-42", pluginHelper.getClipboardText());
        pluginHelper.PrivacyPolicy();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
    }

    @Test
    public void silentPushNeedsTheSwitchAndTheSilencePeriod() {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Startup has just recorded the last entry, so the user-present broadcast posts nothing.
        Intent present = new Intent(Intent.ACTION_USER_PRESENT);
        activity.sendBroadcast(present);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        // Backdating lastEntry three days in the xMeta preferences puts the user past the silence
        // period, so from here only the switch decides.
        long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        activity.getSharedPreferences("xMeta", Context.MODE_PRIVATE).edit().putLong("lastEntry", threeDaysAgo).commit();
        pluginHelper.setSlenPushSwitch("false");
        activity.sendBroadcast(present);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        pluginHelper.setSlenPushSwitch("true");
        activity.sendBroadcast(present);
        shadowOf(Looper.getMainLooper()).idle();
        Notification push = shadowOf(notifications).getNotification(0);
        assertEquals("Word Search", push.tickerText);
        // Posting records the push time, which is at least the backdated entry time.
        assertTrue(UserAnalysis.getLastPushTime(activity) >= threeDaysAgo);

        // pushed just now: the next one waits for another silence period
        notifications.cancelAll();
        activity.sendBroadcast(present);
        shadowOf(Looper.getMainLooper()).idle();
        // Notification 0 stays gone after cancelAll because the push time was just reset.
        assertNull(shadowOf(notifications).getNotification(0));
    }
}

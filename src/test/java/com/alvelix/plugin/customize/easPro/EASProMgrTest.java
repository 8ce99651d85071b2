/*
 * Runs EASProMgr, and the analytics SDK under it, against a local HTTP server, checking what
 * reaches the server and what stays in the SDK's SQLite tables. Everything the server prints to
 * System.out is copied into a static buffer, and each test reads only what came after its starting
 * offset. Before each test the start-up login must have finished and both tables must be emptied.
 * The stubs.settings property can give the server other status codes and is cleared after each
 * test. Sending is asynchronous, so results are polled with waitFor.
 */
package com.alvelix.plugin.customize.easPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.alvelix.plugin.utility.DebugUtils;
import com.sun.net.httpserver.HttpServer;
import com.zenratra.sdk.dataacqu.EventDataUtils;
import com.zenratra.sdk.dataacqu.listener.GetFidCallBack;
import com.zenratra.sdk.dataacqu.manager.EventDataManager;
import com.zenratra.sdk.dataacqu.sqlite.DBManager;
import com.zenratra.sdk.dataacqu.utils.TimeCalibrationUtil;
import com.zenratra.utils.EncryptUtils;
import com.zenratra.utils.http.HttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.AnalyticsServer;

/**
 * The analytics SDK as the app joins it (GameApplication starts it; the Unity side reaches it
 * through EASProMgr), against the loopback server stand-in: one test a job, then the rules.
 */
@RunWith(RobolectricTestRunner.class)
public class EASProMgrTest {
	/**
	 * Holds every byte written to System.out since the class started. It is shared by all tests,
	 * and both writers and readers lock on it.
	 */
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final EASProMgr mgr = EASProMgr.getInstance();
	/**
	 * Byte offset into printed where the current test began.
	 */
	private int mark;

	@BeforeClass
	public static void startServer() {
		AnalyticsServer.start();
		// The original stream is kept so output still reaches the console while it is copied;
		// autoflush is on.
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				synchronized (printed) { out.write(b); printed.write(b); }
			}
			@Override
			public void write(byte[] b, int off, int len) {
				synchronized (printed) { out.write(b, off, len); printed.write(b, off, len); }
			}
		}, true));
	}

	@Before
	public void appStarted() throws Exception {
		// the start's login has ended (its callback has run the send passes) and geo is cached
		waitFor(() -> EventDataUtils.isFid() && EventDataUtils.getFidStatus == 0 && EventDataUtils.isGeo());
		// the SDK keeps its first database helpers for the whole run: each test starts it empty
		helper(false).getWritableDatabase().delete("easpro_android", null, null);
		helper(true).getWritableDatabase().delete("easpro_user_android", null, null);
		// The mark is taken after the waits and deletes, so arrived() starts from this point.
		synchronized (printed) { mark = printed.size(); }
	}

	@After
	public void defaultSettings() {
		// Clearing the property sends the server back to its default settings file for the next
		// test.
		System.clearProperty("stubs.settings");
	}

	/** what the server stand-in printed since the test began */
	private String arrived() {
		synchronized (printed) {
			byte[] all = printed.toByteArray();
			// Decodes only the bytes after mark. Writes lock the same buffer, so this read sees
			// only whole writes.
			return new String(all, mark, all.length - mark, StandardCharsets.UTF_8);
		}
	}

	/**
	 * Polls every 20 ms for up to 10 seconds and fails with "timed out" once the deadline passes.
	 * An exception from the condition ends the wait at once.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static SQLiteOpenHelper helper(boolean user) throws Exception {
		// The helpers are private static fields of DBManager, so they are read by reflection with
		// a null target.
		Field field = DBManager.class.getDeclaredField(user ? "mUserDataDBHelper" : "mEventDataDBHelper");
		field.setAccessible(true);
		return (SQLiteOpenHelper) field.get(null);
	}

	private static int rows(boolean user, String where) throws Exception {
		// An empty where counts every row; the tests pass event_state = 0 to count rows still
		// waiting to be sent.
		try (Cursor c = helper(user).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM "
				+ (user ? "easpro_user_android" : "easpro_android") + " " + where, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	/** the stand-ins' settings file plus these lines */
	private static void settings(String... lines) throws Exception {
		Path file = Files.createTempFile("settings", ".properties");
		// The base file is read relative to the working directory, and the extra lines are
		// appended after its content.
		Files.writeString(file, Files.readString(Path.of("stubs/settings.properties")) + "\n" + String.join("\n", lines));
		System.setProperty("stubs.settings", file.toString());
	}

	private static Object check(String name, Object... args) throws Exception {
		// The overload is chosen by argument count: two arguments mean (String, long), otherwise
		// (String). invoke unboxes a Long for the long parameter, so check("checkEventData", json,
		// 1000L) calls checkEventData(String, long).
		Class<?>[] types = args.length == 2 ? new Class<?>[] {String.class, long.class} : new Class<?>[] {String.class};
		Method method = DBManager.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(null, args);
	}

	@Test
	public void appStartInitialisesSdk() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The did from the SDK cache must match the one in the start-up login line.
		String did = EventDataManager.cacheUtils.getString("_did");
		assertEquals("US", EventDataManager.cacheUtils.getString("_geo_cty"));
		// The whole buffer is read, not just from mark, because that login was printed at
		// application start, before any test.
		synchronized (printed) {
			assertTrue(new String(printed.toByteArray(), StandardCharsets.UTF_8).contains(
					"login did=" + did + ", fid " + EventDataManager.cacheUtils.getString("__fid")));
		}
		// the init callback: seen in the plugin's log once the app is debuggable; a start without a fid logs in
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		DebugUtils.getInstance().init(app);
		// Clearing the fid makes this onCreate log in again, which the final isFid check confirms.
		EventDataManager.cacheUtils.putString("__fid", "");
		mgr.onCreate(app);
		waitFor(() -> ShadowLog.getLogsForTag("TW_EASPRO").stream().anyMatch(l -> l.msg.contains("初始化成功"))
				&& EventDataUtils.getFidStatus == 0);
		assertTrue(EventDataUtils.isFid());
	}

	@Test
	public void postEventStoresThenDeliversOnPause() throws Exception {
		// Only the first two posts are stored. The post without event_id and the malformed JSON
		// leave no row and never reach the server.
		mgr.postEvent("{\"event_id\":\"win\",\"level\":3,\"bonus\":{\"coins\":[1,2]}}");
		mgr.postEvent("{\"event_id\":\"lose\",\"level\":4}");
		mgr.postEvent("{\"level\":5}");
		mgr.postEvent("{not json");
		assertEquals(2, rows(false, "WHERE event_state = 0"));
		mgr.onPause();
		waitFor(() -> rows(false, "") == 0);
		// Both events arrive in one request, in post order and named by event_id, which is absent
		// from the printed body. The nested bonus object arrives as it was posted.
		assertTrue(arrived(), arrived().matches("(?s).*event/ -> 200: win \\{[^;]*\"bonus\":\\{\"coins\":\\[1,2]}[^;]*}; lose \\{\"level\":4}\n.*"));
		assertFalse(arrived().contains("\"level\":5"));
	}

	@Test
	public void userRecordsDeliveredOneAtATime() throws Exception {
		// Each call makes one user record of a different type: user_set, user_add and
		// user_setonce. setLoginAccount also logs in again with the account.
		mgr.postEventByUser("{\"coins\":5,\"vip\":{\"lv\":2}}");
		mgr.trackUserAdd(Collections.singletonMap("games", 1));
		mgr.trackUserSetOnce(Collections.singletonMap("first_level", 1));
		mgr.setLoginAccount("acc-7", "facebook");
		waitFor(() -> rows(true, "") == 0 && arrived().contains("user/ -> 200: user_setonce"));
		String users = arrived();
		assertTrue(users, users.matches("(?s).*user/ -> 200: user_set \\{[^;\n]*\"vip\":\\{\"lv\":2}.*"));
		// The newline right after the record shows that user_add went in a request of its own.
		assertTrue(users, users.contains("user/ -> 200: user_add {\"games\":1}\n"));
		// user_setonce gains a __reg field holding the cached geo country.
		assertTrue(users, users.matches("(?s).*user/ -> 200: user_setonce \\{[^;\n]*\"__reg\":\"US\".*"));
		waitFor(() -> arrived().contains("login did="));
		// The account name becomes the cached __bid.
		assertEquals("acc-7", EventDataManager.cacheUtils.getString("__bid"));
	}

	@Test
	public void lifecycleSendsWhatWaitsOnceFidExists() throws Exception {
		// Each step is called by reflection on the public method of that name, and each must
		// deliver the event posted just before it.
		for (String step : new String[] {"onResume", "onPause", "onDestroy"}) {
			mgr.postEvent("{\"event_id\":\"life\",\"step\":\"" + step + "\"}");
			EASProMgr.class.getMethod(step).invoke(mgr);
			waitFor(() -> rows(false, "") == 0 && arrived().contains("life {\"step\":\"" + step + "\"}"));
		}
		// With no fid nothing is sent. A full batch of mountNum events, a user record and a
		// resume/pause all leave the rows waiting until onCreate logs in and delivers them.
		EventDataManager.cacheUtils.putString("__fid", "");
		for (int i = 0; i < EventDataManager.mountNum; i++) {
			mgr.postEvent("{\"event_id\":\"wait\",\"n\":" + i + "}");
		}
		mgr.postEventByUser("{\"waiting\":1}");
		mgr.onResume();
		mgr.onPause();
		assertEquals(EventDataManager.mountNum, rows(false, "WHERE event_state = 0"));
		assertEquals(1, rows(true, "WHERE event_state = 0"));
		mgr.onCreate(RuntimeEnvironment.getApplication());
		waitFor(() -> rows(false, "") == 0 && rows(true, "") == 0);
		assertTrue(arrived(), arrived().contains("user_set {\"waiting\":1}"));
	}

	@Test
	public void serverErrorGoesToFallbackAddress() throws Exception {
		// The main host answers 500. The same records then go to the fallback address, which
		// answers 200, on both the event and user paths.
		settings("analytics.status.log.sdkvendor.example=500");
		mgr.postEvent("{\"event_id\":\"err\",\"n\":1}");
		mgr.postEventByUser("{\"err\":1}");
		mgr.onPause();
		waitFor(() -> rows(false, "") == 0 && rows(true, "") == 0);
		assertTrue(arrived(), arrived().contains("log.sdkvendor.example/track/v1/event/ -> 500: err {\"n\":1}"));
		assertTrue(arrived(), arrived().contains("203.0.113.10/track/v1/event/ -> 200: err {\"n\":1}"));
		assertTrue(arrived(), arrived().contains("203.0.113.10/track/v1/user/ -> 200: user_set {\"err\":1}"));
	}

	@Test
	public void failedFallbackKeepsRecordsForNextPass() throws Exception {
		// With the fallback also failing (503), both records stay waiting. Once the default
		// settings are restored, onResume delivers them.
		settings("analytics.status.log.sdkvendor.example=500", "analytics.status.203.0.113.10=503");
		mgr.postEvent("{\"event_id\":\"kept\"}");
		mgr.postEventByUser("{\"kept\":1}");
		mgr.onPause();
		waitFor(() -> arrived().contains("203.0.113.10/track/v1/event/ -> 503") && arrived().contains("203.0.113.10/track/v1/user/ -> 503")
				&& rows(false, "WHERE event_state = 0") == 1 && rows(true, "WHERE event_state = 0") == 1);
		System.clearProperty("stubs.settings");
		mgr.onResume();
		waitFor(() -> rows(false, "") == 0 && rows(true, "") == 0);
	}

	@Test
	public void sendGatesHoldRecords() throws Exception {
		// Two gates hold records back without sending them: first the is_calibration_time flag set
		// to false, then no active network. Each check follows onPause directly, with no wait.
		EventDataManager.cacheUtils.putBoolean("is_calibration_time", false);
		mgr.postEvent("{\"event_id\":\"gated\"}");
		mgr.postEventByUser("{\"gated\":1}");
		mgr.onPause();
		assertEquals(1, rows(false, "WHERE event_state = 0"));
		assertEquals(1, rows(true, "WHERE event_state = 0"));
		EventDataManager.cacheUtils.putBoolean("is_calibration_time", true);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		mgr.onPause();
		assertEquals(1, rows(false, "WHERE event_state = 0"));
		assertEquals(1, rows(true, "WHERE event_state = 0"));
		// Restoring the saved network lets the next onPause send both records.
		shadowOf(cm).setActiveNetworkInfo(network);
		mgr.onPause();
		waitFor(() -> rows(false, "") == 0 && rows(true, "") == 0);
	}

	@Test
	public void eventsWaitForBatchSize() throws Exception {
		// mountNum - 1 events sit waiting. The mountNum-th triggers a send without any lifecycle
		// call, and the last two arrive together in post order.
		for (int i = 1; i < EventDataManager.mountNum; i++) {
			mgr.postEvent("{\"event_id\":\"batch\",\"n\":" + i + "}");
		}
		assertEquals(EventDataManager.mountNum - 1, rows(false, "WHERE event_state = 0"));
		mgr.postEvent("{\"event_id\":\"batch\",\"n\":0}");
		waitFor(() -> rows(false, "") == 0);
		assertTrue(arrived(), arrived().contains("batch {\"n\":" + (EventDataManager.mountNum - 1) + "}; batch {\"n\":0}\n"));
	}

	@Test
	public void checkDataRebuildsUncalibratedTimeAndSigns() throws Exception {
		// Worked case: calibration reads 1000000 ms at elapsed 8000, and the record was made at
		// elapsed 5000. Its time is therefore 1000000 - 3000 = 997000 ms, or 997 s. The send time
		// is the 1000 passed in, and sign is the MD5 of appid#sendtime#none_id.
		TimeCalibrationUtil.mCalibrationTime = 1000000;
		TimeCalibrationUtil.mCalibrationSystemElapsedRealtime = 8000;
		String stored = "{\"sdk_time_ischeck\":\"0\",\"elapsed_Realtime\":5000,\"first_start_time_ischeck\":\"1\","
				+ "\"__event_time\":1,\"__appid\":\"a1\",\"__none_id\":\"x\"}";
		JSONObject event = new JSONObject((String) check("checkEventData", stored, 1000L));
		assertEquals(997, event.getLong("__event_time"));
		assertEquals(997000, event.getLong("__event_ms"));
		assertEquals(1000, event.getLong("__sdk_send_time"));
		assertEquals(EncryptUtils.encryptMD5("a1#1000#x"), event.getString("sign"));
		// The working fields sdk_time_ischeck and elapsed_Realtime are dropped from the result.
		assertFalse(event.has("sdk_time_ischeck") || event.has("elapsed_Realtime"));
		// stored has a single "{", so replace adds __data_type exactly once. checkUserData takes
		// no send time, so the sign is rebuilt from the send time it wrote.
		JSONObject user = new JSONObject((String) check("checkUserData", stored.replace("{", "{\"__data_type\":\"user_set\",")));
		assertEquals(997, user.getLong("__event_time"));
		assertEquals(EncryptUtils.encryptMD5("a1#" + user.getLong("__sdk_send_time") + "#x"), user.getString("sign"));
	}

	@Test
	public void userAddSentOncePerDay() throws Exception {
		// A second user_add on the same day is dropped. Moving userAdd_lastTime two days back, in
		// seconds, lets the third one through.
		mgr.trackUserAdd(Collections.singletonMap("gems", 1));
		mgr.trackUserAdd(Collections.singletonMap("gems", 2));
		waitFor(() -> rows(true, "") == 0 && arrived().contains("user_add {\"gems\":1}"));
		long twoDaysAgo = System.currentTimeMillis() / 1000 - 2 * 86400;
		EventDataManager.cacheUtils.putString("userAdd_lastTime", String.valueOf(twoDaysAgo));
		mgr.trackUserAdd(Collections.singletonMap("gems", 3));
		waitFor(() -> rows(true, "") == 0 && arrived().contains("user_add {\"gems\":3}"));
		assertFalse(arrived().contains("\"gems\":2"));
	}

	@Test
	public void loginAnswerWithoutFidEndsAsFailure() throws Exception {
		// The server answers in turn: first a 200 with no data, then data with an empty fid. Each
		// answer must end in onFailed, with getFidStatus back at 0.
		String[] answers = {"{\"code\":\"200\"}", "{\"code\":\"200\",\"data\":{\"fid\":\"\"}}"};
		AtomicInteger asked = new AtomicInteger();
		// Port 0 takes a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] answer = answers[asked.getAndIncrement()].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		// The configured server address is saved, then restored in finally so later tests reach
		// their server again.
		String standIn = System.getProperty(HttpUtils.SERVER_PROPERTY);
		System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		AtomicInteger failed = new AtomicInteger();
		try {
			for (int i = 1; i <= answers.length; i++) {
				EventDataUtils.getFid("1", "app", "did", "", "", new GetFidCallBack() {
					public void onSuccess(String fid) { }
					public void onFailed(String msg) { failed.incrementAndGet(); }
				});
				// A final copy of i for the lambda: the wait ends once the i-th failure has been
				// counted.
				int done = i;
				waitFor(() -> failed.get() == done && EventDataUtils.getFidStatus == 0);
			}
		} finally {
			System.setProperty(HttpUtils.SERVER_PROPERTY, standIn);
			server.stop(0);
		}
	}

	@Test
	public void eventThatFailsConversionLeavesTheBatchValid() throws Exception {
		// The raw row has sdk_time_ischeck 0 but no elapsed_Realtime, so it cannot be converted.
		// The good event still arrives alone, and the zero row count shows the broken row was
		// removed too.
		helper(false).getWritableDatabase().execSQL("INSERT INTO easpro_android(event_key,event_values) VALUES('broken','{\"sdk_time_ischeck\":\"0\"}')");
		mgr.postEvent("{\"event_id\":\"kept\",\"n\":1}");
		mgr.onPause();
		waitFor(() -> rows(false, "") == 0);
		assertTrue(arrived(), arrived().contains("event/ -> 200: kept {\"n\":1}\n"));
	}

	@Test
	public void dayCountersGoOnIntoTheNewYear() throws Exception {
		// The calibrated clock is saved here and restored in finally, because other tests use it.
		long calibration = TimeCalibrationUtil.mCalibrationTime, at = TimeCalibrationUtil.mCalibrationSystemElapsedRealtime;
		Calendar newYear = Calendar.getInstance();
		newYear.set(2027, Calendar.JANUARY, 5, 12, 0);
		// Calibration now reads as a time early in the year, counted from the current elapsed
		// time.
		TimeCalibrationUtil.mCalibrationTime = newYear.getTimeInMillis();
		TimeCalibrationUtil.mCalibrationSystemElapsedRealtime = SystemClock.elapsedRealtime();
		try {
			// From stored day values of 360, the count steps from 40 to 41 only once.
			// isFirstTimeEveryDay is true just on its first call, and a repeat of activiteDays
			// still gives 41.
			EventDataManager.cacheUtils.putInt("__activite_days", 360);
			EventDataManager.cacheUtils.putInt("__activite_days_count", 40);
			EventDataManager.cacheUtils.putInt("__isFirstTimeEveryDay", 360);
			assertEquals(41, EventDataUtils.activiteDays());
			assertTrue(EventDataUtils.isFirstTimeEveryDay());
			assertEquals(41, EventDataUtils.activiteDays());
			assertFalse(EventDataUtils.isFirstTimeEveryDay());
		} finally {
			TimeCalibrationUtil.mCalibrationTime = calibration;
			TimeCalibrationUtil.mCalibrationSystemElapsedRealtime = at;
		}
	}
}

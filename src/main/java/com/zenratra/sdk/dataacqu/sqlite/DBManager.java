/*
 * Keeps analytics events and user records in two SQLite tables and uploads them over HTTP. The
 * query methods read rows whose event_state is 0 and enrich each JSON record with cached values,
 * calibrated times and an MD5 signature. They mark the rows 1 while a post is in flight, delete
 * them on success, and otherwise try a fixed fallback address or the next URL in a list. If that
 * attempt fails too, the rows go back to state 0. Every database method checks the static helpers
 * for null, so nothing is stored or sent until init has run. Response codes other than 201 are
 * appended per URL to a map held in EventDataManager.cacheUtils.
 */
package com.zenratra.sdk.dataacqu.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zenratra.sdk.dataacqu.EventDataUtils;
import com.zenratra.sdk.dataacqu.LogUtils;
import com.zenratra.sdk.dataacqu.constant.FieldConstant;
import com.zenratra.sdk.dataacqu.manager.EventDataManager;
import com.zenratra.sdk.dataacqu.utils.NetworkUtils;
import com.zenratra.sdk.dataacqu.utils.TimeCalibrationUtil;
import com.zenratra.utils.EncryptUtils;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Response;
import com.zenratra.utils.http.XCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * All members are static. Shared state is the two helpers below plus static fields of
 * EventDataManager: cacheUtils, mContext, mountNum, the URL fields and the URL lists that the
 * list-based senders replace after a fallback URL succeeds.
 */
public class DBManager {
    private static final String TAG = "DBManager";
    /**
     * Helper for the event table, set once by init. While it is null, every event method only
     * logs.
     */
    private static EventDataDBHelper mEventDataDBHelper;
    /**
     * Helper for the user table, set once by init and checked for null the same way as the event
     * helper.
     */
    private static UserDataDBHelper mUserDataDBHelper;

    /**
     * Repeat calls are harmless because each helper is created only while it is still null. A
     * second call with another Context keeps the first helpers. Both databases are opened with
     * version 3.
     */
    public static void init(Context context) {
        if (null == mEventDataDBHelper) {
            mEventDataDBHelper = new EventDataDBHelper(context, "easpro_android.db",
                    null, 3);
        }
        if (null == mUserDataDBHelper) {
            mUserDataDBHelper = new UserDataDBHelper(context,
                    "easpro_user_android", null, 3);
        }

    }

    /**
     * id is placed as-is inside IN(...), so it must be one or more integer ids joined by commas.
     * For example "3,4,5" removes three rows. This is the form built by
     * queryEventsDatabaseAndSendData. Exceptions are caught and logged, so a failed delete leaves
     * the rows in place without telling the caller.
     */
    public static void deleteEventData(String id) {
        try {
            if (null != mEventDataDBHelper) {
                mEventDataDBHelper.getWritableDatabase().execSQL("DELETE FROM easpro_android"
                        + " WHERE id IN(" + id + ")");
                LogUtils.d("DBManager => delete id: " + id + " to easpro_android SQLiteDatabase");
            } else {
                LogUtils.d("DBManager mEventDataDBHelper is null! delete is error.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DBManager deleteEventData is Exception: " + e.getMessage());
        }

    }

    /**
     * Same contract as deleteEventData, but for the user table. Callers here always pass a single
     * id made with String.valueOf.
     */
    public static void deleteUserData(String id) {
        try {
            if (null != mUserDataDBHelper) {
                mUserDataDBHelper.getWritableDatabase().execSQL("DELETE FROM easpro_user_android"
                        + " WHERE id IN(" + id + ")");
                LogUtils.d("DBManager => delete id: " + id + " to easpro_user_android SQLiteDatabase");
            } else {
                LogUtils.d("DBManager mUserDataDBHelper is null! delete is error.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DBManager deleteUserData is Exception: " + e.getMessage());
        }
    }

    /**
     * The values are bound through the argument array, so quotes inside the JSON need no escaping.
     * If the helper is null, the event is dropped with only a debug log, and nothing reports this
     * to the caller.
     */
    public static void saveEventData(String eventName, String json) {
        LogUtils.d("DBManager saveEventData json: " + json);
        try {
            if (null != mEventDataDBHelper) {
                mEventDataDBHelper.getWritableDatabase().execSQL("INSERT INTO easpro_android("
                        + "event_key,event_values"
                        + ") VALUES(?,?)", new String[]{eventName, json});
            } else {
                LogUtils.d("DBManager => save to easpro_android SQLiteDatabase  ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DBManager saveEventData is Exception: " + e.getMessage());
        }
    }

    /**
     * Same as saveEventData, for the user table. Rows written here are drained one at a time by
     * queryUsersDatabaseAndSendData.
     */
    public static void saveUserData(String eventName, String json) {
        LogUtils.d("DBManager saveUserData json: " + json);
        try {
            if (null != mUserDataDBHelper) {
                mUserDataDBHelper.getWritableDatabase().execSQL("INSERT INTO easpro_user_android("
                        + "event_key,event_values"
                        + ") VALUES(?,?)", new String[]{eventName, json});
            } else {
                LogUtils.d("DBManager => save to easpro_user_android SQLiteDatabase  ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DBManager saveUserData is Exception: " + e.getMessage());
        }
    }

    /**
     * Counts every row in the event table, including rows in state 1 that are waiting for a
     * response, and compares the count with EventDataManager.mountNum. For example, with mountNum
     * 10 and 12 stored rows it returns true, and with 9 rows it returns false. It also returns
     * false when init has not run.
     */
    public static boolean hasEventsDatabaseToMountNum() {
        if (null != mEventDataDBHelper) {
            SQLiteDatabase readableDatabase = mEventDataDBHelper.getWritableDatabase();
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM easpro_android", null);
            int count = cursor.getCount();
            cursor.close();
            LogUtils.d("DBManager queryEventsDatabaseAndSenData database  count: " + count);
            if (count >= EventDataManager.mountNum) {
                LogUtils.d("DBManager hasEventsDatabaseToMountNum database event has " + count + " greater " +
                        "than or equal to " + EventDataManager.mountNum + " data, can be send event data to server.");
                return true;
            } else {
                LogUtils.d("DBManager hasEventsDatabaseToMountNum database event has " + count + " data Less than " + EventDataManager.mountNum + " data, not send event data to server.");
            }
        }
        return false;
    }


    /**
     * Synchronized on the class, so the read of state-0 rows and the switch to state 1, which
     * happens inside sendEventData before the post, cannot interleave with another call. Without
     * the lock, two callers could pick the same batch. Sending needs the calibration flag, a true
     * isFid and an available network. A null cacheUtils throws here, and the exception is caught
     * and logged below.
     */
    public synchronized static void queryEventsDatabaseAndSendData() {
        try {
            //不计算本机时间 不发数据
            if (!EventDataManager.cacheUtils.getBoolean("is_calibration_time") || !EventDataUtils.isFid()) {
                LogUtils.d(" queryEventsDatabaseAndSendData is not calibration time or isFid is null -> return.");
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(EventDataManager.mContext)) {
                LogUtils.e(" queryEventsDatabaseAndSendData is isNetworkAvailable false -> return.");
                return;
            }
            if (null != mEventDataDBHelper) {
                SQLiteDatabase DB = mEventDataDBHelper.getWritableDatabase();
                // Picks at most mountNum of the oldest waiting rows. For example, with mountNum 20
                // and 35 waiting rows, ids in ascending order up to the twentieth are sent now and
                // the rest wait for a later call. Rows in state 1 are left out, so a batch that is
                // still in flight is not sent twice.
                Cursor cursor = DB.rawQuery("SELECT id,event_key,event_values"
                        + " FROM easpro_android WHERE event_state = 0 ORDER BY id ASC LIMIT "
                        + EventDataManager.mountNum, null);
                if (cursor.moveToNext()) {
                    StringBuffer eventhistoryData = new StringBuffer();
                    StringBuffer historyIds = new StringBuffer();
                    // Computed once per batch, so every record in one payload carries the same
                    // send time, and so the same time inside its signature. Dividing by 1000 gives
                    // seconds, the same unit checkEventData uses for __event_time.
                    long sendTime = TimeCalibrationUtil.getTime(SystemClock.elapsedRealtime()) / 1000L;
                    do {
                        // The column indexes come from the SELECT list above, which names id and
                        // event_values explicitly.
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String jsonData = cursor.getString(cursor.getColumnIndex("event_values"));
                        // A record that fails conversion is left out of the payload; its id stays
                        // in the batch. Each entry is followed by a comma that is trimmed below.
                        String eventData = checkEventData(jsonData, sendTime);
                        if (!TextUtils.isEmpty(eventData)) {
                            eventhistoryData.append(eventData).append(",");
                        }
                        // Because every id joins the batch, a row whose conversion failed is
                        // deleted or reset together with the rows that were sent.
                        historyIds.append(id + ",");
                    } while (cursor.moveToNext());
                    cursor.close();

                    // Trims the trailing separator. For example, "a,b," becomes "a,b".
                    if (eventhistoryData.length() > 0) {
                        eventhistoryData.deleteCharAt(eventhistoryData.length() - 1);
                    }

                    // Turns "1,2,3," into "1,2,3", the exact form that the IN(...) clauses in
                    // updateEventState and deleteEventData expect.
                    if (historyIds.length() > 0) {
                        historyIds.deleteCharAt(historyIds.length() - 1);
                    }

                    // This is empty only when every row of the batch failed conversion. Nothing is
                    // sent then, and the rows keep state 0.
                    if (eventhistoryData.length() > 0) {
                        // Wraps the comma-joined objects into a JSON array, so two records go out
                        // as "[a,b]".
                        eventhistoryData.insert(0, "[");
                        eventhistoryData = eventhistoryData.append("]");
                        // Uses the single-URL sender. Its failure path goes to the fixed fallback
                        // address, not to the URL list.
                        sendEventData(EventDataManager.eventUrl, eventhistoryData.toString(), historyIds.toString());
                    } else {
                        LogUtils.d("DBManager queryEventsDatabaseAndSendData eventHistoryData is null or length < 0.");
                    }
                } else {
                    // The cursor is closed on the empty path as well as after the loop above.
                    cursor.close();
                    LogUtils.d("DBManager queryEventsDatabaseAndSendData database is no event data.");
                }
            } else {
                LogUtils.d("DBManager => queryEventsDatabaseAndSendData to SQLiteDatabase mEventDataDBHelper is null. ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DBManager queryEventsDatabaseAndSendData Exception: " + e.getMessage());
        }

    }

    /**
     * Marking the batch 1 before posting is what keeps later queries from picking it up while the
     * response is pending. Success deletes the ids. A failure hands the batch to
     * sendEventDataForIp, which resets the state if that attempt also fails. If post itself
     * throws, the catch only logs, and the rows stay in state 1.
     */
    private static void sendEventData(final String url, final String jsonData, final String id) {
        try {
            updateEventState(id, 1);
            LogUtils.d("DBManager sendEventData updateEventState to 1. ");
            LogUtils.d("DBManager sendEventData json: " + jsonData);
            HttpUtils.post(url, jsonData, new XCallback() {
                @Override
                public void onFailure(Response response, int statusCode, String content) {
                    LogUtils.d("DBManager sendEventData onFailure  send event data is responseCode: " + response.responseCode);
                    // A code from 201 to 299 that reaches onFailure still counts as delivered, so
                    // the batch is deleted rather than retried.
                    if (response.responseCode > 200
                            && response.responseCode < 300) {
                        deleteEventData(id);
                        LogUtils.d("DBManager sendEventData send event data is success! url: " + url + ", delete historyId: " + id);
                    } else {
                        // The rows stay in state 1 during this second attempt, so a concurrent
                        // query cannot resend them.
                        sendEventDataForIp(jsonData, id);
                    }
                    // Codes are recorded only on the failure callback. onResponse records nothing.
                    saveResponseCode(url, response.responseCode);
                }

                @Override
                public void onResponse(Response response) {
                    deleteEventData(id);
                    LogUtils.d("DBManager sendEventData onResponse send event data is success! url: " + url + ", delete historyId: " + id);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("DBManager current sendEventDataUrl: " + url + "is error , msg: " + e.getMessage());
        }
    }




    /**
     * Tries urls[urlIndex] and moves one index further on each failure. After the last URL fails,
     * the rows go back to state 0 so the next query retries them. For example, with three URLs
     * where index 0 and 1 fail and index 2 succeeds, the list is reordered to start with the third
     * URL. Each hop sets state 1 again, which has no further effect.
     */
    private static void sendEventData(final List<String> urls, final String jsonData, final String id, final int urlIndex) {
        if (null == urls || urls.size() == 0) {
            LogUtils.d("DBManager sendEventData eventdataurls is null -> return.");
            return;
        }
        // This get is outside the try, so an index outside the list throws to the caller instead
        // of being logged.
        final String url = urls.get(urlIndex);
        try {
            updateEventState(id, 1);
            LogUtils.d("DBManager sendEventData updateEventState to 1. ");
            LogUtils.d("DBManager sendEventData json: " + jsonData);
            LogUtils.d("DBManager sendEventData url: " + url);
            HttpUtils.post(url, jsonData, new XCallback() {
                @Override
                public void onFailure(Response response, int statusCode, String content) {
                    LogUtils.d("DBManager sendEventData onFailure send event data is responseCode: " + statusCode);
                    if (statusCode > 200
                            && statusCode < 300) {
                        deleteEventData(id);
                        LogUtils.d("DBManager sendEventData send event data is success! url: " + url + ", delete historyId: " + id);
                    } else {
                        // Each failed URL leads to one nested call from inside the callback. The
                        // depth is bounded by the list size.
                        int newIndex = urlIndex + 1;
                        if (newIndex < urls.size()) {
                            LogUtils.d("DBManager sendEventDataUrls send event data by next url.");
                            sendEventData(urls, jsonData, id, newIndex);
                        } else {
                            // Returning the ids to state 0 makes them eligible for the next
                            // queryEventsDatabaseAndSendData run.
                            updateEventState(id, 0);
                            LogUtils.d("DBManager sendEventDataUrls onFailure send event data is failed, updateEventState to 0.");
                        }
                    }
                    saveResponseCode(url, statusCode);
                }

                @Override
                public void onResponse(Response response) {
                    deleteEventData(id);
                    LogUtils.d("DBManager sendEventData onResponse send event data is success! url: " + url + ", delete historyId: " + id);

                    if (null == EventDataManager.cacheUtils) {
                        return;
                    }
                    if (urlIndex != 0) {
                        // 如果不是第一个请求数据成功，进行url重排序
                        List<String> sortedUrls = new ArrayList<String>();
                        // For example, with [a, b, c] and success at index 2, the result is [c, a,
                        // b]. The working URL moves to the front, and the others keep their
                        // relative order.
                        sortedUrls.add(url);

                        for (int i = 0; i < urls.size(); i++) {
                            if (i != urlIndex) {
                                sortedUrls.add(urls.get(i));
                            }
                        }

                        // The cache stores the List.toString form, such as "[c, a, b]". The
                        // in-memory list is replaced as well, so later sends start with the URL
                        // that last worked without rereading the cache.
                        EventDataManager.cacheUtils.put("event_sort_urls", sortedUrls.toString());
                        //重设 urls
                        EventDataManager.eventUrls = sortedUrls;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("DBManager current sendEventDataUrl: " + url + "is error , msg: " + e.getMessage());
        }
    }



    /**
     * Last step of the single-URL event path, with no further fallback. The rows are already in
     * state 1, so this method only deletes them on success or sets them back to 0 on failure, and
     * the next query then retries them.
     */
    private static void sendEventDataForIp(String jsonData, final String id) {
        final String url = "http://203.0.113.10/track/v1/event/";
        try {
            HttpUtils.post(url, jsonData, new XCallback() {
                @Override
                public void onFailure(Response response, int statusCode, String content) {
                    LogUtils.d("DBManager sendEventDataForIp onFailure, responseCode: " + response.responseCode);
                    if (response.responseCode > 200
                            && response.responseCode < 300) {
                        deleteEventData(id);
                        LogUtils.d("DBManager sendEventDataForIp send event data is success, delete historyId: " + id);
                    } else {
                        updateEventState(id, 0);
                        LogUtils.d("DBManager sendEventDataForIp onFailure send event data is failed, updateEventState to 0.");
                    }
                    saveResponseCode(url, response.responseCode);

                }

                @Override
                public void onResponse(final Response response) {
                    deleteEventData(id);
                    LogUtils.d("DBManager sendEventDataForIp onResponse send event data is success, delete historyId: " + id);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("DBManager sendEventDataForIp is Exception: " + e.getLocalizedMessage());
        }

    }

    /**
     * Converts one stored record into its wire form. The steps fill __fid from the cache when it
     * is missing (an empty string if the cache has none) and rebuild times from elapsed realtime.
     * They also add activation days, first start time and region, then drop the internal flags and
     * sign the record. Any exception, such as invalid JSON, returns "", which the caller leaves
     * out of the batch.
     */
    private static String checkEventData(String jsonData, long sendTime) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (TextUtils.isEmpty(jsonObject.optString(FieldConstant.__FID.getName()))) {
                String fid = EventDataManager.cacheUtils.getString("__fid");
                if (!TextUtils.isEmpty(fid)) {
                    jsonObject.put(FieldConstant.__FID.getName(), fid);
                    LogUtils.d("DBManager => Get  __FID: " + fid);
                } else {
                    jsonObject.put(FieldConstant.__FID.getName(), "");
                    LogUtils.d("DBManager => Get  __FID: ");
                }

            }
            String sdktimeisCheck = jsonObject.optString(FieldConstant.SDK_TIME_ISCHECK.getName());
            // "0" marks an event recorded before time was calibrated, so its wall time is rebuilt
            // from the stored elapsed time. For example, recorded elapsed 5,000, calibration
            // elapsed 8,000 and calibration time 1,000,000 give 997,000 ms, so __event_time is 997
            // s.
            if ("0".equals(sdktimeisCheck)) {
                // If the record lacks an elapsed time, optString gives "", parseLong throws, and
                // the whole record converts to "".
                String elapsedRealtime = jsonObject.optString(FieldConstant.ELAPSED_REALTIME.getName());
                long mills = (Long.parseLong(elapsedRealtime) - TimeCalibrationUtil.mCalibrationSystemElapsedRealtime) + TimeCalibrationUtil.mCalibrationTime;
                jsonObject.put(FieldConstant.__EVENT_TIME.getName(), mills / 1000L);
                jsonObject.put(FieldConstant.__EVENT_MS.getName(), mills);
            }
            // Always overwrites any value already in the record with the current cached count, so
            // the count reflects send time, not record time.
            int activite_days = EventDataManager.cacheUtils.getInt("__activite_days_count");
            jsonObject.put(FieldConstant.__ACTIVITE_DAYS.getName(), activite_days);
            LogUtils.d("DBManager => Get __ACTIVITE_DAYS: " + activite_days);
            String firstStartTimeCheck = jsonObject.optString(FieldConstant.FIRST_START_TIME_ISCHECK.getName());
            if (!"1".equals(firstStartTimeCheck)) {
                // A cached -1 is treated as "not stored". The value is written into the cache by
                // checkUserData when a user_setonce record is converted.
                long first_start_time = EventDataManager.cacheUtils.getLong("__first_start_time");
                if (first_start_time != -1) {
                    jsonObject.put(FieldConstant.__FIRST_START_TIME.getName(), first_start_time);
                } else {
                    String elapsedRealtime = jsonObject.optString(FieldConstant.ELAPSED_REALTIME.getName());
                    // Same arithmetic as the event-time rebuild above, divided down to seconds.
                    // This fallback applies only when no first start time has been cached yet.
                    long runMills = (Long.parseLong(elapsedRealtime) - TimeCalibrationUtil.mCalibrationSystemElapsedRealtime) + TimeCalibrationUtil.mCalibrationTime;
                    jsonObject.put(FieldConstant.__FIRST_START_TIME.getName(), runMills / 1000L);
                }
            }

            String reg = jsonObject.optString(FieldConstant.__REG.getName());
            String country = EventDataManager.cacheUtils.getString("_geo_cty");
            // The cached country is added only when the record has no region. A cached empty
            // string still gets written, because only null is excluded.
            if (TextUtils.isEmpty(reg) && country != null) {
                jsonObject.put(FieldConstant.__REG.getName(), country);
            }

            // Every record that is sent carries status 2.
            jsonObject.put(FieldConstant.__DATA_STATUS.getName(), 2);
            //去掉该字段
            jsonObject.remove(FieldConstant.SDK_TIME_ISCHECK.getName());
            // These fields are removed only after they have been read above. Moving the removals
            // earlier would make the time and first-start checks see empty strings.
            jsonObject.remove(FieldConstant.ELAPSED_REALTIME.getName());
            jsonObject.remove(FieldConstant.FIRST_START_TIME_ISCHECK.getName());

            // The signature is the MD5 of appid, send time and the none-id joined by "#", such as
            // "A#1000#X". It must follow the send-time put, and either id is empty when the record
            // lacks it.
            jsonObject.put(FieldConstant.__SDK_SEND_TIME.getName(), sendTime);
            String appid = jsonObject.optString(FieldConstant.__APPID.getName());
            String android_id = jsonObject.optString(FieldConstant.__NONE_ID.getName());
            String signData = appid + "#" + sendTime + "#" + android_id;
            String signString = EncryptUtils.encryptMD5(signData);
            jsonObject.put(FieldConstant.SIGN.getName(), signString);

            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DBManager checkEventData is Exception: " + e.getMessage());
        }
        return "";
    }


    /**
     * Sends user records one at a time. Each successful post calls this method again from its
     * callback, so the table drains row by row. The preconditions match the event path. The class
     * lock keeps two callers from selecting the same row before it is marked 1.
     */
    public synchronized static void queryUsersDatabaseAndSendData() {
        try {

            //不计算本机时间 不发数据
            if (!EventDataManager.cacheUtils.getBoolean("is_calibration_time") || !EventDataUtils.isFid()) {
                LogUtils.d(" queryUsersDatabaseAndSendData is not calibration time or isFid is null -> return.");
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(EventDataManager.mContext)) {
                LogUtils.e(" queryUsersDatabaseAndSendData is isNetworkAvailable false -> return.");
                return;
            }

            if (null != mUserDataDBHelper) {
                SQLiteDatabase DB = mUserDataDBHelper.getWritableDatabase();
                // Only the oldest waiting row is read. Rows in state 1 are in flight and are
                // skipped.
                Cursor cursor = DB.rawQuery("SELECT id,event_key,event_values"
                        + " FROM easpro_user_android WHERE event_state = 0 ORDER BY id ASC LIMIT 1", null);
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String jsonData = cursor.getString(cursor.getColumnIndex("event_values"));
                    cursor.close();
                    // checkUserData returns null for a user_add already sent that day and "" for a
                    // record that failed conversion. Both lead to the else branch, so the row is
                    // deleted in both cases.
                    String userDataJson = checkUserData(jsonData);
                    if (!TextUtils.isEmpty(userDataJson)) {
                        sendUserData(EventDataManager.userUrl, userDataJson, id);
                    } else {
                        LogUtils.d("DBManager user_add sent on the same day,This time deleteUserData json: " + userDataJson);
                        // No recursive call follows a deletion here, so any remaining rows wait
                        // for the next external call.
                        DBManager.deleteUserData(String.valueOf(id));
                    }

                } else {
                    cursor.close();
                    LogUtils.d("DBManager => queryUsersDatabaseAndSendData database is no user data.");
                }
            } else {
                LogUtils.d("DBManager => queryUsersDatabaseAndSendData mUserDataDBHelper is null.");
            }


        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DBManager queryUsersDatabaseAndSendData Exception: " + e.getMessage());
        }
    }

    /**
     * Marks the row 1, posts it, and on success deletes it and immediately processes the next row.
     * A failed post goes to sendUserDataForIp, which owns resetting the state. A code from 201 to
     * 299 in onFailure is treated as success but does not start the next row.
     */
    private static void sendUserData(final String url, final String jsonData, int id) {
        final String userId = String.valueOf(id);
        try {
            updateUserEventState(userId, 1);
            LogUtils.d("DBManager sendUserData updateUserEventState to 1.");
            LogUtils.d("DBManager sendUserData json: " + jsonData);
            HttpUtils.post(url, jsonData, new XCallback() {
                @Override
                public void onFailure(Response response, int statusCode, String content) {
                    LogUtils.d("DBManager sendUserData onFailure  is send user data responseCode: " + response.responseCode);
                    if (response.responseCode > 200 && response.responseCode < 300) {
                        DBManager.deleteUserData(userId);
                        LogUtils.d("DBManager sendUserData  send user data is success! url: " + url + ", delete historyId: " + userId);
                    } else {
                        sendUserDataForIp(jsonData, userId);
                    }
                    saveResponseCode(url, response.responseCode);
                }

                @Override
                public void onResponse(Response response) {
                    DBManager.deleteUserData(userId);
                    LogUtils.d("DBManager sendUserData onResponse send user data is success! url: " + url + ", delete historyId: " + userId);
                    // Continues draining the table, acquiring the class lock again for the next
                    // row.
                    queryUsersDatabaseAndSendData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("DBManager current sendUserDataUrl: " + url + "is error , msg: " + e.getMessage());
        }
    }

    /**
     * Tries urls[urlIndex]. A failure moves to the next URL only when more than three minutes have
     * passed since the last recorded user success. Otherwise, or after the last URL, the row
     * returns to state 0. For example, a last success at 100,000 ms and a failure at 250,000 ms
     * give an interval of 150,000, so there is no retry. If cacheUtils is null, isRetry stays 0
     * and there is no retry either.
     */
    private static void sendUserData(final List<String> urls, final String jsonData, final int id, final int urlIndex) {
        if (null == urls || urls.size() == 0) {
            LogUtils.d("DBManager sendUserData userurls is null -> return.");
            return;
        }
        // As in the event version, this get is outside the try, so an index outside the list
        // throws to the caller.
        final String url = urls.get(urlIndex);
        final String userId = String.valueOf(id);
        try {
            updateUserEventState(userId, 1);
            LogUtils.d("DBManager sendUserData updateUserEventState to 1.");
            LogUtils.d("DBManager sendUserData json: " + jsonData);
            LogUtils.d("DBManager sendUserData url: " + url);

            HttpUtils.post(url, jsonData, new XCallback() {
                @Override
                public void onFailure(Response response, int statusCode, String content) {
                    LogUtils.d("DBManager sendUserData onFailure  is send user data responseCode: " + statusCode);
                    if (statusCode > 200 && statusCode < 300) {
                        DBManager.deleteUserData(userId);
                        LogUtils.d("DBManager sendUserData  send user data is success! url: " + url + ", delete historyId: " + userId);
                    } else {

                        int newIndex = urlIndex + 1;
                        //当前时间与上次成功时间间隔超过3分钟 开始重试
                        int isRetry = 0;
                        if (EventDataManager.cacheUtils != null) {
                            long long_lastTime = EventDataManager.cacheUtils
                                    .getLong("last_user_send_success_time");// ms
                            long curent = System.currentTimeMillis();
                            long interval = curent - long_lastTime;

							// 180000 ms is three minutes.
							if (interval > 180000) {
								isRetry = 1;
							}
						}
						if (newIndex < urls.size() && isRetry == 1) {
							LogUtils.d("DBManager sendUserData send user data by next url.");
							sendUserData(urls, jsonData, id, newIndex);
						} else {
							updateUserEventState(userId, 0);
							LogUtils.d("DBManager sendUserData onFailure send user data is failed, updateUserEventState to 0.");
						}
                    }
                    saveResponseCode(url, statusCode);
                }

                @Override
                public void onResponse(Response response) {
                    DBManager.deleteUserData(userId);
                    LogUtils.d("DBManager sendUserData onResponse send user data is success! url: " + url + ", delete historyId: " + userId);
                    if (null != EventDataManager.cacheUtils) {
                        if (urlIndex != 0) {
                            // 如果不是第一个请求数据成功，进行url重排序
                            List<String> sortedUrls = new ArrayList<String>();
                            // The URL that just worked moves to the front, and the others keep
                            // their order. For example, [a, b, c] with success at index 1 becomes
                            // [b, a, c].
                            sortedUrls.add(url);

                            for (int i = 0; i < urls.size(); i++) {
                                if (i != urlIndex) {
                                    sortedUrls.add(urls.get(i));
                                }
                            }

                            EventDataManager.cacheUtils.put("user_sort_urls", sortedUrls.toString());
                            //重设 urls
                            EventDataManager.userUrls = sortedUrls;
                        }
                        // 当前时间
                        long current = System.currentTimeMillis();
                        // The success time is stored in milliseconds as a string and read back
                        // with getLong by the retry check above.
                        EventDataManager.cacheUtils.put(
                                "last_user_send_success_time", String.valueOf(current));
                    }
                    // Drains the next row, the same as in the single-URL sender.
                    queryUsersDatabaseAndSendData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("DBManager current sendUserDataUrl: " + url + "is error , msg: " + e.getMessage());
        }
    }

    /**
     * Last step of the single-URL user path, with no further fallback. Success deletes the row and
     * continues draining. Failure sets it back to 0 for a later call.
     */
    private static void sendUserDataForIp(String jsonData, final String userId) {
        try {
            final String url = "http://203.0.113.10/track/v1/user/";
            HttpUtils.post(url, jsonData, new XCallback() {
                @Override
                public void onFailure(Response response, int statusCode, String content) {
                    LogUtils.d("DBManager sendUserDataForIp onFailure  responseCode: " + response.responseCode);
                    if (response.responseCode > 200
                            && response.responseCode < 300) {
                        DBManager.deleteUserData(userId);
                        LogUtils.d("DBManager  sendUserDataForIp send user data success, delete historyId: " + userId);
                    } else {
                        updateUserEventState(userId, 0);
                        LogUtils.d("DBManager sendUserDataForIp onFailure send user data is failed, updateUserEventState to 0.");
                    }
                    saveResponseCode(url, response.responseCode);
                }

                @Override
                public void onResponse(final Response response) {
                    DBManager.deleteUserData(userId);
                    LogUtils.d("DBManager sendUserDataForIp  send user data success, delete historyId: " + userId);
                    queryUsersDatabaseAndSendData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("DBManager sendUserDataForIp is Exception: " + e.getLocalizedMessage());
        }

    }

    /**
     * Works like checkEventData, with two differences. user_add is limited to one upload per day
     * through the cached userAdd_lastTime, and user_setonce fields live inside the nested props
     * object. It returns null for a repeated user_add, "" on any exception, and otherwise the
     * signed JSON.
     */
    private static String checkUserData(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (TextUtils.isEmpty(jsonObject.optString(FieldConstant.__FID.getName()))) {
                String fid = EventDataManager.cacheUtils.getString("__fid");
                if (!TextUtils.isEmpty(fid)) {
                    jsonObject.put(FieldConstant.__FID.getName(), fid);
                    LogUtils.d("DBManager => Get  __FID: " + fid);
                } else {
                    jsonObject.put(FieldConstant.__FID.getName(), "");
                    LogUtils.d("DBManager => Get  __FID: ");
                }

            }

            String sdktimeisCheck = jsonObject.optString(FieldConstant.SDK_TIME_ISCHECK.getName());
            if ("0".equals(sdktimeisCheck)) {
                String elapsedRealtime = jsonObject.optString(FieldConstant.ELAPSED_REALTIME.getName());
                long mills = (Long.parseLong(elapsedRealtime) - TimeCalibrationUtil.mCalibrationSystemElapsedRealtime) + TimeCalibrationUtil.mCalibrationTime;
                jsonObject.put(FieldConstant.__EVENT_TIME.getName(), mills / 1000L);
                jsonObject.put(FieldConstant.__EVENT_MS.getName(), mills);
            }

            String data_type = jsonObject.optString(FieldConstant.__DATA_TYPE.getName());
            if ("user_add".equals(data_type)) {
                // This reads __event_time after the possible rebuild above, so calibrated records
                // compare their corrected time. The cache is updated whenever the day differs or
                // nothing is cached yet.
                String nowDay = jsonObject.optString(FieldConstant.__EVENT_TIME.getName());
                String lastDay = EventDataManager.cacheUtils.getString("userAdd_lastTime");
                if (!TextUtils.isEmpty(lastDay)) {
                    if (EventDataUtils.isSameData(nowDay, lastDay)) {
                        LogUtils.d("user_add events have been uploaded that day -> return nul.");
                        return null;
                    } else {
                        EventDataManager.cacheUtils.putString("userAdd_lastTime", nowDay);
                    }
                } else {
                    EventDataManager.cacheUtils.putString("userAdd_lastTime", nowDay);
                }
            }
            if ("user_setonce".equals(data_type)) {
                // A user_setonce record without a props object gives null here. The next line then
                // throws, and the record converts to "", so its row is deleted by the caller.
                JSONObject props = jsonObject.optJSONObject("props");

                String firstStartTimeCheck = props.optString(FieldConstant.FIRST_START_TIME_ISCHECK.getName());
                // Computes the first start time only when the flag is present and not "1". The
                // value is also cached under __first_start_time, which checkEventData later copies
                // into every event.
                if (!TextUtils.isEmpty(firstStartTimeCheck) && !"1".equals(firstStartTimeCheck)) {
                    String elapsedRealtime = jsonObject.optString(FieldConstant.ELAPSED_REALTIME.getName());
                    long runMills = (Long.parseLong(elapsedRealtime) - TimeCalibrationUtil.mCalibrationSystemElapsedRealtime) + TimeCalibrationUtil.mCalibrationTime;
                    props.put(FieldConstant.__FIRST_START_TIME.getName(), runMills / 1000L);
                    EventDataManager.cacheUtils.putLong("__first_start_time", runMills / 1000L);
                }

                // The flag is removed from props whenever it is present, including when it was
                // "1".
                if (!TextUtils.isEmpty(props.optString(FieldConstant.FIRST_START_TIME_ISCHECK.getName()))) {
                    props.remove(FieldConstant.FIRST_START_TIME_ISCHECK.getName());
                }

                String reg = props.optString(FieldConstant.__REG.getName());
                String country = EventDataManager.cacheUtils.getString("_geo_cty");
                if (TextUtils.isEmpty(reg) && country != null) {
                    props.put(FieldConstant.__REG.getName(), country);
                }
            }

            // Only the top-level internal fields are removed here. For user records, the
            // first-start flag is handled inside props above.
            jsonObject.remove(FieldConstant.ELAPSED_REALTIME.getName());
            jsonObject.remove(FieldConstant.SDK_TIME_ISCHECK.getName());

            jsonObject.put(FieldConstant.__DATA_STATUS.getName(), 2);
            // Unlike the event path, the send time is taken per record, since user records are
            // sent one at a time.
            long sendTime = TimeCalibrationUtil.getTime(SystemClock.elapsedRealtime()) / 1000L;
            jsonObject.put(FieldConstant.__SDK_SEND_TIME.getName(), sendTime);
            String appid = jsonObject.optString(FieldConstant.__APPID.getName());
            String anoid = jsonObject.optString(FieldConstant.__NONE_ID.getName());

            // Same signature format as checkEventData: appid, send time and none-id joined by "#"
            // and hashed with MD5.
            String signData = appid + "#" + sendTime + "#" + anoid;
            String signString = EncryptUtils.encryptMD5(signData);
            jsonObject.put(FieldConstant.SIGN.getName(), signString);
            return jsonObject.toString();

        } catch (Exception e) {

            e.printStackTrace();
            LogUtils.e("DBManager checkUserData is Exception: " + e.getMessage());
        }
        return "";
    }

    /**
     * id has the same comma-joined form as deleteEventData. State 0 means waiting and 1 means in
     * flight. There is no catch here, so a database exception reaches the caller. Inside the HTTP
     * callbacks, that is the callback itself.
     */
    public static void updateEventState(String id, int eventState) {
        if (null != mEventDataDBHelper) {
            mEventDataDBHelper.getWritableDatabase().execSQL("UPDATE easpro_android SET "
                    + "event_state = " + eventState + " WHERE id IN(" + id + ")");
        } else {
            LogUtils.d("DBManager mEventDataDBHelper is null! update is error.");
        }
    }

    /**
     * User-table counterpart of updateEventState, called with a single id. Exceptions propagate
     * the same way.
     */
    public static void updateUserEventState(String id, int eventState) {
        if (null != mUserDataDBHelper) {
            mUserDataDBHelper.getWritableDatabase().execSQL("UPDATE easpro_user_android SET "
                    + "event_state = " + eventState + " WHERE id IN(" + id + ")");
        } else {
            LogUtils.d("DBManager mUserDataDBHelper is null! update is error.");
        }
    }



    /**
     * Builds a per-URL history of codes joined by "|". For example, a 500 and then a 404 on the
     * same URL give "500|404". A 201 is never recorded. The class lock keeps concurrent callbacks
     * from overwriting each other's read-modify-write of the cached map. A cached object that is
     * not a HashMap makes the cast throw.
     */
    private static synchronized void saveResponseCode(String url, int responseCode) {
        LogUtils.d("DBManager"+"saveResponseCode url: " + url + " ,responseCode: " + responseCode);
        if (null == EventDataManager.cacheUtils || responseCode == 201) {
            return;
        } else {
            Object object = EventDataManager.cacheUtils.getObject("send_url_code");
            HashMap<String, String> saveMap = null;
            if (null == object) {
                saveMap = new HashMap<String, String>();
            } else {
                saveMap = (HashMap<String, String>) object;
            }
            if (null != saveMap) {
                if (saveMap.containsKey(url)) {
                    String s = saveMap.get(url);
                    saveMap.put(url, s + "|" + responseCode);
                } else {
                    saveMap.put(url, "" + responseCode);
                }
            }
            if (null != EventDataManager.cacheUtils) {
                EventDataManager.cacheUtils.putObject("send_url_code", saveMap);
            }
        }
    }
}

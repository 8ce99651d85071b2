package com.alvelix.plugin.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.alvelix.plugin.customize.fineAds.FineAdsMgr;

import org.cocos2dx.lua.GameApplication;

import java.util.TimeZone;

/**
 * Times are epoch seconds as text. The network time is the ad SDK's server time, moved on by the
 * time elapsed since it arrived.
 */
public class TimeUtils {
    static private TimeUtils instance;
    /** Server time (UTC seconds) and the elapsedRealtime of its arrival; -1 while unknown. */
    private long serverTime = -1;
    private long serverElapsed = 0;

    public static TimeUtils getInstance() {
        if (instance == null) {
            instance = new TimeUtils();
        }
        return instance;
    }

    public void OnCreate() {
        FineAdsMgr.getInstance().getUTCTime(new FineAdsMgr.OnTimeListener() {
            @Override
            public void OnTime(String utcString, String localString) {
                long time = parseLong(utcString);
                if (time >= 0) {
                    serverElapsed = SystemClock.elapsedRealtime();
                    serverTime = time;
                }
            }
        });
    }

    /**
     * "#DEFAULT#", FineAdsMgr's failure marker, until the server time has arrived.
     */
    public String getNetworkTime() {
        if (serverTime < 0) {
            return "#DEFAULT#";
        }
        return String.valueOf(serverTime + (SystemClock.elapsedRealtime() - serverElapsed) / 1000);
    }

    /**
     * The SDK's time (epoch milliseconds as text) as UTC epoch seconds.
     */
    public String getUTCTimestamp(String time) {
        long ms = parseLong(time);
        return ms < 0 ? "#DEFAULT#" : String.valueOf(ms / 1000);
    }

    /**
     * The SDK's time as epoch seconds shifted by the device's zone offset at that moment.
     */
    public String getLocalTimestamp(String time) {
        long ms = parseLong(time);
        return ms < 0 ? "#DEFAULT#" : String.valueOf((ms + TimeZone.getDefault().getOffset(ms)) / 1000);
    }

    public String getLoclTime() {
        return getLocalTimestamp(String.valueOf(System.currentTimeMillis()));
    }

    public void setOfflineTime() {
        getPrefs().edit().putLong("offlineTime", System.currentTimeMillis()).apply();
    }

    /**
     * Seconds since setOfflineTime last ran, 0 before it ever has.
     */
    public long getOfflineTime() {
        long since = getPrefs().getLong("offlineTime", 0);
        return since == 0 ? 0 : (System.currentTimeMillis() - since) / 1000;
    }

    private SharedPreferences getPrefs() {
        return GameApplication.instance.getSharedPreferences("TimeUtils", Context.MODE_PRIVATE);
    }

    /** The text as a non-negative long, -1 when it is not one. */
    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}

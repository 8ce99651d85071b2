package com.zenratra.sdk.dataacqu.utils;

/**
 * The calibrated clock: a wall time taken together with the elapsed-realtime at that moment.
 * YFDataAgent.init sets both; before that the system clock is used.
 */
public class TimeCalibrationUtil {
    public static long mCalibrationTime = 0;
    public static long mCalibrationSystemElapsedRealtime = 0;

    public static long getTime(long elapsedRealtime) {
        if (mCalibrationTime > 0) {
            return (elapsedRealtime - mCalibrationSystemElapsedRealtime) + mCalibrationTime;
        }
        return System.currentTimeMillis();
    }
}

/*
 * Checks how TimeUtils turns millisecond strings into second strings, and that the network time,
 * after OnCreate, moves forward with the Robolectric clock.
 */
package com.alvelix.plugin.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void sdkMillisBecomeUtcAndZoneShiftedSeconds() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Asia/Shanghai is UTC+8 with no daylight saving, so the local value is fixed:
            // 1700000000999 ms truncates to 1700000000 s, and adding 8 × 3600 = 28800 gives
            // 1700028800.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            assertEquals("1700000000", TimeUtils.getInstance().getUTCTimestamp("1700000000999"));
            assertEquals("1700028800", TimeUtils.getInstance().getLocalTimestamp("1700000000999"));
        } finally {
            // Restored in finally because the default zone is JVM-wide and would otherwise leak
            // into later tests.
            TimeZone.setDefault(zone);
        }
    }

    /** The server time, once it has come through FineAdsMgr, moves on with the device's clock. */
    @Test
    public void networkTimeMovesOnFromTheServerTime() {
        TimeUtils.getInstance().OnCreate();
        long start = Long.parseLong(TimeUtils.getInstance().getNetworkTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(start + 90, Long.parseLong(TimeUtils.getInstance().getNetworkTime()));
    }
}

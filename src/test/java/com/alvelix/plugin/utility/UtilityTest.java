/*
 * Checks the countdown that Utility starts and stops, through the events it sends to an
 * EventSystem listener, recorded as "id,param" strings.
 */
package com.alvelix.plugin.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvelix.plugin.system.EventSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    /** A like, share or rate counts only when the player stayed away the whole countdown; once. */
    @Test
    public void countdownReportsOnceWhetherThePlayerStayedAwayLongEnough() {
        List<String> events = new ArrayList<>();
        EventSystem.getInstance().addEventListener((id, param) -> events.add(id + "," + param));

        Utility.startCdCount(512, 2000);
        // 1999 ms is one short of the 2000 ms countdown, so the first stop reports false; the
        // second stop must add no event at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        Utility.stopCdCount();
        Utility.stopCdCount();
        Utility.startCdCount(516, 3000);
        // Idling exactly 3000 ms reaches the end of the countdown, so this stop reports true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Utility.stopCdCount();

        assertEquals(Arrays.asList("512,false", "516,true"), events);
    }
}

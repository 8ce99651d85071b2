/*
 * Checks that ABTest gives a named test one of its configured groups, returns that same group on
 * every later call, and returns an empty string for an unknown test name.
 */
package com.alvelix.plugin.abTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ABTestTest {

    /** ab_hint_price=A,B in the settings file: the group picked first is the player's for good. */
    @Test
    public void groupIsPickedFromTheOnlineParamAndKept() {
        ABTest abTest = ABTest.getInstance();
        String group = abTest.getABTest("ab_hint_price");
        assertTrue(Arrays.asList("A", "B").contains(group));
        // Twenty more calls must return the first answer, not a new pick.
        for (int i = 0; i < 20; i++) {
            assertEquals(group, abTest.getABTest("ab_hint_price"));
        }
        assertEquals("", abTest.getABTest("no_such_test"));
    }
}

/*
 * Drives AILVMgr with a config that lists levels 3 and 5 and two actions, then traces how actions
 * change a listed level's difficulty.
 */
package com.alvelix.plugin.ailv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AILVMgrTest {

    @Test
    public void actionsStepTheListedLevelsKeptDifficulty() throws Exception {
        AILVMgr ailv = AILVMgr.getInstance();
        ailv.init(new JSONObject("{\"levels\":[3,5],\"actions\":{\"win\":1,\"lose\":-2}}"));
        assertTrue(ailv.getIAILVEnable(5));
        assertFalse(ailv.getIAILVEnable(4));

        int start = ailv.getDifficulty(3);
        // The deltas add up: win gives start+1, then lose (-2) gives start-1. The unknown "jump"
        // leaves it at start-1, and level 5, never acted on, stays 0.
        assertEquals(start + 1, ailv.onActionDone("win", 3));
        assertEquals(start - 1, ailv.onActionDone("lose", 3));
        assertEquals(start - 1, ailv.onActionDone("jump", 3));
        assertEquals(start - 1, ailv.getDifficulty(3));
        assertEquals(0, ailv.getDifficulty(5));
    }
}

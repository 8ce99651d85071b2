/*
 * Checks that a node's promotion strategy comes from the first entry whose condition the user
 * meets, driven here by the iapAmount condition value in UserData. It also checks that showing the
 * focused node's strategy stores it as the current promotion.
 */
package com.alvelix.plugin.operation;

import static org.junit.Assert.assertEquals;

import com.alvelix.plugin.server.ServerConfigMgr;
import com.alvelix.plugin.userData.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OPStrategyMgrTest {

    /** OPS_STRATEGY in the settings file: vip_pack and hint_pack need iapAmount 1, starter_pack nothing. */
    @Test
    public void nodeGivesTheFirstPromotionWhoseConditionIsMet() throws Exception {
        ServerConfigMgr.getInstance().init("OPS_STRATEGY");
        UserData data = UserData.getInstance();
        // Adds the negative of the current value, which brings iapAmount back to zero whatever
        // earlier tests left in the shared singleton.
        data.addUserConditionValue("iapAmount", -data.getUserConditionValue("iapAmount"));
        OPStrategyMgr ops = OPStrategyMgr.getInstance();

        assertEquals("starter_pack", new JSONObject(ops.getNodeStrategy("shop")).getString("id"));
        // At zero spend no level_end entry matches, so an empty string comes back instead of JSON.
        assertEquals("", ops.getNodeStrategy("level_end"));

        data.addUserConditionValue("iapAmount", 1.99);
        assertEquals("vip_pack", new JSONObject(ops.getNodeStrategy("shop")).getString("id"));
        assertEquals("hint_pack", new JSONObject(ops.getNodeStrategy("level_end")).getString("id"));

        ops.setFocusNode("shop");
        ops.nodeStrategyShow("");
        assertEquals("vip_pack", data.getCurrentPromotion().getString("id"));
    }
}

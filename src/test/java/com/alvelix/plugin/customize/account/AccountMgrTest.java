/*
 * Walks AccountMgr through a cloud conflict. A local value is set, a different value is written to
 * CloudSave under the same user id, and chooseData settles it. Calling initMgr again is what
 * reloads the cloud copy so the conflict shows up.
 */
package com.alvelix.plugin.customize.account;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudSave;

@RunWith(RobolectricTestRunner.class)
public class AccountMgrTest {

    /** Another device saves "level" to the same cloud: the game sees the conflict and settles it either way. */
    @Test
    public void conflictIsTheDifferingCloudValueAndChooseDataSettlesItBothWays() throws Exception {
        AccountMgr account = AccountMgr.getInstance();
        account.initMgr("CLOUD_KEYS");
        String userId = account.getUserId();
        account.setString("level", "12");
        assertEquals("", account.getConflictString("level"));

        CloudSave.save(userId, new JSONObject().put("level", "30"));
        account.initMgr("CLOUD_KEYS");
        assertEquals("30", account.getConflictString("level"));
        // Choosing true takes the cloud's "30" as the local value and clears the conflict.
        account.chooseData(true);
        assertEquals("30", account.getString("level"));
        assertEquals("", account.getConflictString("level"));

        CloudSave.save(userId, new JSONObject().put("level", "31"));
        account.initMgr("CLOUD_KEYS");
        // Choosing false writes the local "30" back over the cloud's "31".
        account.chooseData(false);
        assertEquals("", account.getConflictString("level"));
        assertEquals("30", CloudSave.load(userId).getString("level"));
    }
}

/*
 * Shares a link through DeepLinkMgr and reads the link back out of the chooser intent that
 * Robolectric recorded. It then feeds the link in as a VIEW intent and checks the decoded query
 * and the task answers. Events in the 5632–5638 range on EventSystem are collected in order.
 */
package com.alvelix.plugin.customize.deepLink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alvelix.plugin.customize.account.AccountMgr;
import com.alvelix.plugin.system.EventSystem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkMgrTest {

    /** The shared link opens the app as event 5632 with its query; the task is answered once per player. */
    @Test
    public void sharedLinkComesBackAsItsQueryAndTheTaskIsAnsweredOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // Only ids 5632 to 5638 are kept, so other events on the shared EventSystem cannot upset
        // the final list comparison.
        EventSystem.getInstance().addEventListener((id, param) -> {
            if (id >= 5632 && id <= 5638) {
                events.add(id + "," + param);
            }
        });
        DeepLinkMgr deepLink = DeepLinkMgr.getInstance();
        String me = AccountMgr.getInstance().getUserId();

        assertEquals("false", deepLink.share(activity, "", "invite", "Join me", "lvl3"));
        assertEquals("true", deepLink.share(activity, "https://words.example/invite", "invite", "Join me", "lvl3"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The shared text is the message, a space and then the link, so cutting "Join me " leaves
        // just the URL.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        deepLink.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring("Join me ".length()))));
        // Removing the 5632 event here leaves only the task answers for the final comparison.
        JSONObject query = new JSONObject(events.remove(0).substring("5632,".length()));
        assertEquals("invite", query.getString("task_id"));
        assertEquals(me, query.getString("sender_id"));
        assertEquals("lvl3", query.getString("variable"));

        // The first update from this sender answers true; a repeat and an unknown sender answer
        // false. getTaskCPTUser then reports the senders as a JSON array.
        deepLink.updateTask("invite", me);
        deepLink.updateTask("invite", me);
        deepLink.updateTask("invite", "no-such-sender");
        deepLink.getTaskCPTUser("invite");
        assertEquals(Arrays.asList("5637,true", "5637,false", "5637,false", "5635,[\"" + me + "\"]"), events);
    }
}

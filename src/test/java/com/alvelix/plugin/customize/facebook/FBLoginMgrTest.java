/*
 * Runs FBLoginMgr's login, profile and friends calls twice and checks the six EventSystem events
 * they emit. The first round uses an empty configured user id and the second a full user. The user
 * comes from a temporary properties file named by the stubs.settings property, which tearDown
 * clears.
 */
package com.alvelix.plugin.customize.facebook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alvelix.plugin.system.EventSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FBLoginMgrTest {

    @After
    public void tearDown() {
        System.clearProperty("stubs.settings");
    }

    /**
     * The file is deleted when the JVM exits. Pointing the property at a new file between calls
     * changes the answers that follow.
     */
    private static void useSettings(String text) throws Exception {
        File file = File.createTempFile("settings", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        System.setProperty("stubs.settings", file.getPath());
    }

    @Test
    public void loginAndUserInfoFollowTheConfiguredUser() throws Exception {
        final List<String> events = new ArrayList<>();
        // Every event is recorded, so any extra event from these calls would break the count of
        // six.
        EventSystem.getInstance().addEventListener(new EventSystem.EventListener() {
            @Override
            public void onReceiveEvent(int eventId, String param) {
                events.add(eventId + "," + param);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FBLoginMgr mgr = FBLoginMgr.getInstance();
        mgr.onCreate();

        useSettings("facebook.user.id=\n");
        mgr.fbLogin(activity);
        mgr.getFbUserInfo();
        mgr.getFBFriendsInfo();
        useSettings("facebook.user.id=7\nfacebook.user.name=Ann\nfacebook.user.friends=[{\"id\":\"8\",\"name\":\"Bo\"}]\n");
        mgr.fbLogin(activity);
        mgr.getFbUserInfo();
        mgr.getFBFriendsInfo();

        // With no id all three report false (4352 login, 4353 user info, 4354 friends). With id 7
        // login is true, user info is the id and name as JSON, and friends is the configured
        // array.
        assertEquals(6, events.size());
        assertEquals("4352,false", events.get(0));
        assertEquals("4353,false", events.get(1));
        assertEquals("4354,false", events.get(2));
        assertEquals("4352,true", events.get(3));
        assertEquals("4353,{\"id\":\"7\",\"name\":\"Ann\"}", events.get(4));
        assertEquals("4354,[{\"id\":\"8\",\"name\":\"Bo\"}]", events.get(5));
    }
}

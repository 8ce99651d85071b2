/*
 * Runs Facebook sign-in and Graph requests on the SDK's Session API and reports each result to the
 * game through EventSystem events. onCreate must run before fbLogin, because fbLogin hands the
 * status callback that onCreate builds to openActiveSession. The login screen's result must then
 * be passed through onActivityResult, using the activity that fbLogin stored in mActivity, so the
 * session can finish opening. The user and friends requests run asynchronously on the active
 * session and each answers through its own event.
 */
package com.alvelix.plugin.customize.facebook;

import android.app.Activity;
import android.content.Intent;

import com.alvelix.plugin.system.EventSystem;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook sign-in for Unity: the login's outcome is event 4352 ("true"/"false"), the user's
 * {"id","name"} event 4353 and the friends' array event 4354 ("false" when not signed in or the
 * request fails).
 */
public class FBLoginMgr {
    static private FBLoginMgr instance;
    private Session.StatusCallback statusCallback;
    private Activity mActivity;

    public static FBLoginMgr getInstance() {
        if (instance == null) {
            instance = new FBLoginMgr();
        }
        return instance;
    }

    public void onCreate() {
        statusCallback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // Only an opened state or a failure sends an event; a state change with neither,
                // such as opening, sends nothing.
                if (state.isOpened()) {
                    EventSystem.getInstance().onReceiveEvent(4352, "true");
                } else if (exception != null) {
                    EventSystem.getInstance().onReceiveEvent(4352, "false");
                }
            }
        };
    }

    public void fbLogin(Activity activity) {
        mActivity = activity;
        Session.openActiveSession(activity, true, Arrays.asList("public_profile", "user_friends"), statusCallback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        // Before fbLogin has stored an activity, results are ignored.
        if (session != null && mActivity != null) {
            session.onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }

    public void getFbUserInfo() {
        Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                String info = "false";
                // A null user means the request failed, so "false" is sent; a JSONException also
                // leaves it "false".
                if (user != null) {
                    try {
                        info = toJson(user).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                EventSystem.getInstance().onReceiveEvent(4353, info);
            }
        }).executeAsync();
    }

    public void getFBFriendsInfo() {
        Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
            @Override
            public void onCompleted(List<GraphUser> users, Response response) {
                String info = "false";
                if (users != null) {
                    try {
                        // Each friend becomes {"id","name"}; one JSONException drops the whole
                        // array and "false" is sent instead.
                        JSONArray friends = new JSONArray();
                        for (GraphUser user : users) {
                            friends.put(toJson(user));
                        }
                        info = friends.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                EventSystem.getInstance().onReceiveEvent(4354, info);
            }
        }).executeAsync();
    }

    private static JSONObject toJson(GraphUser user) throws JSONException {
        return new JSONObject().put("id", user.getId()).put("name", user.getName());
    }
}

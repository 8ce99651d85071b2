/*
 * Stand-in for the Facebook SDK (3.x API)'s session (Facebook's sign-in service is not rebuilt
 * here): a session opens only for the user that the settings file names as facebook.user.id and
 * facebook.user.name; without one, sign-in fails. Each sign-in's session becomes the active one.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import standin.StandIn;

public class Session {
    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private final List<String> permissions;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private Session(List<String> permissions) {
        this.permissions = permissions;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            List<String> permissions, StatusCallback callback) {
        Session session = new Session(permissions);
        activeSession = session;
        String userId = StandIn.get("facebook.user.id", "");
        Exception error = null;
        if (userId.isEmpty()) {
            session.state = SessionState.CLOSED_LOGIN_FAILED;
            error = new FacebookException("no Facebook user signed in on this device");
            StandIn.print("facebook: sign-in failed");
        } else {
            session.state = SessionState.OPENED;
            StandIn.print("facebook: signed in as " + StandIn.get("facebook.user.name", userId) + " " + permissions);
        }
        if (callback != null) {
            callback.call(session, session.state, error);
        }
        return session;
    }

    /** No login activity is started here, so no result is this session's: always false. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public SessionState getState() {
        return state;
    }

    public List<String> getPermissions() {
        return permissions;
    }
}

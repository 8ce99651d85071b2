package com.draretro.metafacebook.common;

import android.app.Activity;

import com.facebook.Session;

import java.util.Arrays;

/**
 * Facebook sign-in for the game.
 */
public class UserFacebook {
	private final Activity mActivity;

	public UserFacebook(Activity activity) {
		mActivity = activity;
	}

	public boolean isLoggedIn() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	/**
	 * Opens a read session that asks for the one permission given.
	 */
	public void login(String permission) {
		Session.openActiveSession(mActivity, true, Arrays.asList(permission), null);
	}
}

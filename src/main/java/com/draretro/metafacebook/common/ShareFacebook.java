package com.draretro.metafacebook.common;

import android.app.Activity;
import android.os.Bundle;

import com.draretro.metafacebook.MetaFacebook;
import com.facebook.widget.FacebookDialog;

import java.io.File;
import java.util.Collections;
import java.util.Hashtable;

/**
 * Presents Facebook's share dialog. Its result reaches Lua through MetaFacebook's share callback:
 * "true" when the share was posted, "false" otherwise.
 */
public class ShareFacebook {
	private final Activity mActivity;

	public ShareFacebook(Activity activity) {
		mActivity = activity;
		MetaFacebook.setDialogCallback(new FacebookDialog.Callback() {
			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				MetaFacebook.invokeFbShareCallback("true");
			}

			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				MetaFacebook.invokeFbShareCallback("false");
			}
		});
	}

	/**
	 * Keys: caption, name, linkDescription, link, picture.
	 */
	public void shareLink(Hashtable<String, String> info) {
		FacebookDialog dialog = new FacebookDialog.ShareDialogBuilder(mActivity)
				.setCaption(info.get("caption"))
				.setName(info.get("name"))
				.setDescription(info.get("linkDescription"))
				.setLink(info.get("link"))
				.setPicture(info.get("picture"))
				.build();
		MetaFacebook.track(dialog.present());
	}

	/**
	 * Keys: description, picture (a local image path).
	 */
	public void sharePicture(Hashtable<String, String> info) {
		FacebookDialog dialog = new FacebookDialog.PhotoShareDialogBuilder(mActivity)
				.addPhotoFiles(Collections.singletonList(new File(info.get("picture"))))
				.build();
		MetaFacebook.track(dialog.present());
	}
}

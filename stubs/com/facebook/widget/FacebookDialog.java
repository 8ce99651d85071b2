/*
 * Stand-in for the Facebook SDK (3.x API)'s share dialog (the Facebook app is not rebuilt
 * here): present() starts the share activity for result with the shared content as extras; the
 * result comes back through UiLifecycleHelper.onActivityResult.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class FacebookDialog {
    public static final String ACTION_SHARE = "com.facebook.platform.action.SHARE";
    static final int REQUEST_CODE = 64207;

    private final Activity activity;
    private final Intent intent;

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    /**
     * Holds only the request code, while the SDK's pending call also carries a call id.
     */
    public static class PendingCall {
        private final int requestCode;

        PendingCall(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    private FacebookDialog(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * Starts whichever activity answers ACTION_SHARE and checks for none, whereas the Facebook SDK
     * targets the Facebook app, which callers can check beforehand with canPresentShareDialog.
     */
    public PendingCall present() {
        activity.startActivityForResult(intent, REQUEST_CODE);
        return new PendingCall(REQUEST_CODE);
    }

    public static class ShareDialogBuilder {
        private final Activity activity;
        private final Intent intent = new Intent(ACTION_SHARE);

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setName(String name) {
            intent.putExtra("name", name);
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            intent.putExtra("caption", caption);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            intent.putExtra("description", description);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            intent.putExtra("link", link);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            intent.putExtra("picture", picture);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, intent);
        }
    }

    public static class PhotoShareDialogBuilder {
        private final Activity activity;
        private final ArrayList<String> photos = new ArrayList<>();

        public PhotoShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public PhotoShareDialogBuilder addPhotoFiles(Collection<File> files) {
            for (File file : files) {
                photos.add(file.getAbsolutePath());
            }
            return this;
        }

        public FacebookDialog build() {
            Intent intent = new Intent(ACTION_SHARE);
            intent.putStringArrayListExtra("photos", photos);
            return new FacebookDialog(activity, intent);
        }
    }
}

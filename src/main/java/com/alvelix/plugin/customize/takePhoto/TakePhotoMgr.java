package com.alvelix.plugin.customize.takePhoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.system.EventSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A photo for the game, from the camera (event 788) or the album (event 789), written to the
 * path and name the game gives; the event carries the file's path, "false" when there is none.
 */
public class TakePhotoMgr {
    public static final int REQUEST_TAKE_PHOTO = 788;
    public static final int REQUEST_ALBUM = 789;

    static private TakePhotoMgr instance;
    private File target;

    public static TakePhotoMgr getInstance() {
        if (instance == null) {
            instance = new TakePhotoMgr();
        }
        return instance;
    }

    /**
     * The camera answers with the picture (its thumbnail, or a link to it), so no file of the app
     * is handed to it.
     */
    public void takePhoto(String path, String name) {
        target = new File(path, name);
        PluginMgr.getInstance().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    public void choicePicFromAlbum(String path, String name) {
        target = new File(path, name);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        PluginMgr.getInstance().startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_ALBUM) {
            return;
        }
        boolean saved = false;
        if (resultCode == Activity.RESULT_OK && data != null && target != null) {
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                if (data.getData() != null) {
                    try (InputStream in = PluginMgr.getInstance().getContentResolver().openInputStream(data.getData())) {
                        byte[] buffer = new byte[8192];
                        for (int count; (count = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, count);
                        }
                    }
                    saved = true;
                } else if (data.getParcelableExtra("data") instanceof Bitmap) {
                    saved = ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!saved) {
                target.delete();
            }
        }
        EventSystem.getInstance().onReceiveEvent(requestCode, saved ? target.getAbsolutePath() : "false");
    }
}

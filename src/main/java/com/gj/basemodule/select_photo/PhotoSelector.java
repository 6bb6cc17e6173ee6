package com.gj.basemodule.select_photo;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.gj.basemodule.R;
import com.gj.basemodule.utils.PermissionUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

import tv.zenlemex.core.util.CoreUtils;

/**
 * Takes a photo or video with the camera app, or picks an image from the gallery. The result comes
 * to the activity's onActivityResult with REQUEST_CAMERA or REQUEST_GALLERY.
 */
public class PhotoSelector {
    public static final int REQUEST_GALLERY = 4113;
    public static final int REQUEST_CAMERA = 4129;

    /** Hears of the file the camera will write, or why the camera could not open. */
    public static class CameraCallback {
        protected final Activity activity;

        public CameraCallback(Activity activity) {
            this.activity = activity;
        }

        public void onFileCreated(File file) {
        }

        public void onPermissionDenied(List<String> denied) {
            CoreUtils.showToast(R.string.camera_permission_denied);
        }

        public void onFailed() {
            CoreUtils.showToast(R.string.camera_unavailable);
        }
    }

    /** fileType 1 records a video, any other takes a photo, into a new file in the app's cache. */
    public static void openCamera(Activity activity, CameraCallback callback, int fileType) {
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
            callback.onPermissionDenied(Collections.singletonList(Manifest.permission.CAMERA));
            return;
        }
        boolean video = fileType == 1;
        File dir = new File(activity.getCacheDir(), "camera");
        File file = new File(dir, System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            callback.onFailed();
            return;
        }
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
            callback.onFileCreated(file);
        } catch (ActivityNotFoundException e) {
            callback.onFailed();
        }
    }

    public static void openGallery(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY);
    }
}

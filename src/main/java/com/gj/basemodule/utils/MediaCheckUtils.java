package com.gj.basemodule.utils;

import android.content.pm.PackageManager;

import tv.zenlemex.core.util.CoreUtils;

/** Whether the device has the camera and microphone that a video call needs. */
public final class MediaCheckUtils {

    private MediaCheckUtils() {
    }

    public static boolean isCameraUsable() {
        return CoreUtils.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isRecordAudioUsable() {
        return CoreUtils.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }
}

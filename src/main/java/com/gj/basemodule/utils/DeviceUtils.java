package com.gj.basemodule.utils;

import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import tv.zenlemex.core.util.CoreUtils;
import tv.zenlemex.core.util.KvStore;

public class DeviceUtils {

    /** The device's ANDROID_ID, or, where it has none, an id made once and kept in KvStore. */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(CoreUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = KvStore.INSTANCE.readString("device_id");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                KvStore.INSTANCE.put("device_id", id);
            }
        }
        return id;
    }
}

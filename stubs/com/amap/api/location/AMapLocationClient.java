/*
 * Stand-in for the AMap location SDK (not served; a device service): a client that gives one fix
 * per startLocation, the one that the setting "app.location" ("longitude,latitude") holds; without
 * it the fix fails (error code 12, no location). The fix arrives on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static boolean privacyAgreed;
    private AMapLocationListener listener;
    private boolean started;

    public static void updatePrivacyShow(Context context, boolean shown, boolean contains) {
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    /** Like the SDK, refuses to be built before the user agreed to the privacy terms. */
    public AMapLocationClient(Context context) throws Exception {
        if (!privacyAgreed) {
            throw new Exception("privacy not agreed");
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started || listener == null) {
                return;
            }
            started = false;
            String setting = System.getProperty("app.location");
            String[] parts = setting == null ? new String[0] : setting.split(",");
            listener.onLocationChanged(parts.length == 2
                    ? new AMapLocation(0, Double.parseDouble(parts[0]), Double.parseDouble(parts[1]))
                    : new AMapLocation(12, 0, 0));
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}

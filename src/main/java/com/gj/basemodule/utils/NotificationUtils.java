package com.gj.basemodule.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** Whether the user lets the app show notifications. */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}

package com.gj.basemodule.utils;

import android.content.Context;
import android.content.Intent;

/** The unread count on the launcher icon, by the launchers' badge broadcast. */
public final class BadgeUtils {
    public static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    private BadgeUtils() {
    }

    public static void setBadgeCount(int count, Context context) {
        context.sendBroadcast(new Intent(ACTION_BADGE)
                .putExtra("badge_count", Math.max(0, count))
                .putExtra("badge_count_package_name", context.getPackageName()));
    }
}

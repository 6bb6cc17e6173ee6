package com.lormedex.calridex.android.util;

import android.app.Activity;

import com.zenlemex.chatapp.activity.UrlActivity;

/** Opens what a link points at: a web page in the app's web screen. */
public final class ActivityJumpUtils {
    private ActivityJumpUtils() {
    }

    public static void openUrl(Activity activity, String url) {
        UrlActivity.start(activity, url);
    }
}

package com.gj.basemodule.utils;

import android.content.Context;

/** The screen's size. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The screen's height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

/*
 * Stand-in for AndroidAutoSize's AutoSizeUtils (me.jessyan:autosize is not served by the registries
 * here): the dp conversion the app calls, on the display's density.
 */
package me.jessyan.autosize.utils;

import android.content.Context;

public class AutoSizeUtils {
    public static int dp2px(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

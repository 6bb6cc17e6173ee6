/*
 * Stand-in for the JPush push SDK (cn.jiguang.sdk, not served on Maven Central): its activity
 * statistics calls, written to the log, and the launcher badge it sets (kept); no push service runs here.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** The number on the launcher icon. */
    public static int badgeNumber;

    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
    }
}

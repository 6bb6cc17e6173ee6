package tv.zenlemex.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.widget.Toast;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * The app's global helpers around the application context.
 */
public class CoreUtils {
    private static Context context;
    private static long lastFrequentCheck;

    public static void init(Context ctx) {
        context = ctx == null ? null : (ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    /** This app's version code as installed (0 when the package manager does not know it). */
    public static int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * True when the previous call came less than the given milliseconds ago; every call restarts
     * the window.
     */
    public static boolean isFrequentWithin(int millis) {
        long now = SystemClock.elapsedRealtime();
        boolean frequent = lastFrequentCheck != 0 && now - lastFrequentCheck < millis;
        lastFrequentCheck = now;
        return frequent;
    }

    public static boolean isFrequent() {
        return isFrequentWithin(1000);
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static int getColor(int resId) {
        return context.getColor(resId);
    }

    public static int dp2px(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static long lastClick;

    /** True when the previous click came less than 500 ms ago (a double tap); every call restarts the window. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick != 0 && now >= lastClick && now - lastClick < 500;
        lastClick = now;
        return fast;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Runs the runnable on the main thread after delayMillis. */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** False for null and for an empty text, collection, map or array. */
    public static boolean isNotEmpty(Object value) {
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() > 0;
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return !((Map<?, ?>) value).isEmpty();
        }
        return value != null && (!value.getClass().isArray() || Array.getLength(value) > 0);
    }
}

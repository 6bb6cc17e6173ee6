package com.gj.rong.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * The send time of a chat message as the message list shows it.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /** True when the two times (ms) lie more than gapMillis apart. */
    public static boolean isOverInterval(long time, long previousTime, int gapMillis) {
        return Math.abs(time - previousTime) > gapMillis;
    }

    /** "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String format(long millis, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern = then.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "yyyy-MM-dd HH:mm"
                : then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ? "MM-dd HH:mm" : "HH:mm";
        return DateFormat.format(pattern, then).toString();
    }
}

package com.gj.basemodule.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** millis in the pattern of SimpleDateFormat, e.g. "MM-dd HH:mm". */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The time (millis) this many years before now. */
    public static long getTimeBeforeYears(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTimeInMillis();
    }

    /** Whether both dates fall on the same calendar day. */
    public static boolean isSameDay(java.util.Date a, java.util.Date b) {
        java.util.Calendar x = java.util.Calendar.getInstance();
        java.util.Calendar y = java.util.Calendar.getInstance();
        x.setTime(a);
        y.setTime(b);
        return x.get(java.util.Calendar.YEAR) == y.get(java.util.Calendar.YEAR)
                && x.get(java.util.Calendar.DAY_OF_YEAR) == y.get(java.util.Calendar.DAY_OF_YEAR);
    }
}

package lib.android.base.log;

import android.util.Log;

/**
 * The app's log facade over android.util.Log; each line carries the signed-in user id when one is
 * set.
 */
public class Logger {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    private static String line(String msg) {
        return userId == null || userId.isEmpty() ? String.valueOf(msg) : "[" + userId + "] " + msg;
    }

    public static void print(String tag, String msg) {
        Log.i(tag, line(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, line(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, line(msg));
    }

    public static void log(String msg) {
        log("Logger", msg);
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void e(String msg) {
        Log.e("Logger", line(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, line(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, line(msg));
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void d(String tag, String msg, boolean important) {
        record(tag, msg, important);
    }

    public static void i(String tag, String msg, boolean important) {
        record(tag, msg, important);
    }

    public static void e(String tag, String msg, boolean important) {
        error(tag, msg, important);
    }

    /** The logger of one tag: Logger.tag(tag).e(msg). */
    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static final class Tagged {
        private final String tag;

        private Tagged(String tag) {
            this.tag = tag;
        }

        public void e(String msg) {
            Logger.e(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, line(msg));
    }

    /** A lifecycle mark; important ones go to the log at info level. */
    public static void record(String tag, String msg, boolean important) {
        Log.println(important ? Log.INFO : Log.DEBUG, tag, line(msg));
    }

    /** important marks a line that must reach the log even in a quiet build. */
    public static void error(String tag, String msg, boolean important) {
        Log.e(tag, line(msg));
    }
}

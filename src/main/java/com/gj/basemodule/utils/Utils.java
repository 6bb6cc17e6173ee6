package com.gj.basemodule.utils;

/** Small value helpers. */
public final class Utils {
    private Utils() {
    }

    /** A config flag as text: "1" or "true" (any case) is on. */
    public static boolean strBool(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}

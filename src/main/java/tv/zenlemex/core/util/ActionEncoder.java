/*
 * One shared Gson with default settings; toJson and fromJson pass straight to it, so values are
 * written and read with the same settings.
 */
package tv.zenlemex.core.util;

import com.google.gson.Gson;

/**
 * The app's JSON codec (Gson).
 */
public class ActionEncoder {
    private static final ActionEncoder instance = new ActionEncoder();
    private final Gson gson = new Gson();

    public static ActionEncoder getInstance() {
        return instance;
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}

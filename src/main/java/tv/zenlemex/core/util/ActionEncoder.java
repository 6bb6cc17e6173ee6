package tv.zenlemex.core.util;

import com.google.gson.Gson;

/** Encodes the app's payloads (statistics events) as JSON. */
public class ActionEncoder {
    private static final ActionEncoder instance = new ActionEncoder();
    private final Gson gson = new Gson();

    public static ActionEncoder getInstance() {
        return instance;
    }

    public String encode(Object action) {
        return gson.toJson(action);
    }
}

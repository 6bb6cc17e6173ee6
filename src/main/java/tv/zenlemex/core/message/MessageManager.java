/*
 * Each posted text is moved to the main thread, its "method" member is read, and the handlers that
 * every registered owner holds under that method are gathered, in owner registration order and
 * then in add order. Each handler then gets its own decoding of the same text into the handler's
 * declared type, along with a MessageInfo holding the method and the raw text.
 */
package tv.zenlemex.core.message;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.android.base.log.Logger;

/**
 * Hands the app's websocket messages to the handlers registered for their method, on the main
 * thread. An owner registers, adds its handlers and unregisters them all at once.
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();
    private final Gson gson = new Gson();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Owner to method to handlers; LinkedHashMap keeps registration order, and a handler added
     * twice under one method is called twice.
     */
    private final Map<Object, Map<String, List<MessageHandler<?>>>> owners = new LinkedHashMap<>();

    public static MessageManager getInstance() {
        return instance;
    }

    public synchronized void register(Object owner) {
        if (!owners.containsKey(owner)) {
            owners.put(owner, new LinkedHashMap<>());
        }
    }

    public synchronized void addHandler(MessageHandler<?> handler, String method, Object owner) {
        // Registering here lets addHandler work for an owner that never called register.
        register(owner);
        Map<String, List<MessageHandler<?>>> handlers = owners.get(owner);
        if (!handlers.containsKey(method)) {
            handlers.put(method, new ArrayList<>());
        }
        handlers.get(method).add(handler);
    }

    public synchronized void unregister(Object owner) {
        owners.remove(owner);
    }

    /** A message from the socket (any thread): {"method": ..., ...}. */
    public void post(String text) {
        main.post(() -> dispatch(text));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void dispatch(String text) {
        String method = gson.fromJson(text, JsonObject.class).get("method").getAsString();
        List<MessageHandler> handlers = new ArrayList<>();
        // Handlers are copied under the lock and called outside it, so a handler that adds
        // handlers or unregisters does not alter the list being walked.
        synchronized (this) {
            for (Map<String, List<MessageHandler<?>>> each : owners.values()) {
                List<MessageHandler<?>> list = each.get(method);
                if (list != null) {
                    handlers.addAll(list);
                }
            }
        }
        Logger.debug("MessageManager", method + " -> " + handlers.size() + " handler(s)");
        MessageInfo info = new MessageInfo(method, text);
        for (MessageHandler handler : handlers) {
            handler.onMessage(info, gson.fromJson(text, handler.type));
        }
    }
}

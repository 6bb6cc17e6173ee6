package tv.zenlemex.core.message;

/**
 * Handles the websocket messages of one method; the message's JSON is read as a T.
 */
public abstract class MessageHandler<T> {
    final Class<T> type;

    public MessageHandler(Class<T> type) {
        this.type = type;
    }

    public abstract void onMessage(MessageInfo info, T result);
}

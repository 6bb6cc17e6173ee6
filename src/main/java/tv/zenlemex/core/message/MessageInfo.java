package tv.zenlemex.core.message;

/**
 * One message of the app's websocket: its method name and its JSON text.
 */
public class MessageInfo {
    public final String method;
    public final String text;

    public MessageInfo(String method, String text) {
        this.method = method;
        this.text = text;
    }
}

package chat.event.model;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Posted with a message just added to a conversation of the user.
 */
public class NewMessageEvent {
    public V2TIMMessage message;

    public NewMessageEvent(V2TIMMessage message) {
        this.message = message;
    }
}

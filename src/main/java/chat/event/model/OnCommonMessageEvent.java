/*
 * Holds a single V2TIMMessage in a public field, and toString embeds that message's string form
 * after the class name in braces.
 */
package chat.event.model;

import com.tencent.imsdk.v2.V2TIMMessage;

public class OnCommonMessageEvent {
    public V2TIMMessage message;

    public OnCommonMessageEvent(V2TIMMessage message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "OnCommonMessageEvent{" +
                "message=" + message +
                '}';
    }
}

/*
 * Wraps one V2TIMMessage in a public field; toString prints the class name and the message's own
 * string form inside braces.
 */
package chat.event.model;

import com.tencent.imsdk.v2.V2TIMMessage;

public class OnAudioMessageEvent {
    public V2TIMMessage message;

    public OnAudioMessageEvent(V2TIMMessage message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "OnAudioMessageEvent{" +
                "message=" + message +
                '}';
    }
}

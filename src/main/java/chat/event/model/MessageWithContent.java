/*
 * Pairs a V2TIMMessage with a MessageContent in two public fields; the constructor stores both
 * references as passed, without checks.
 */
package chat.event.model;

import com.gj.rong.rongTim.MessageContent;
import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageWithContent {
    public V2TIMMessage message;
    public MessageContent content;

    public MessageWithContent(V2TIMMessage message, MessageContent content) {
        this.message = message;
        this.content = content;
    }
}

/*
 * Pairs a conversation type with a target id in public, mutable fields. It does not override
 * equals or hashCode, so two keys with equal contents are still distinct objects.
 */
package chat.event.model;

import com.gj.rong.rongTim.Conversation;

public class ConversationKey {
    public Conversation.ConversationType type;
    public String targetId;
    public ConversationKey(Conversation.ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }
}

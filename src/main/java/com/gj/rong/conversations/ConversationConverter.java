package com.gj.rong.conversations;

import androidx.annotation.Nullable;

import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTypeTag;
import com.gj.rong.rongTim.RongIMClient;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Converts between the app's message contents and the IM SDK's messages (custom element).
 */
public final class ConversationConverter {

    private ConversationConverter() {
    }

    /** A message of content; one whose tag is not counted (flag without ISCOUNTED) leaves the unread count alone. */
    public static V2TIMMessage toTimMessage(MessageContent content) {
        MessageTypeTag tag = RongIMClient.tagOf(content.getClass());
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(content.encode(), tag.value(), null);
        message.setExcludedFromUnreadCount((tag.flag() & MessageTypeTag.ISCOUNTED) == 0);
        return message;
    }

    /** The content of message; null when it has no custom element or one the app cannot read. */
    @Nullable
    public static MessageContent toMessageContent(V2TIMMessage message) {
        if (message.getCustomElem() == null) {
            return null;
        }
        return RongIMClient.decode(message.getCustomElem().getDescription(), message.getCustomElem().getData());
    }
}

package com.gj.rong.utils;

import androidx.annotation.Nullable;

import com.gj.rong.conversations.ConversationConverter;
import com.gj.rong.rongTim.MessageContent;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Helpers over the items of a message list: IM messages or bare contents.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    /** The content of an IM message, a content itself, else null. */
    @Nullable
    public static MessageContent getMessageContent(Object data) {
        if (data instanceof MessageContent) {
            return (MessageContent) data;
        }
        return data instanceof V2TIMMessage ? ConversationConverter.toMessageContent((V2TIMMessage) data) : null;
    }

    /** True when data holds a content the app can read. */
    public static boolean isValidMessage(Object data) {
        return getMessageContent(data) != null;
    }
}

package com.gj.rong.utils;

import androidx.annotation.Nullable;

import com.gj.rong.conversations.ConversationConverter;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers over the items of a message list: IM messages or bare contents. The content of an IM
 * message is read once and kept with the message, so the rows share one content object (and the
 * state they put on it, such as a voice being played) until updateContent replaces it.
 */
public final class MessageUtils {
    private static final Map<V2TIMMessage, MessageContent> contents = new WeakHashMap<>();

    private MessageUtils() {
    }

    /** The content of an IM message, a content itself, else null. */
    @Nullable
    public static MessageContent getMessageContent(Object data) {
        if (data instanceof MessageContent) {
            return (MessageContent) data;
        }
        if (!(data instanceof V2TIMMessage)) {
            return null;
        }
        synchronized (contents) {
            MessageContent content = contents.get(data);
            if (content == null) {
                content = ConversationConverter.toMessageContent((V2TIMMessage) data);
                if (content != null) {
                    contents.put((V2TIMMessage) data, content);
                }
            }
            return content;
        }
    }

    /** True when data holds a content the app can read. */
    public static boolean isValidMessage(Object data) {
        return getMessageContent(data) != null;
    }

    /** True for a message that a user wrote (text, chat, greeting, call record), not a notice. */
    public static boolean isChatMessage(Object data) {
        MessageContent content = getMessageContent(data);
        return content instanceof TextMessage || content instanceof CustomerMessage
                || content instanceof CustomAutoGreetMessage || content instanceof CustomCallMessage;
    }

    public static boolean isSelf(Object data) {
        return data instanceof V2TIMMessage && ((V2TIMMessage) data).isSelf();
    }

    /** The one-to-one conversation of the message, as the IM names it ("c2c_" + the other party). */
    @Nullable
    public static String getConversationId(Object data) {
        return data instanceof V2TIMMessage ? "c2c_" + ((V2TIMMessage) data).getUserID() : null;
    }

    @Nullable
    public static String getMessageId(Object data) {
        return data instanceof V2TIMMessage ? ((V2TIMMessage) data).getMsgID() : null;
    }

    /** The send time in milliseconds; 0 for a bare content. */
    public static long getTimestamp(Object data) {
        return data instanceof V2TIMMessage ? ((V2TIMMessage) data).getTimestamp() * 1000 : 0;
    }

    /** Makes content the message's content and stores it in the message (the IM's local copy). */
    public static void updateContent(Object data, MessageContent content) {
        if (data instanceof V2TIMMessage && ((V2TIMMessage) data).getCustomElem() != null) {
            ((V2TIMMessage) data).getCustomElem().setData(content.encode());
            synchronized (contents) {
                contents.put((V2TIMMessage) data, content);
            }
        }
    }

    /** The IM account of the app's customer service. */
    public static final String CUSTOMER_SERVICE_ID = "admin";

    /** Whether the message comes from the app's customer service. */
    public static boolean isCustomerServiceMessage(V2TIMMessage message) {
        return message != null && CUSTOMER_SERVICE_ID.equals(message.getSender());
    }
}

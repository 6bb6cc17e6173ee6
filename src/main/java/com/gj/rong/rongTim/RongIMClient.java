package com.gj.rong.rongTim;

import androidx.annotation.Nullable;

import com.gj.rong.conversations.ConversationConverter;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.room.message.RoomCustomerAtMessage;
import com.gj.rong.room.message.RoomCustomerLowMessage;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.gj.rong.room.message.RoomHideMessage;
import com.gj.rong.room.message.RoomNotifyMessage;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.android.base.log.Logger;

/**
 * The app's IM client in RongCloud's shape over the Tencent IM SDK: a content goes out as a custom
 * element whose data is encode() and whose description is the class's type tag.
 */
public final class RongIMClient {
    /**
     * Every message content class of the app. A custom element without a tag holds a CustomerMessage:
     * the gift sent during a call is stored as the bare JSON of one.
     */
    private static final List<Class<? extends MessageContent>> TYPES = new ArrayList<>(Arrays.asList(
            CustomerMessage.class, CustomCallMessage.class, CustomDynamicMessage.class, CustomNotifMessage.class,
            CustomAutoGreetMessage.class, CustomDynamicNotifyMessage.class, TextMessage.class, RoomCustomerMessage.class,
            RoomCustomerAtMessage.class, RoomCustomerLowMessage.class, RoomNotifyMessage.class, RoomHideMessage.class));

    private RongIMClient() {
    }

    public static MessageTypeTag tagOf(Class<? extends MessageContent> type) {
        return type.getAnnotation(MessageTypeTag.class);
    }

    /** The content of that tag read from data; null for an unknown tag or data it cannot read. */
    @Nullable
    public static MessageContent decode(@Nullable String tag, byte[] data) {
        for (Class<? extends MessageContent> type : TYPES) {
            if (tag == null || tag.isEmpty() ? type == CustomerMessage.class : tag.equals(tagOf(type).value())) {
                try {
                    return type.getConstructor(byte[].class).newInstance((Object) data);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    Logger.error("RongIMClient", "cannot read " + tag + ": " + e, false);
                    return null;
                }
            }
        }
        return null;
    }

    /** Sends content to the user targetId. */
    public static void sendMessage(String targetId, MessageContent content, V2TIMSendCallback<V2TIMMessage> callback) {
        sendMessage(targetId, ConversationConverter.toTimMessage(content), callback);
    }

    /** Sends (or sends again) a message made by ConversationConverter to the user targetId. */
    public static void sendMessage(String targetId, V2TIMMessage message, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager.getMessageManager().sendMessage(message, targetId, null, 0, false, null, callback);
    }

    /** Sends (or sends again) a message made by ConversationConverter to the group (chat room) groupId. */
    public static void sendGroupMessage(String groupId, V2TIMMessage message, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager.getMessageManager().sendMessage(message, null, groupId, 0, false, null, callback);
    }
}

/* Stand-in for the Tencent Cloud IM SDK (V2 API): one of the logged-in user's one-to-one conversations. */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;

    private final String userID;
    private final V2TIMMessage lastMessage;
    private final int unreadCount;

    V2TIMConversation(String userID, List<V2TIMMessage> messages) {
        this.userID = userID;
        lastMessage = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        int unread = 0;
        for (V2TIMMessage message : messages) {
            unread += !message.isRead() && !message.excludedFromUnreadCount ? 1 : 0;
        }
        unreadCount = unread;
    }

    public String getConversationID() {
        return "c2c_" + userID;
    }

    public int getType() {
        return V2TIM_C2C;
    }

    public String getUserID() {
        return userID;
    }

    /** Null for a conversation without messages. */
    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}

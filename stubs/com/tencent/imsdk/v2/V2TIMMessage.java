/*
 * Stand-in for the Tencent Cloud IM SDK (V2 API): one message as one user's store holds it. userID is
 * the other party of the one-to-one conversation, groupID the group of a group message; timestamp is in seconds (set when the
 * message is made, again when it is sent); status is 1 while it is
 * being sent, 2 once sent (or received) and 3 when sending failed.
 */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    String msgID;
    String sender;
    String userID;
    String groupID;
    long timestamp;
    boolean self;
    boolean read;
    boolean excludedFromUnreadCount;
    int status = 1;
    final V2TIMCustomElem customElem;

    /** A message made on this device: the logged-in user's own until stored otherwise. */
    V2TIMMessage(V2TIMCustomElem customElem) {
        this.customElem = customElem;
        self = true;
        timestamp = System.currentTimeMillis() / 1000;
    }

    /** The receiver's copy of a sent message. */
    V2TIMMessage copyForReceiver() {
        V2TIMMessage copy = new V2TIMMessage(new V2TIMCustomElem(customElem.getData(), customElem.getDescription(),
                customElem.getExtension()));
        copy.self = false;
        copy.status = 2;
        copy.msgID = msgID;
        copy.sender = sender;
        copy.userID = sender;
        copy.timestamp = timestamp;
        copy.excludedFromUnreadCount = excludedFromUnreadCount;
        return copy;
    }

    /** A member's copy of a group message (self: the member sent it). */
    V2TIMMessage copyInGroup(boolean self) {
        V2TIMMessage copy = copyForReceiver();
        copy.userID = null;
        copy.groupID = groupID;
        copy.self = self;
        return copy;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public int getStatus() {
        return status;
    }

    /** For a received message: whether the user has seen it (a sent one counts as read). */
    public boolean isRead() {
        return self || read;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public void setExcludedFromUnreadCount(boolean excluded) {
        excludedFromUnreadCount = excluded;
    }

    public boolean isExcludedFromUnreadCount() {
        return excludedFromUnreadCount;
    }
}

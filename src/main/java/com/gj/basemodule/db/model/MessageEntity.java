package com.gj.basemodule.db.model;

/** A room message that mentions the user userId: its IM message id, sender and time (seconds). */
public class MessageEntity {
    public String roomId;
    public String userId;
    public String msgId;
    public String senderName;
    public long time;
}

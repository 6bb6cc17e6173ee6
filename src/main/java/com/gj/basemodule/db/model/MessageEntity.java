package com.gj.basemodule.db.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A room message that mentions the user userId: its IM message id, sender and time (seconds). */
@Entity(tableName = "room_message")
public class MessageEntity {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String roomId;
    public String userId;
    public String msgId;
    public String senderName;
    public long time;
}

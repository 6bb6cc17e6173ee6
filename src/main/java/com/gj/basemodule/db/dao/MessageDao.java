package com.gj.basemodule.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.gj.basemodule.db.model.MessageEntity;

import java.util.List;

/** The room messages that mention a user (see RoomMsgManager). */
@Dao
public interface MessageDao {
    @Insert
    void insert(MessageEntity message);

    /** The user's stored messages of the room, the latest first. */
    @Query("SELECT * FROM room_message WHERE roomId = :roomId AND userId = :userId ORDER BY time DESC, id DESC")
    List<MessageEntity> queryMessages(String roomId, String userId);

    @Query("DELETE FROM room_message WHERE roomId = :roomId AND userId = :userId")
    void deleteMessages(String roomId, String userId);
}

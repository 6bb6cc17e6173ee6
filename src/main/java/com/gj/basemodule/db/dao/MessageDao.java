package com.gj.basemodule.db.dao;

import com.gj.basemodule.db.model.MessageEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.KvStore;

/** The room messages that mention a user (see RoomMsgManager), as a JSON list in KvStore. */
public class MessageDao {
    private static final String KEY = "room_at_messages";
    private final Gson gson = new Gson();

    public synchronized void insert(MessageEntity message) {
        List<MessageEntity> all = all();
        all.add(message);
        KvStore.INSTANCE.put(KEY, gson.toJson(all));
    }

    public synchronized void deleteAll() {
        KvStore.INSTANCE.put(KEY, "[]");
    }

    /** The user's stored messages of the room, the latest first. */
    public synchronized List<MessageEntity> queryMessages(String roomId, String userId) {
        List<MessageEntity> found = new ArrayList<>();
        for (MessageEntity message : all()) {
            if (roomId.equals(message.roomId) && userId.equals(message.userId)) {
                found.add(0, message);
            }
        }
        return found;
    }

    public synchronized void deleteMessages(String roomId, String userId) {
        List<MessageEntity> all = all();
        all.removeIf(message -> roomId.equals(message.roomId) && userId.equals(message.userId));
        KvStore.INSTANCE.put(KEY, gson.toJson(all));
    }

    private List<MessageEntity> all() {
        String json = KvStore.INSTANCE.readString(KEY);
        List<MessageEntity> all = json == null ? null : gson.fromJson(json, new TypeToken<List<MessageEntity>>() {
        }.getType());
        return all == null ? new ArrayList<>() : all;
    }
}

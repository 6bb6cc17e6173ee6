package com.gj.basemodule.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.gj.basemodule.db.dao.MessageDao;
import com.gj.basemodule.db.model.MessageEntity;

import tv.zenlemex.core.util.CoreUtils;

/**
 * The app's local database. Its few queries are small, so callers may run them on the main thread.
 */
@Database(entities = {MessageEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    public static synchronized AppDatabase getAppDataBase() {
        if (instance == null) {
            instance = Room.databaseBuilder(CoreUtils.getContext(), AppDatabase.class, "app.db")
                    .allowMainThreadQueries().build();
        }
        return instance;
    }

    public abstract MessageDao messageDao();
}

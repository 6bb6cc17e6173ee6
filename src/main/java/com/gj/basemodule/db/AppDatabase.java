package com.gj.basemodule.db;

import com.gj.basemodule.db.dao.MessageDao;

/**
 * The app's local records, kept in the app's key-value store (KvStore).
 */
public class AppDatabase {
    private static final AppDatabase instance = new AppDatabase();
    private final MessageDao messageDao = new MessageDao();

    public static AppDatabase getAppDataBase() {
        return instance;
    }

    /** Drops every local record. */
    public void clearData() {
        messageDao.deleteAll();
    }

    public MessageDao messageDao() {
        return messageDao;
    }
}

package com.dalvino.download.me.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvino.DangBeiStoreApplication;

/**
 * The read messages, kept in the database message_history.db: one row a message id, with its
 * title and when it was read.
 */
public class MessageHistoryDao extends SQLiteOpenHelper {

    private static MessageHistoryDao instance;

    public static synchronized MessageHistoryDao getInstance() {
        if (instance == null) {
            instance = new MessageHistoryDao(DangBeiStoreApplication.getInstance());
        }
        return instance;
    }

    private MessageHistoryDao(Context context) {
        super(context, "message_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message_history (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, read_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Records the message as read; a message read again keeps one row. An entity without an id
     * gets a new one.
     */
    public void insert(MessageHistoryEntity entity) {
        ContentValues values = new ContentValues();
        if (entity.getId() != 0) {
            values.put("id", entity.getId());
        }
        values.put("title", entity.getTitle());
        values.put("read_time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("message_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}

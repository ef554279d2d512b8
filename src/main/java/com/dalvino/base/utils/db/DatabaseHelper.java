package com.dalvino.base.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the impression tags that the user picked for apps.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, "dalvino.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE impression_tag (tag_key TEXT PRIMARY KEY, app_id TEXT, tag_id TEXT, name TEXT, "
                + "count INTEGER, selected INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Keeps the tag, replacing the one kept under the same key.
     */
    public void insertImpressionTag(ImpressionTagEntity entity) {
        ContentValues values = new ContentValues();
        values.put("tag_key", entity.key);
        values.put("app_id", entity.appId);
        values.put("tag_id", entity.tagId);
        values.put("name", entity.name);
        values.put("count", entity.count);
        values.put("selected", entity.selected ? 1 : 0);
        getWritableDatabase().insertWithOnConflict("impression_tag", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}

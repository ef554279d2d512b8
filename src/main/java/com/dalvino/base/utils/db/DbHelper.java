package com.dalvino.base.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps GsonEntity values in the app's database, one a id.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "gson_entity";

    public DbHelper(Context context) {
        super(context, "gson_entity.db", null, 1);
    }

    public static DbHelper getInstance(Context context) {
        return new DbHelper(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, gson_value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps the entity, over one of the same id. */
    public void save(GsonEntity entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("gson_value", entity.getGsonValue());
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The entity kept under the id, or null. */
    public GsonEntity query(String id) {
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.query(TABLE, new String[]{"gson_value"}, "id = ?", new String[]{id}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            GsonEntity entity = new GsonEntity();
            entity.setId(id);
            entity.setGsonValue(c.getString(0));
            return entity;
        }
    }
}

/*
 * Wraps a SQLite table named fileInfo in filehelper.db that records received files by name, type
 * ordinal, path, time and size. open must be called before any insert, delete or query, because it
 * creates the helper and the writable database. close releases both and sets them to null, so
 * later calls fail until open is called again.
 */
package com.dalvino.uploadfile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileInfoStore {
    private DatabaseHelper dbHelper;

    private SQLiteDatabase database;

    private Context context;

    public static final String[] COLUMNS = {"name", "filetype", "path", "time", "size"};

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "filehelper.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Schema version 1; onUpgrade does nothing, so a version bump would keep the existing
            // table as it is.
            db.execSQL("create table fileInfo (_id integer primary key autoincrement, name text not null, filetype integer,path text not null , time text not null , size text not null );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    public FileInfoStore(Context context) {
        this.context = context;
    }

    public void open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public synchronized void close() {
        try {
            dbHelper.close();
            dbHelper = null;
            database = null;
        } catch (Exception ignored) {
        }
    }

    public long insert(String name, int fileType, String filePath, String time, String size) {
        ContentValues initialValues = buildValues(name, fileType, filePath, time, size);
        return insertValues(initialValues);
    }

    private long insertValues(ContentValues values) {
        return database.insert("fileInfo", null, values);
    }

    /**
     * Deletes every row with that name and reports true if at least one was removed.
     */
    public boolean deleteByName(String name) {
        return database.delete("fileInfo", "name= ?", new String[]{name}) > 0;
    }

    public Cursor queryAll() {
        // Rows come back newest first by descending _id; the caller owns the cursor and must close
        // it.
        return database.query("fileInfo", COLUMNS, null, null, null, null, "_id DESC");
    }

    /**
     * Returns false not only when rows exist but also when the query throws, for example before
     * open.
     */
    public boolean isEmpty() {
        boolean isEmpty = false;
        try {
            Cursor cursor = queryAll();
            if (cursor.getCount() == 0) {
                isEmpty = true;
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        return isEmpty;
    }


    private ContentValues buildValues(String name, int fileType, String downloadUrl, String time, String size) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("filetype", fileType);
        values.put("path", downloadUrl);
        values.put("time", time);
        values.put("size", size);
        return values;
    }

}

/*
 * Keeps the ids of completed levels in a one-column SQLite table whose primary key refuses
 * repeats, using static methods over one helper instance. initWallpaperDbManager must run first,
 * because every query goes through that instance, which is null until then. saveItem skips an id
 * already stored, so getCount counts distinct completed levels.
 */
package com.valtato.qiaohuchildrenpuzzle.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The completed levels, one row each.
 */
public class WallpaperDbManager extends SQLiteOpenHelper {

    private static final String TABLE = "completed";
    private static final String ID = "id";

    private static WallpaperDbManager manager;

    private WallpaperDbManager(Context context) {
        super(context, "wallpaper.db", null, 1);
    }

    public static void initWallpaperDbManager(Context context) {
        // Uses the application context, so the helper does not depend on any one activity.
        manager = new WallpaperDbManager(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes id the rowid, so each id can appear only once.
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The level's id once it is completed, else null.
     */
    public static Integer getItemById(int id) {
        Cursor cursor = manager.getReadableDatabase().query(TABLE, new String[] { ID }, ID + " = ?",
                new String[] { String.valueOf(id) }, null, null, null);
        try {
            // The key allows at most one matching row, so the first row is the only one, and a
            // non-null result equals the id passed in.
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void saveItem(int id) {
        ContentValues values = new ContentValues();
        values.put(ID, id);
        // CONFLICT_IGNORE turns a second save of the same id into a no-op rather than an error.
        manager.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static int getCount() {
        // The long row count is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(manager.getReadableDatabase(), TABLE);
    }
}

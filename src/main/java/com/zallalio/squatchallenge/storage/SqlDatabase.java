package com.zallalio.squatchallenge.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores one row per finished challenge day. The number of rows for a type and level is the
 * number of days finished in that challenge.
 */
public class SqlDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "squat_challenge.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CHALLENGE_COMPLETED = "challenge_completed";
    private static final String WHERE_TYPE_AND_LEVEL = "type = ? AND level = ?";

    private SqlDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CHALLENGE_COMPLETED
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL, level INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds one finished day to the challenge of this type and level.
     */
    public static void saveChallengeCompleted(Context context, int type, int level) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("level", level);
        SqlDatabase sqlDatabase = new SqlDatabase(context);
        sqlDatabase.getWritableDatabase().insert(TABLE_CHALLENGE_COMPLETED, null, values);
        sqlDatabase.close();
    }

    public static int getDayCount(Context context, int type, int level) {
        SqlDatabase sqlDatabase = new SqlDatabase(context);
        long dayCount = DatabaseUtils.queryNumEntries(sqlDatabase.getReadableDatabase(), TABLE_CHALLENGE_COMPLETED,
                WHERE_TYPE_AND_LEVEL, new String[]{String.valueOf(type), String.valueOf(level)});
        sqlDatabase.close();
        return (int) dayCount;
    }

    /**
     * Clears the finished days of this type and level only; other challenges keep theirs.
     */
    public static void deleteChallengeCompletedByType(Context context, int type, int level) {
        SqlDatabase sqlDatabase = new SqlDatabase(context);
        sqlDatabase.getWritableDatabase().delete(TABLE_CHALLENGE_COMPLETED, WHERE_TYPE_AND_LEVEL,
                new String[]{String.valueOf(type), String.valueOf(level)});
        sqlDatabase.close();
    }
}

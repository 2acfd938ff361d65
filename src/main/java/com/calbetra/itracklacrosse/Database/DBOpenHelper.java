/*
 * Gives the DAOs their SQLiteDatabase. Each DAO builds its own helper and calls
 * getReadableDatabase or getWritableDatabase, which runs onCreate only when the file does not
 * exist yet.
 */
package com.calbetra.itracklacrosse.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens lacrosse.db. On first open the tables are created from the asset lacrosse.sql.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "lacrosse.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    private static final int DATABASE_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        new OfflineDB().create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

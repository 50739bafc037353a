/*
 * Opens a version-1 SQLite database through SQLiteOpenHelper and, on first open, creates
 * push_table keyed by mid with an integer date column. Because the database name is null, the
 * database is held in memory and its rows last only while it stays open.
 */
package com.eldedex.android.pushreceiver.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordHelper extends SQLiteOpenHelper {

    private static final String CREATE_TABLE = "create table if not exists push_table(mid VARCHAR PRIMARY KEY,date INTEGER)";

    protected RecordHelper() {
        super((Context) null, (String) null, 1, new SQLiteDatabase.OpenParams.Builder().build());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Overriding with an empty body replaces the default behavior, which throws on a version
     * downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

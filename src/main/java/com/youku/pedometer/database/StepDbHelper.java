/*
 * Opens the SQLite database "step.db" at version 2, holding one table, setp_table, keyed by a date
 * string with step and sensor text columns; upgrades and downgrades both rebuild that table empty.
 */
package com.youku.pedometer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StepDbHelper extends SQLiteOpenHelper {

	public static StepDbHelper instance;

	private final static String DATABASE_NAME = "step.db";

	private final static int DATABASE_VERSION = 2;

	public StepDbHelper(Context context) {
		// The application context is passed so the helper does not keep a shorter-lived caller
		// context alive.
		super(context.getApplicationContext(), DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// IF NOT EXISTS keeps a repeat call from failing when the table is already there, such
			// as after onUpgrade or onDowngrade has dropped and recreated it.
			String sql = "CREATE TABLE IF NOT EXISTS setp_table(date VARCHAR PRIMARY KEY,step VARCHAR,sensor VARCHAR)";
			db.execSQL(sql);
		} catch (Exception e) {

		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			String sql = "DROP TABLE IF EXISTS setp_table";
			db.execSQL(sql);
			onCreate(db);
		} catch (Exception e) {

		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			String sql = "DROP TABLE IF EXISTS setp_table";
			db.execSQL(sql);
			onCreate(db);
		} catch (Exception e) {
		}

	}
}

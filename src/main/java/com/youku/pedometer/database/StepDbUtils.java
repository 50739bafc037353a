/*
 * Reads step records from setp_table through one shared StepDbHelper, looking up a single row by
 * date and returning its step count as a string. Dates are formatted as yyyy-MM-dd from the device
 * clock, so getToday and getYesterday produce keys in the same form as the date column. initHelper
 * must run before queryStepData, as getStepByDate does.
 */
package com.youku.pedometer.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.youku.pedometer.pojo.StepData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StepDbUtils {

	public static StepDbHelper dbHelper;

	private static final String table = "setp_table";

	private static String[] columns = { "date", "step", "sensor" };

	public static void closeDb() {
		if (dbHelper != null) {
			try {
				dbHelper.close();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 初始化数据库
	 * 
	 * @param context
	 */
	public static void initHelper(Context context) {
		// The shared StepDbHelper.instance is created once under a lock with a second null check,
		// and dbHelper then points at it; later calls return at once.
		if (dbHelper == null) {
			Context appContext = context.getApplicationContext();
			if (StepDbHelper.instance == null) {
				synchronized (StepDbHelper.class) {
					if (StepDbHelper.instance == null) {
						StepDbHelper.instance = new StepDbHelper(appContext);
					}
				}
			}
			dbHelper = StepDbHelper.instance;
		}
	}
	
	
	public static StepData queryStepData(String column, String[] selectArgs) {
		if (dbHelper != null) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
			} catch (Exception e) {
			} finally {
				// If opening fails, the helper is closed so the next call starts from a fresh
				// open.
				if (db == null) {closeDb();}
			}
			if (db == null) {
				return null;
			}
			StepData stepData = null;
			try {
				// column is concatenated into the query. Only the value is bound
				// through "=?", so selectArgs must hold exactly one element.
				Cursor cursor = db.query(table, columns, column + "=?",
						selectArgs, null, null, null);
				if (cursor != null) {
					// 只读取第一条记录
					if (cursor.moveToNext()) {
						String date = cursor.getString(cursor
								.getColumnIndex("date"));
						String step = cursor.getString(cursor
								.getColumnIndex("step"));
						String sensor = cursor.getString(cursor
								.getColumnIndex("sensor"));
						stepData = new StepData(date);
						stepData.stepCount = step;
						stepData.sensorValue = sensor;
					}
					cursor.close();
				}
			} catch (Exception e) {
			} finally {
				// The helper is closed after every query, so each lookup opens the database again
				// through getWritableDatabase.
				closeDb();
			}
			return stepData;
		}

		return null;
	}
	
	public static String getStepByDate(Context context,String date){
		initHelper(context);
        final StepData stepData = queryStepData("date", new String[]{date});
        if(stepData != null){
        	return stepData.stepCount;
        }
        // A missing row or failed query yields "0", which callers can still pass to
        // Integer.valueOf.
        return "0";
	}
	
	public static String getYesterday() {
        // Subtracts 86,400,000 ms (24 * 60 * 60 * 1000) from the current time and formats the
        // result in the default time zone.
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(yesterday);
    }

    public static String getToday() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(now);
    }
}

/*
 * Creates and upgrades the local SQLite schema with seven tables: request records, lifecycle
 * events, overlap depth, blocking, resource leaks, layout timings and layout item timings.
 * SQLiteOpenHelper calls onCreate for a fresh database and onUpgrade when the stored version is
 * lower than the one passed to the constructor.
 */
package com.youku.onearchdev.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Schema version 6; a stored version below this triggers onUpgrade on open.
        super(context, "hm_police", null, 6);
    }

    /**
     * A fresh install gets every table in its final form here, including the rt column of request,
     * so none of the onUpgrade steps run for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * 请求记录表
         */
        db.execSQL("CREATE TABLE request (id INTEGER PRIMARY KEY AUTOINCREMENT, activityname text, url text, mtop text," +
                " headers text, params text, resp text, starttime bigint, endtime bigint, rt int)");
        /**
         * 生命周期表结构
         */
        db.execSQL("CREATE TABLE lifecycle (id INTEGER PRIMARY KEY AUTOINCREMENT, event text, classname text, realtime int, cputime int)");

        /**
         * overlap操作时间栈分析
         */
        db.execSQL("CREATE TABLE overlap (id INTEGER PRIMARY KEY AUTOINCREMENT, activityname text, maxdepth int)");

        /**
         * 卡顿
         */
        db.execSQL("CREATE TABLE block (id INTEGER PRIMARY KEY AUTOINCREMENT, processname text, versionname text, versioncode int, " +
                "network text, freememory text, totalmemory text, timecost int, threadtimecost int, starttime bigint, endtime bigint, " +
                "cpubusy int, cpurateinfo text, stackinfo text)");

        db.execSQL("CREATE TABLE resource_leak (id INTEGER PRIMARY KEY AUTOINCREMENT, message text, stacks text, time bigint)");

        /**
         * layout监控表
         */
        db.execSQL("CREATE TABLE layout (id INTEGER PRIMARY KEY AUTOINCREMENT, layoutname text, layouttime int)");

        /**
         * layout item时间表
         */
        db.execSQL("CREATE TABLE layout_item (id INTEGER PRIMARY KEY AUTOINCREMENT, layoutname text, itemname text, itemtime int)");

    }

    /**
     * Each block runs when oldVersion is at or below its threshold, so upgrades apply
     * cumulatively: from version 3, the resource_leak, layout, layout_item and rt-column steps all
     * run in order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /**
         * 第 2 版表结构
         */
        if (oldVersion <= 1) {
            db.execSQL("CREATE TABLE overlap (id INTEGER PRIMARY KEY AUTOINCREMENT, activityname text, maxdepth int)");
        }
        /**
         * 第 3 版表结构
         */
        if (oldVersion <= 2) {
            db.execSQL("CREATE TABLE block (id INTEGER PRIMARY KEY AUTOINCREMENT, processname text, versionname text, versioncode int, " +
                    "network text, freememory text, totalmemory text, timecost int, threadtimecost int, starttime bigint, endtime bigint, " +
                    "cpubusy int, cpurateinfo text, stackinfo text)");
        }
        /**
         * 第 4 版表结构
         */
        if (oldVersion <= 3) {
            db.execSQL("CREATE TABLE resource_leak (id INTEGER PRIMARY KEY AUTOINCREMENT, message text, stacks text, time bigint)");
        }
        /**
         * 第 5 版表结构
         */
        if (oldVersion <= 4) {
            db.execSQL("CREATE TABLE layout (id INTEGER PRIMARY KEY AUTOINCREMENT, layoutname text, layouttime int)");
        }
        if (oldVersion <= 5) {
            // IF NOT EXISTS lets this step run without failing when layout_item is already
            // present.
            db.execSQL("CREATE TABLE IF NOT EXISTS layout_item (id INTEGER PRIMARY KEY AUTOINCREMENT, layoutname text, itemname text, itemtime int)");
        }
        if (oldVersion <= 6) {
            // Any stored version reaching onUpgrade is below 6, so this column addition runs on
            // every upgrade.
            db.execSQL("alter table request add column rt int");
        }
    }
}

/*
 * Reads and writes rows of the request table, mapping each row to a RequestInfo. Every query goes
 * through one private helper that returns rows newest first, so the single-row lookups take the
 * first element of that ordered list.
 */
package com.youku.onearchdev.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.youku.onearchdev.dao.BaseDao;
import com.youku.onearchdev.db.bean.RequestInfo;

import java.util.ArrayList;
import java.util.List;

public class RequestInfoDao extends BaseDao {
    public SQLiteDatabase database;

    public RequestInfoDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Inserts one row and writes the new row id back into info; SQLiteDatabase.insert returns -1
     * on failure, which is then stored as the id too.
     */
    public long insert(RequestInfo info) {
        ContentValues values = new ContentValues();
        values.put("activityname", info.activityName);
        values.put("url", info.httpUrl);
        values.put("mtop", info.mtop);
        values.put("headers", info.headers);
        values.put("params", info.params);
        values.put("resp", info.resp);
        values.put("starttime", info.startTime);
        values.put("endtime", info.endTime);
        values.put("rt", info.rt);
        long id = database.insert("request", null, values);
        // The long row id is narrowed to int, matching the int type of RequestInfo.id.
        info.id = (int) id;
        return id;
    }

    /** Every recorded request, newest first. */
    public List<RequestInfo> queryAll() {
        return query(null, null);
    }

    public RequestInfo queryById(long id) {
        // The id is bound as a string argument; with no matching row the method returns null.
        List<RequestInfo> list = query("id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The newest recorded request of an MTOP API. */
    public RequestInfo queryByMtop(String mtop) {
        // Because query sorts by id descending, the first match is the most recently inserted row
        // for that API name; null if none.
        List<RequestInfo> list = query("mtop = ?", new String[]{mtop});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A null selection and null args select the whole table; the cursor is closed by
     * try-with-resources even if reading a column throws.
     */
    private List<RequestInfo> query(String selection, String[] args) {
        List<RequestInfo> list = new ArrayList<>();
        try (Cursor c = database.query("request", null, selection, args, null, null, "id DESC")) {
            while (c.moveToNext()) {
                RequestInfo info = new RequestInfo();
                // getColumnIndexOrThrow throws if a column is missing, so the table must contain
                // every column read here, including rt.
                info.id = c.getInt(c.getColumnIndexOrThrow("id"));
                info.activityName = c.getString(c.getColumnIndexOrThrow("activityname"));
                info.httpUrl = c.getString(c.getColumnIndexOrThrow("url"));
                info.mtop = c.getString(c.getColumnIndexOrThrow("mtop"));
                info.headers = c.getString(c.getColumnIndexOrThrow("headers"));
                info.params = c.getString(c.getColumnIndexOrThrow("params"));
                info.resp = c.getString(c.getColumnIndexOrThrow("resp"));
                info.startTime = c.getLong(c.getColumnIndexOrThrow("starttime"));
                info.endTime = c.getLong(c.getColumnIndexOrThrow("endtime"));
                info.rt = c.getInt(c.getColumnIndexOrThrow("rt"));
                list.add(info);
            }
        }
        return list;
    }
}

/*
 * Opens one shared writable database at class load and hands out DAO singletons built on it. DAO
 * instances are created lazily by reflection and cached in BaseDao.instances, so repeated calls
 * return the same object.
 */
package com.youku.onearchdev.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.youku.onearchdev.dao.BaseDao;
import com.youku.onearchdev.dao.impl.RequestInfoDao;
import com.youku.onearchdev.utils.ContextUtil;

import java.lang.reflect.Constructor;

public class DatabaseManager {
    /**
     * Runs on first use of the class, so ContextUtil.application must already be set by then.
     */
    public static SQLiteDatabase database = new DatabaseHelper(ContextUtil.application).
            getWritableDatabase();

    public static RequestInfoDao getRequestInfoDao() {
        return getDao(RequestInfoDao.class, database);
    }

    /**
     * The DAO class must have a public constructor taking SQLiteDatabase; if construction fails
     * the error is logged and null is returned. Locking on the class object makes concurrent first
     * calls for the same DAO build only one instance.
     */
    private static <T> T getDao(Class<T> clazz, SQLiteDatabase database) {
        T result = null;
        synchronized (clazz) {
            if (BaseDao.instances.get(clazz) == null) {
                try {
                    Constructor<T> constructor = clazz.getConstructor(SQLiteDatabase.class);
                    BaseDao instance = (BaseDao) constructor.newInstance(database);
                    BaseDao.instances.put(clazz, instance);
                } catch (Exception e) {
                    Log.e("hm.police.DAO", String.valueOf(e.getMessage()), e);
                }

            }
            result = (T) BaseDao.instances.get(clazz);
        }
        return result;
    }
}

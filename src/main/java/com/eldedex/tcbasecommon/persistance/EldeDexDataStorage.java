/*
 * Opens the app's Room database, a file named talk_club_db.db under the application from
 * AppInfoProviderProxy, each time an instance is constructed, and exposes it through a public
 * field. Queries may run on the main thread, and the added callback only passes create and open
 * events on to Room's defaults.
 */
package com.eldedex.tcbasecommon.persistance;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.eldedex.tcbasecommon.persistance.db.EldeDexDataBase;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class EldeDexDataStorage {

    /**
     * Stays null if building the database throws, because the constructor catches the exception
     * and only prints it.
     */
    public EldeDexDataBase eldeDexDataBase;

    public EldeDexDataStorage() {
        try {
            eldeDexDataBase = Room.databaseBuilder(AppInfoProviderProxy.getApplication(), EldeDexDataBase.class, "talk_club_db.db") .allowMainThreadQueries().addCallback(new RoomDatabase.Callback() {
                @Override
                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                    super.onCreate(db);
                }

                @Override
                public void onOpen(@NonNull SupportSQLiteDatabase db) {
                    super.onOpen(db);
                }
            }).build();

            Log.e(EldeDexDataStorage.class.getSimpleName(), "init: ");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

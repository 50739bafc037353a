/*
 * Supplies the Room plumbing for EldeDexDataBase: opening the SQLite file, creating, checking and
 * dropping user_contact_table, tracking changes and wiping rows. Room calls createOpenHelper and
 * createInvalidationTracker while building the database. The open helper then runs createAllTables
 * and onCreate on a new file, or onOpen on each open, and onOpen must set mDatabase and start the
 * tracker before user callbacks see the database.
 */
package com.eldedex.tcbasecommon.persistance.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class EldeDexDataBase_Impl extends EldeDexDataBase {
    /**
     * Initial capacity for the foreign key and index sets in validateMigration, which both stay
     * empty.
     */
    public final static int ZERO = 0;

    /**
     * Deletes all rows inside a transaction. The finally block then ends that transaction, forces
     * a full WAL checkpoint and vacuums to shrink the file. VACUUM is skipped while an outer
     * transaction is still open, because SQLite refuses it inside one.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();

        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `user_contact_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Only changes to user_contact_table are reported to observers.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "user_contact_table");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 must equal the @Database version. The first hash string is the identity that
        // createAllTables stores, and Room compares it with the file to tell whether the schema
        // matches this code.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Columns, types and primary key must stay identical to the TableInfo that
                // validateMigration expects, or that check throws.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_contact_table` (`id` TEXT NOT NULL, `phoneNum` TEXT, `encodePhoneNum` TEXT, `name` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5682182e1d8ffd05f8bb012dda41bab3\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `user_contact_table`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Expects id as a non-null TEXT primary key at key position 1 and the other three
            // columns as nullable at position 0. It reads the real table and throws
            // IllegalStateException listing both versions when they differ.
            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsUserContactTable = new HashMap<String, TableInfo.Column>(4);
                _columnsUserContactTable.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsUserContactTable.put("phoneNum", new TableInfo.Column("phoneNum", "TEXT", false, 0));
                _columnsUserContactTable.put("encodePhoneNum", new TableInfo.Column("encodePhoneNum", "TEXT", false, 0));
                _columnsUserContactTable.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserContactTable = new HashSet<TableInfo.ForeignKey>(ZERO);
                final HashSet<TableInfo.Index> _indicesUserContactTable = new HashSet<TableInfo.Index>(ZERO);
                final TableInfo _infoUserContactTable = new TableInfo("user_contact_table", _columnsUserContactTable, _foreignKeysUserContactTable, _indicesUserContactTable);
                final TableInfo _existingUserContactTable = TableInfo.read(_db, "user_contact_table");
                if (!_infoUserContactTable.equals(_existingUserContactTable)) {
                    throw new IllegalStateException("Migration didn't properly handle user_contact_table(com.eldedex.tcbasecommon.persistance.entity.UserContactEntity).\n"
                            + " Expected:\n" + _infoUserContactTable + "\n"
                            + " Found:\n" + _existingUserContactTable);
                }
            }
        }, "5682182e1d8ffd05f8bb012dda41bab3", "e02d9a436c48075c1d3414e1c5561c18");
        // The file name comes from the builder configuration, which is talk_club_db.db when
        // EldeDexDataStorage builds it.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
}

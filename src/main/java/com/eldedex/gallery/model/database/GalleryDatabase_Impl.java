/*
 * Room database over the single table image_meta. createOpenHelper wraps a RoomOpenHelper whose
 * delegate creates, drops and validates that table and relays create, open and
 * destructive-migration events to the registered callbacks. The SQLite helper itself comes from
 * the factory in the DatabaseConfiguration. The invalidation tracker watches image_meta,
 * clearAllTables empties it, and the DAO is built lazily once and shared.
 */
package com.eldedex.gallery.model.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation Room's annotation processor (2.6.1) generates for GalleryDatabase; there is no
 * processor in this build, so it is kept in the tree. Room.databaseBuilder finds it by name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GalleryDatabase_Impl extends GalleryDatabase {
  // Volatile so that the unlocked first read in getImageMetaDao only ever sees a null or a fully
  // built DAO.
  private volatile ImageMetaDao _imageMetaDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1; the first string after the delegate equals the
    // identity hash that createAllTables writes into room_master_table, and RoomOpenHelper checks
    // the stored hash against it when an existing file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // These columns must agree exactly with the TableInfo built in onValidateSchema, or a
        // freshly created file fails its own validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `image_meta` (`id` INTEGER NOT NULL, `bucket_id` TEXT NOT NULL, `has_face` INTEGER NOT NULL, `face_scan_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on one fixed row keeps exactly one identity hash row, even if creation
        // runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '07080a3c053f1da99207c5322451a47f')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `image_meta`");
        // Copied to a local once; the field is null when no callbacks were added, so each relay
        // loop checks it first.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker starts and before user callbacks run,
        // so both see the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Room's pre-migration step, run before any migration touches the schema.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each column gives its name, SQLite type, NOT NULL flag, primary key position (1 for id,
        // 0 for the rest) and no default.
        final HashMap<String, TableInfo.Column> _columnsImageMeta = new HashMap<String, TableInfo.Column>(4);
        _columnsImageMeta.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageMeta.put("bucket_id", new TableInfo.Column("bucket_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageMeta.put("has_face", new TableInfo.Column("has_face", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageMeta.put("face_scan_time", new TableInfo.Column("face_scan_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageMeta = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImageMeta = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImageMeta = new TableInfo("image_meta", _columnsImageMeta, _foreignKeysImageMeta, _indicesImageMeta);
        // Reads the schema actually on disk; any difference returns an invalid result carrying
        // both descriptions, which RoomOpenHelper turns into an error.
        final TableInfo _existingImageMeta = TableInfo.read(db, "image_meta");
        if (!_infoImageMeta.equals(_existingImageMeta)) {
          return new RoomOpenHelper.ValidationResult(false, "image_meta(com.eldedex.gallery.model.entity.ImageMeta).\n"
                  + " Expected:\n" + _infoImageMeta + "\n"
                  + " Found:\n" + _existingImageMeta);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "07080a3c053f1da99207c5322451a47f", "1ba78498bbb9221b4c96fb404f5947dc");
    // Context, file name and the Room callback go into the configuration; which SQLite
    // implementation opens it depends on the factory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only image_meta is tracked; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "image_meta");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction so a failure leaves the table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `image_meta`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs, then VACUUM reclaims space; VACUUM
      // cannot run inside a transaction, so it is skipped while an outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO to the type converters it needs, so Room can check that they were supplied.
    _typeConvertersMap.put(ImageMetaDao.class, ImageMetaDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are defined, so the list is empty.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ImageMetaDao getImageMetaDao() {
    // Fast path without a lock; the check inside synchronized makes sure concurrent first callers
    // all get the same single DAO.
    if (_imageMetaDao != null) {
      return _imageMetaDao;
    } else {
      synchronized(this) {
        if(_imageMetaDao == null) {
          _imageMetaDao = new ImageMetaDao_Impl(this);
        }
        return _imageMetaDao;
      }
    }
  }
}

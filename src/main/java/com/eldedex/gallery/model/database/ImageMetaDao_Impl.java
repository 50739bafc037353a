/*
 * Stores and reads rows of the image_meta table on top of a Room database. Each row holds an image
 * id, a bucket id, a face flag and a face scan time. The constructor builds three statement
 * adapters: insert-or-replace, delete by id, and update by id. Each adapter binds an ImageMeta's
 * fields to SQL positions. The suspend-style insert, insertAll, delete and update methods each
 * wrap one adapter call in a transaction run through CoroutinesRoom. The two read queries and
 * isImageScanned run synchronously. Each acquires a pooled query, binds its arguments and maps the
 * cursor, then closes the cursor and releases the query in finally.
 */
package com.eldedex.gallery.model.database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldedex.gallery.model.entity.ImageMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ImageMetaDao_Impl implements ImageMetaDao {
  /**
   * The one database that every adapter, transaction and query in the class runs against.
   */
  public final RoomDatabase database;

  public final EntityInsertionAdapter<ImageMeta> __insertionAdapterOfImageMeta;

  public final EntityDeletionOrUpdateAdapter<ImageMeta> __deletionAdapterOfImageMeta;

  public final EntityDeletionOrUpdateAdapter<ImageMeta> __updateAdapterOfImageMeta;

  public ImageMetaDao_Impl(@NonNull final RoomDatabase database) {
    this.database = database;
    // Writes every column of an ImageMeta. With INSERT OR REPLACE, a row that clashes on a unique
    // key is removed and replaced instead of the insert failing.
    this.__insertionAdapterOfImageMeta = new EntityInsertionAdapter<ImageMeta>(database) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `image_meta` (`id`,`bucket_id`,`has_face`,`face_scan_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @Nullable final ImageMeta value) {
        // Positions 1 to 4 follow the column list in the query. A null bucket id is stored as SQL
        // NULL, and hasFace is stored as 1 for true and 0 for false.
        statement.bindLong(1, value.getId());
        if (value.getBucketId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getBucketId());
        }
        final int _tmp = value.getHasFace() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, value.getFaceScanTime());
      }
    };
    // Deletes by id only, so the other fields of the passed ImageMeta are ignored. An id with no
    // matching row deletes nothing.
    this.__deletionAdapterOfImageMeta = new EntityDeletionOrUpdateAdapter<ImageMeta>(database) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `image_meta` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @Nullable final ImageMeta value) {
        statement.bindLong(1, value.getId());
      }
    };
    // With UPDATE OR ABORT, a constraint failure throws. The calling transaction is then never
    // marked successful, so nothing is committed.
    this.__updateAdapterOfImageMeta = new EntityDeletionOrUpdateAdapter<ImageMeta>(database) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR ABORT `image_meta` SET `id` = ?,`bucket_id` = ?,`has_face` = ?,`face_scan_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @Nullable final ImageMeta value) {
        statement.bindLong(1, value.getId());
        if (value.getBucketId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getBucketId());
        }
        final int _tmp = value.getHasFace() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, value.getFaceScanTime());
        // Position 5 is the id in the WHERE clause and holds the same value as position 1, so the
        // matched row keeps its id.
        statement.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public Object insert(final ImageMeta meta, final Continuation<? super Unit> $completion) {
    // The true flag runs the callable in Room's transaction context. The Object return follows the
    // Kotlin suspend convention: it is either the result or the suspension marker.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          __insertionAdapterOfImageMeta.insert(meta);
          // Marking the transaction successful before endTransaction is what commits it. If the
          // adapter throws, this line is skipped and endTransaction rolls the write back.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final List<ImageMeta> metas,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // All rows go in one transaction, so a failure on any element leaves none of the list
          // written. An empty list commits without writing anything.
          __insertionAdapterOfImageMeta.insert(metas);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final ImageMeta meta, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          __deletionAdapterOfImageMeta.handle(meta);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final ImageMeta meta, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Matching no row is not an error; the statement simply changes zero rows.
          __updateAdapterOfImageMeta.handle(meta);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public boolean isImageScanned(final int id, final long since) {
    // EXISTS yields exactly one row holding 0 or 1. For a row with face_scan_time 1000, since 900
    // gives 1 and so true, while since 1200 gives 0 and so false.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM image_meta WHERE id = ? AND face_scan_time >= ?)";
    // Queries come from a shared pool and must be released. The finally block does this after
    // closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, since);
    database.assertNotSuspendingTransaction();
    // Blocks the calling thread until the cursor is returned.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        // Only a fallback, since an EXISTS query returns one row.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ImageMeta> getFaceImageMetas() {
    // Only rows with has_face exactly 1 match, which is the value the adapters write for true.
    // Rows are ordered newest scan time first.
    final String _sql = "SELECT * FROM image_meta WHERE has_face = 1 ORDER BY face_scan_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // instead of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfHasFace = CursorUtil.getColumnIndexOrThrow(_cursor, "has_face");
      final int _cursorIndexOfFaceScanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "face_scan_time");
      // Sized to the row count so the list does not have to grow.
      final List<ImageMeta> _result = new ArrayList<ImageMeta>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ImageMeta _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpBucketId;
        // A NULL bucket_id maps back to a null string, matching how the adapters write it.
        if (_cursor.isNull(_cursorIndexOfBucketId)) {
          _tmpBucketId = null;
        } else {
          _tmpBucketId = _cursor.getString(_cursorIndexOfBucketId);
        }
        final boolean _tmpHasFace;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasFace);
        // Any nonzero stored value reads as true.
        _tmpHasFace = _tmp != 0;
        final long _tmpFaceScanTime;
        _tmpFaceScanTime = _cursor.getLong(_cursorIndexOfFaceScanTime);
        _item = new ImageMeta(_tmpId,_tmpBucketId,_tmpHasFace,_tmpFaceScanTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ImageMeta> getFaceImageMetas(final String bucketId) {
    final String _sql = "SELECT * FROM image_meta WHERE has_face = 1 AND bucket_id=? ORDER BY face_scan_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null bucketId is bound as SQL NULL. Because bucket_id = NULL is never true in SQLite, that
    // call returns an empty list.
    if (bucketId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bucketId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfHasFace = CursorUtil.getColumnIndexOrThrow(_cursor, "has_face");
      final int _cursorIndexOfFaceScanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "face_scan_time");
      final List<ImageMeta> _result = new ArrayList<ImageMeta>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ImageMeta _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpBucketId;
        if (_cursor.isNull(_cursorIndexOfBucketId)) {
          _tmpBucketId = null;
        } else {
          _tmpBucketId = _cursor.getString(_cursorIndexOfBucketId);
        }
        final boolean _tmpHasFace;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasFace);
        _tmpHasFace = _tmp != 0;
        final long _tmpFaceScanTime;
        _tmpFaceScanTime = _cursor.getLong(_cursorIndexOfFaceScanTime);
        _item = new ImageMeta(_tmpId,_tmpBucketId,_tmpHasFace,_tmpFaceScanTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

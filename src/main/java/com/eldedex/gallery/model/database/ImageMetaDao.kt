/*
 * A Room DAO over the image_meta table that records face-scan results per image. isImageScanned is
 * true only when a row for the id has a face_scan_time at or after modifiedTime, so a scan time of
 * 100 with a modified time of 120 returns false. Both inserts replace the existing row on a key
 * conflict, and the face queries list the newest scans first.
 */
package com.eldedex.gallery.model.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.eldedex.gallery.model.entity.ImageMeta

@Dao
interface ImageMetaDao {
    @Query("SELECT EXISTS(SELECT 1 FROM image_meta WHERE id = :id AND face_scan_time >= :modifiedTime)")
    fun isImageScanned(id: Int, modifiedTime: Long): Boolean

    @Query("SELECT * FROM image_meta WHERE has_face = 1 ORDER BY face_scan_time DESC")
    fun getFaceImageMetas(): List<ImageMeta>

    @Query("SELECT * FROM image_meta WHERE has_face = 1 AND bucket_id=:bucketId ORDER BY face_scan_time DESC")
    fun getFaceImageMetas(bucketId: String): List<ImageMeta>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(imageMeta: ImageMeta)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(imageMetas: List<ImageMeta>)

    @Update
    suspend fun update(imageMeta: ImageMeta)

    @Delete
    suspend fun delete(imageMeta: ImageMeta)
}

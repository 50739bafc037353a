/*
 * Room entity for the image_meta table holding each image's face-scan result, keyed by image id.
 * Equality uses only id and faceScanTime, so rows differing just in bucketId or hasFace compare
 * equal.
 */
package com.eldedex.gallery.model.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "image_meta")
data class ImageMeta(
    /**
     * 图片id
     */
    @PrimaryKey val id: Int,

    /**
     * 相册id
     */
    @ColumnInfo(name = "bucket_id") var bucketId: String,
    /**
     * 是否有人像信息, 0：false，1：true
     */
    @ColumnInfo(name = "has_face") var hasFace: Boolean = false,
    /**
     * 人像扫描时间，毫秒
     */
    @ColumnInfo(name = "face_scan_time") var faceScanTime: Long = 0
) {

    override fun equals(other: Any?): Boolean {
        return if (other is ImageMeta) {
            id == other.id && faceScanTime == other.faceScanTime
        } else false
    }

    /**
     * Hashes the same two fields equals compares, so equal objects share a hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + faceScanTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImageMeta(id=$id, bucket_id=$bucketId, hasFace=$hasFace, scanTime=$faceScanTime)"
    }

}

package com.eldedex.gallery.model.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.eldedex.gallery.model.entity.ImageMeta

@Database(entities = [ImageMeta::class], version = 1,exportSchema = false)
abstract class GalleryDatabase : RoomDatabase() {
    abstract fun getImageMetaDao(): ImageMetaDao

    companion object {
        @Volatile
        var instance: GalleryDatabase? = null
    }
}

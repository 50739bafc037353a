package com.eldedex.gallery.model.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.eldedex.gallery.model.entity.ImageMeta

@Database(entities = [ImageMeta::class], version = 1,exportSchema = false)
abstract class GalleryDatabase : RoomDatabase() {
    abstract fun getImageMetaDao(): ImageMetaDao

    companion object {
        @Volatile
        var instance: GalleryDatabase? = null

        /**
         * The one database of the gallery, built on first use from the application context.
         * Room finds the generated GalleryDatabase_Impl beside this class.
         */
        @JvmStatic
        fun getInstance(context: Context): GalleryDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext, GalleryDatabase::class.java, "gallery.db"
                ).build().also { instance = it }
            }
    }
}

/*
 * Runs every image_meta DAO call on Dispatchers.IO so callers can suspend from the main thread,
 * and exposes a data-less Unit signal telling observers to re-query.
 */
package com.eldedex.gallery.model.repo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.eldedex.gallery.model.database.ImageMetaDao
import com.eldedex.gallery.model.entity.ImageMeta
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageMetaRepository(val imageMetaDao: ImageMetaDao) {

    /**
     * In the repository only insertAll posts here; insert, update and delete do not notify
     * observers. GalleryFaceViewModel also posts here before it starts a scan.
     */
    val mutableImageChangeSignal = MutableLiveData<Unit>()

    /**
     * Read-only view so outside code can observe but not post.
     */
    val imageChangeSignal: LiveData<Unit> = mutableImageChangeSignal


    suspend fun getFaceImageMetas(bucketId: String): List<ImageMeta> {
        return withContext(Dispatchers.IO) {
            // The literal "all" selects the unfiltered query rather than acting as a bucket id.
            if (bucketId == "all") imageMetaDao.getFaceImageMetas() else imageMetaDao.getFaceImageMetas(bucketId)
        }
    }

    suspend fun insertAll(imageMetas: List<ImageMeta>) {
        return withContext(Dispatchers.IO) {
            // Posted only after the DAO call returns, so observers re-query rows already written;
            // postValue is used because this runs off the main thread.
            imageMetaDao.insertAll(imageMetas)
            // 手动通知数据已更新
            mutableImageChangeSignal.postValue(Unit)
        }
    }


    suspend fun insert(imageMeta: ImageMeta) {
        withContext(Dispatchers.IO) {
            imageMetaDao.insert(imageMeta)
        }
    }

    suspend fun update(imageMeta: ImageMeta) {
        withContext(Dispatchers.IO) {
            imageMetaDao.update(imageMeta)
        }
    }

    suspend fun delete(imageMeta: ImageMeta) {
        withContext(Dispatchers.IO) {
            imageMetaDao.delete(imageMeta)
        }
    }

}

/*
 * Holds the album shown on a gallery page and serves its images. injectAlbumImageList runs on the
 * IO dispatcher: it clears the current album's images, posts completeEvent, and then refills the
 * album with the images from albumAll that share its bucketId.
 */
package com.eldedex.gallery.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.eldedex.gallery.exception.ExceptionProxy
import com.eldedex.gallery.model.database.GalleryHelper
import com.eldedex.gallery.model.entity.Album
import com.eldedex.gallery.model.entity.ImageItem
import kotlinx.coroutines.withContext

open class GalleryViewModel: ViewModel() {
    var currentAlbum: Album? = null
    val completeEvent = MutableLiveData<Unit>()
    val selectionEnabled = MutableLiveData<Boolean>()

    open fun getAlbumImages(): List<ImageItem> {
        return currentAlbum?.images ?: emptyList()
    }

    open fun hasImages():Boolean {
        return currentAlbum?.images?.run {
            isNotEmpty()
        }  ?: false
    }

    open suspend fun injectAlbumImageList(albumAll: Album): List<ImageItem> = withContext(ExceptionProxy.ioDispatcher) {
        // Equality is checked with ==, so an equal album returns its own images without any
        // filtering.
        if (currentAlbum == albumAll) return@withContext albumAll.images

        // If there is no current album or its bucketId is null, nothing changes and an empty list
        // is returned.
        currentAlbum?.bucketId?.let {bucketId->
            currentAlbum?.images = mutableListOf()
            completeEvent.postValue(Unit)
            // For example, with a bucketId of 7, only the items whose bucketId is 7 are kept.
            val images = GalleryHelper.filterImage(albumAll.images) { imageItem ->
                imageItem.bucketId == bucketId
            }
            currentAlbum?.images = images.toMutableList()
            return@withContext images
        }

        emptyList()
    }

}

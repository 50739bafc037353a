/*
 * Loads an album's images on the IO dispatcher. It posts selectionEnabled true before loading, and
 * posts completeEvent and then selectionEnabled false after. The loaded list is returned
 * unchanged.
 */
package com.eldedex.gallery.viewmodel

import com.eldedex.gallery.model.entity.Album
import com.eldedex.gallery.model.entity.ImageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GalleryAllViewModel : GalleryViewModel() {
    override suspend fun injectAlbumImageList(
        albumAll: Album
    ): List<ImageItem> {
        return withContext(Dispatchers.IO) {
            selectionEnabled.postValue(true)
            val images = super.injectAlbumImageList(albumAll)
            completeEvent.postValue(Unit)
            selectionEnabled.postValue(false)
            images
        }
    }
}

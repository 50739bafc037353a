/*
 * A source of image items that loads them and notifies a registered change listener.
 */
package com.eldedex.gallery.viewmodel

import com.eldedex.gallery.model.entity.ImageItem

interface IGallery {
    fun registerListener(galleryChangeListener: IGalleryChangeListener)
    fun loadData(): List<ImageItem>
    fun notifyDataSetChange()
}

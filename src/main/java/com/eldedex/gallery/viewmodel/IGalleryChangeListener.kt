/*
 * Receives a single image item for each insertion, update or deletion.
 */
package com.eldedex.gallery.viewmodel

import com.eldedex.gallery.model.entity.ImageItem

interface IGalleryChangeListener {
    fun insert(imageItem: ImageItem)
    fun update(imageItem: ImageItem)
    fun delete(imageItem: ImageItem)
}

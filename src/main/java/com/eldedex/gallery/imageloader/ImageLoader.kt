package com.eldedex.gallery.imageloader

import android.widget.ImageView
import com.bumptech.glide.request.RequestListener
import com.eldedex.gallery.model.entity.ImageItem

/**
 * Loads the grid's image previews.
 */
interface ImageLoader {
    /**
     * Loads a preview of item into view; centerCrop crops it to fill the view. The listener hears
     * the load's outcome.
     */
    fun loadPreview(item: ImageItem, view: ImageView, centerCrop: Boolean, listener: RequestListener<Any>?)
}

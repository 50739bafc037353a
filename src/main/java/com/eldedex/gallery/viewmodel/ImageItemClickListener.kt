package com.eldedex.gallery.viewmodel

import android.view.View

import com.eldedex.gallery.model.entity.ImageItem

class ImageItemClickListener(
    private val adapter: ImageAdapter,
    private val position: Int,
    private val imageItem: ImageItem
) : View.OnClickListener {

    /**
     * Does nothing when onItemClick is unset; reports the position and item it was built with.
     */
    override fun onClick(v: View) {
        adapter.onItemClick?.invoke(position, imageItem)
    }
}

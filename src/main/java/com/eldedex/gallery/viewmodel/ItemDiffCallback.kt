package com.eldedex.gallery.viewmodel

import androidx.recyclerview.widget.DiffUtil

import com.eldedex.gallery.model.entity.ImageItem

class ItemDiffCallback : DiffUtil.ItemCallback<ImageItem>() {
    /**
     * Identity is the id alone. With the same id, a changed modified date or imageMeta rebinds the row in
     * place.
     */
    override fun areItemsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean =
        oldItem.imageId == newItem.imageId

    override fun areContentsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean =
        oldItem.dateModified == newItem.dateModified && oldItem.imageMeta == newItem.imageMeta
}

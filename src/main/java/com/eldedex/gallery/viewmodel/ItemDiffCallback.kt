package com.eldedex.gallery.viewmodel

import androidx.recyclerview.widget.DiffUtil

import com.eldedex.gallery.model.entity.ImageItem

class ItemDiffCallback : DiffUtil.ItemCallback<ImageItem>() {
    /**
     * Identity is the id alone. With the same id, a changed size or imageMeta rebinds the row in
     * place.
     */
    override fun areItemsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean =
        oldItem.size == newItem.size && oldItem.imageMeta == newItem.imageMeta
}

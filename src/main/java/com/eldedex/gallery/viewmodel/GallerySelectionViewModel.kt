package com.eldedex.gallery.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.eldedex.gallery.model.entity.ImageItem
import com.eldedex.gallery.view.GallerySelectParam

class GallerySelectionViewModel: ViewModel() {
    var selectParam: GallerySelectParam? = null
    val selectedImagesLiveData: MutableLiveData<MutableList<ImageItem>> = MutableLiveData(mutableListOf())

    val loadingMutable = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingMutable

    /**
     * This is a snapshot of the current value, not an observer, and it is empty when nothing has
     * been posted yet.
     */
    val selectedImages: List<ImageItem> get() = selectedImagesLiveData.value ?: emptyList()

    /**
     * Appends to the current list in place (adapters hold that list), then reassigns it so that
     * observers are notified. Must be called on the main thread.
     */
    fun addItem(item: ImageItem) {
        val list = selectedImagesLiveData.value ?: mutableListOf()
        list.add(item)
        selectedImagesLiveData.value = list
    }
}

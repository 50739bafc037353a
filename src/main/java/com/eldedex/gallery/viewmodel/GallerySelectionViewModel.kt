package com.eldedex.gallery.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.eldedex.gallery.model.entity.ImageItem
import com.eldedex.gallery.view.GallerySelectParam

class GallerySelectionViewModel: ViewModel() {
    var selectParam: GallerySelectParam? = null
    val selectedImagesLiveData: MutableLiveData<List<ImageItem>> = MutableLiveData(mutableListOf())

    private val loadingMutable = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingMutable

    /**
     * This is a snapshot of the current value, not an observer, and it is empty when nothing has
     * been posted yet.
     */
    val selectedImages: List<ImageItem> get() = selectedImagesLiveData.value ?: emptyList()
}

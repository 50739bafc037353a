/*
 * Creates the page's ViewModel based on dataType. "all" gives GalleryAllViewModel, "face" needs a
 * non-null repository (otherwise requireNotNull throws), and any other value, including null,
 * gives GalleryViewModel. modelClass is not consulted.
 */
package com.eldedex.gallery.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.eldedex.gallery.model.repo.ImageMetaRepository

class GalleryViewModelFactory(private val dataType: String?, private val repository: ImageMetaRepository? = null) : ViewModelProvider.Factory {
    companion object {
    }
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (dataType == "all") {
            GalleryAllViewModel() as T
        } else if (dataType == "face") {
            GalleryFaceViewModel(requireNotNull(repository)) as T
        } else {
            GalleryViewModel() as T
        }
    }
}

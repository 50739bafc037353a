/*
 * Provides the grid fragment for GalleryAllViewModel and fills it with the images of the first
 * album from the directory view model. The base GalleryGridFragment builds the view model from the
 * factory and class supplied here, and the factory gets the album type's type value, or null when
 * no type is given.
 */
package com.eldedex.gallery.view

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.eldedex.gallery.exception.ExceptionProxy
import com.eldedex.gallery.model.entity.AlbumType
import com.eldedex.gallery.viewmodel.GalleryAllViewModel
import com.eldedex.gallery.viewmodel.GalleryViewModelFactory
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

class GalleryAllGridFragment : GalleryGridFragment<GalleryAllViewModel>() {

    val TAG = "GalleryAllGridFragment";

    override fun initViewModel() {
        super.initViewModel()

        viewModel.viewModelScope.launch(ExceptionProxy.exceptionHandler) {
            // Runs under galleryDirViewModel's loadMutex, so it never overlaps other code holding
            // that lock; when getFirstAlbum returns null, nothing is injected.
            galleryDirViewModel.loadMutex.withLock {
                galleryDirViewModel.getFirstAlbum()?.let {
                    viewModel.injectAlbumImageList(it)
                }
            }
        }
    }


    override fun provideViewModelFactory(albumType: AlbumType?): ViewModelProvider.Factory {
        return GalleryViewModelFactory(albumType?.type)
    }

    override fun provideViewModelClass(): Class<GalleryAllViewModel> {
        return GalleryAllViewModel::class.java
    }

}

/*
 * Grid page for a face album whose view model comes from a factory given the album type and an
 * image-metadata repository. After the base setup, it loads the current album's images while
 * holding the directory view model's load mutex, then re-registers an observer so image-change
 * signals refresh against the current album.
 */
package com.eldedex.gallery.view

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.eldedex.gallery.exception.ExceptionProxy
import com.eldedex.gallery.model.database.GalleryDatabase
import com.eldedex.gallery.model.entity.Album
import com.eldedex.gallery.model.entity.AlbumType
import com.eldedex.gallery.model.repo.ImageMetaRepository
import com.eldedex.gallery.viewmodel.GalleryFaceViewModel
import com.eldedex.gallery.viewmodel.GalleryViewModelFactory
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * 人脸相册的网格页
 */
class GalleryFaceGridFragment : GalleryGridFragment<GalleryFaceViewModel>() {

    val TAG = "GalleryFaceGridFragment"

    /**
     * Lazy, so requireContext() runs only on first use after the fragment is attached.
     */
    private val database by lazy { GalleryDatabase.getInstance(requireContext()) }
    private val repository by lazy { ImageMetaRepository(database.getImageMetaDao()) }

    override fun initViewModel() {
        super.initViewModel()
        // With no current album, nothing is loaded and no observer is registered.
        val album: Album = galleryDirViewModel.currentAlbum ?: return

        viewModel.viewModelScope.launch(ExceptionProxy.exceptionHandler) {
            val mutex = galleryDirViewModel.loadMutex

            // Holding the shared loadMutex keeps this load from interleaving with other code
            // locked on it.
            mutex.withLock {
                viewModel.injectAlbumImageList(album)
                // Read again after the load, so it may differ from album if the selection changed
                // meanwhile.
                val currentAlbum = galleryDirViewModel.currentAlbum
                // 图片变化时按当前选中的相册刷新
                viewModel.imageChangeSignal.removeObservers(viewLifecycleOwner)
                viewModel.imageChangeSignal.observe(viewLifecycleOwner, Observer {
                    viewModel.onFaceImageChange(currentAlbum, it)
                })
            }
        }
    }

    override fun provideViewModelFactory(albumType: AlbumType?): ViewModelProvider.Factory {
        // A null albumType passes a null type to the factory.
        return GalleryViewModelFactory(albumType?.type, repository)
    }

    override fun provideViewModelClass(): Class<GalleryFaceViewModel> {
        return GalleryFaceViewModel::class.java
    }
}

/*
 * Loads the device's image folders as albums and publishes them to the UI through LiveData.
 * loadAlbum starts a coroutine on viewModelScope that receives partial album lists through a
 * callback and then the final list, and each one replaces albums while holding loadMutex. status
 * is posted 1 after a partial list and 0 after the final one, and loadingState brackets the whole
 * load. currentAlbum resolves currentIndex against whatever albums currently holds. albumTypes is
 * filled with the "all" and "face" types at construction.
 */
package com.eldedex.gallery.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.eldedex.gallery.exception.ExceptionProxy
import com.eldedex.gallery.model.database.GalleryHelper.getFoldersWithImages
import com.eldedex.gallery.model.entity.Album
import com.eldedex.gallery.model.entity.AlbumType
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class GalleryDirViewModel: ViewModel() {
    private val tag = "GalleryDirViewModel"
    val dirListShown = MutableLiveData(false)
    private val statusLiveData = MutableLiveData<Int>()
    val status: LiveData<Int> = statusLiveData

    var job: Job? = null
    /**
     * Guards every write to albums, so a partial-result coroutine and the final assignment never
     * overwrite each other mid-write.
     */
    val loadMutex = Mutex()
    var albums: List<Album> = listOf()
    set(value) {
        field = value
    }
    var currentIndex = MutableLiveData<Int>()
    var loadingState = MutableLiveData<Boolean>()
    val albumTypes: MutableList<AlbumType> = mutableListOf()

    init {
        albumTypes.add(AlbumType("all", "全部"))
        albumTypes.add(AlbumType("face","人像"))
    }

    fun getFirstAlbum(): Album? {
        return albums.getOrNull(0)
    }

    /**
     * When currentIndex has no value yet, index 0 is used; getOrNull returns null for an empty
     * list or an out-of-range index instead of throwing.
     */
    val currentAlbum: Album?
        get() = albums.getOrNull(currentIndex.value ?: 0)

    fun loadAlbum(context: Context) {
        // This uses setValue rather than postValue, so loadAlbum must be called on the main
        // thread.
        loadingState.value = true
        // The Job is kept so that a caller can cancel this load, for example before starting a
        // replacement.
        job = viewModelScope.launch(ExceptionProxy.exceptionHandler) {
            try {
            val startTime = System.currentTimeMillis()
            val newAlbums = context.getFoldersWithImages { partialAlbums ->
                // Albums reported by the callback before the final list is returned
                viewModelScope.launch(ExceptionProxy.exceptionHandler) {
                    loadMutex.withLock {
                        albums = partialAlbums.filterNotNull()
                    }
                    // A status of 1 means albums holds a partial list and more updates will
                    // follow.
                    statusLiveData.postValue(1)
                }
            }
            loadMutex.withLock {
                albums = newAlbums.filterNotNull()
            }
            // A status of 0 means albums now holds the complete list.
            statusLiveData.postValue(0)
            val endTime = System.currentTimeMillis()
            } catch (e: Throwable) {
                // A cancelled load is being replaced, and the new load keeps loadingState true.
                if (e !is kotlinx.coroutines.CancellationException) loadingState.value = false
                throw e
            }
            // This is reached only on success, because the catch block always rethrows.
            loadingState.value = false
        }
    }
}

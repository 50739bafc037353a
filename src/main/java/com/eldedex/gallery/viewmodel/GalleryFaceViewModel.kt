/*
 * Shows only the face images of an album and scans its images for faces in the background.
 * injectAlbumImageList cancels any running detection and posts the repository's change signal. It
 * then sends images not scanned since their last change to the batch detector in chunks of 50. The
 * detector shrinks each image with Glide and stamps hasFace and scan time into the item's meta,
 * and each finished batch is written back through the repository. Observing the change signal, set
 * up by registerFaceImageChange, rebuilds images from the stored face metas and posts
 * completeEvent.
 */
package com.eldedex.gallery.viewmodel

import android.graphics.Bitmap
import android.util.Log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.melvaro.aiflow.AiFlowContext
import com.melvaro.aiflow.batch.BatchProcessCallback
import com.melvaro.aiflow.facedetection.detector.mlkit.ImageMLKBatchFaceDetector
import com.melvaro.aiflow.facedetection.utils.compressor.IImageCompressor
import com.eldedex.gallery.ananlytics.AnalyticsProxy
import com.eldedex.gallery.exception.ExceptionProxy
import com.eldedex.gallery.imageloader.ImageKey
import com.eldedex.gallery.model.entity.Album
import com.eldedex.gallery.model.entity.ImageItem
import com.eldedex.gallery.model.repo.ImageMetaRepository
import com.youku.appalarm.AppAlarm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class GalleryFaceViewModel(
    private val imageMetaRepository: ImageMetaRepository
) : GalleryViewModel() {

    private val logTag = "GalleryFaceViewModel"
    /**
     * Stays null until the first face reload; getAlbumImages and hasImages both treat null as
     * empty.
     */
    private var images: List<ImageItem>? = null

    val imageChangeSignal: LiveData<Unit> = imageMetaRepository.imageChangeSignal

    // Ids, as an item's hash changes once hasFaceCallback stamps its meta.
    private val compressFailed: MutableSet<Int> = Collections.newSetFromMap(ConcurrentHashMap<Int, Boolean>())

    /**
     * Each item becomes a bitmap through the compressor below before detection.
     */
    private val faceDetector = ImageMLKBatchFaceDetector<ImageItem>(
        object : IImageCompressor<ImageItem> {
            override fun compress(item: ImageItem): Bitmap {
                return try {
                    // submit().get() blocks the detector's worker thread until the decode ends;
                    // the disk cache is off and the signature is keyed by the content URI string.
                    Glide.with(AiFlowContext.getInstance().getContext())
                        .asBitmap()
                        .load(item.contentUri)
                        .centerCrop()
                        .signature(
                            ImageKey(item.contentUri.toString())
                        )
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(300, 300)
                        .submit()
                        .get()
                } catch (e: Exception) {
                    Log.e(logTag, "BATCH PROCESS: ITEM - ${item.imagePath} compress error $e")
                    // A 1x1 placeholder lets the batch go on when one image cannot be decoded; the
                    // failing item is not stored as scanned, so it is scanned again later.
                    compressFailed.add(item.imageId)
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
                }
            }
        },
        5
    ).apply {
        // The meta is changed in place, so the metas that onBatchComplete writes already carry the
        // result; the time is in ms, the unit the scanned check compares against.
        hasFaceCallback = { item, hasFace ->
            val imageMeta = item.imageMeta
            imageMeta.hasFace = hasFace
            imageMeta.faceScanTime = System.currentTimeMillis();
        }
        callback = object : BatchProcessCallback<ImageItem> {
            override fun onBatchComplete(results: List<ImageItem>, recognitionTime: Long) {
                AnalyticsProxy.getInstance().sendCustomEvent(
                    "page_tx_app_album", 19999, "faceBatchDetect", null, null, mapOf(
                        Pair("imageSize", results.size.toString()),
                        Pair("costTime", recognitionTime.toString()),
                    )
                )
                // remove returns true only when the id was present, so one step both drops failed
                // items and clears their mark. For example, a batch of 50 with 2 failed ids stores
                // 48 metas.
                val scanned = results.filterNot { compressFailed.remove(it.imageId) }
                // The insert runs in viewModelScope, so it stops once the view model is cleared,
                // and failures go to the shared handler.
                viewModelScope.launch(ExceptionProxy.exceptionHandler) {
                    imageMetaRepository.insertAll(scanned.map { it.imageMeta })
                }
            }

            // Errors are only reported; no batch is resubmitted here.
            override fun onError(e: Throwable) {
                AppAlarm.reportAlarm(
                    "melvaro_alarm_nativeai", "1806", "BATCH FACE DETECT ERROR: $e"
                )
            }
        }
    }

    open override fun getAlbumImages(): List<ImageItem> {
        return images ?: emptyList()
    }

    override fun hasImages(): Boolean {
        return images?.isNotEmpty() ?: false
    }

    /**
     * The observer follows the owner's lifecycle, and the album is captured at registration, so
     * every signal reloads that same album.
     */
    fun registerFaceImageChange(owner: LifecycleOwner, album: Album?) {
        imageChangeSignal.observe(owner) {
            onFaceImageChange(album, it)
        }
    }

    /**
     * A null album does nothing, leaving images and completeEvent untouched.
     */
    fun onFaceImageChange(album: Album?, signal: Unit) {
        viewModelScope.launch(ExceptionProxy.exceptionHandler) {
            if (album != null) {
                val faceImageMetas = imageMetaRepository.getFaceImageMetas(album.bucketId)
                images = withContext(Dispatchers.IO) {
                    val ids = faceImageMetas?.map {
                        it.id
                    }?.toSet()
                    // A null or empty id set gives an empty list; otherwise the album's images are
                    // kept in their own order when their id is a face id.
                    if (!ids.isNullOrEmpty()) {
                        val images = ArrayList(currentAlbum?.images ?: emptyList())
                        images.filter { ids.contains(it.imageId) }
                    } else emptyList()
                }.toMutableList()
                // Fires only after images has been replaced, so listeners read the new list.
                completeEvent.postValue(Unit)
            }
        }
    }

    open override suspend fun injectAlbumImageList(album: Album): List<ImageItem> = withContext(Dispatchers.Default) {
        selectionEnabled.postValue(true)
        val albumImages = super.injectAlbumImageList(album)
        // Stops the previous album's batches before new ones are queued.
        faceDetector.cancelBatch() //停止批量任务，开启新任务
        // Launched and not awaited: the album images are returned at once while the scan goes on.
        viewModelScope.launch(ExceptionProxy.exceptionHandler) {
            val albumNow = currentAlbum
            if (albumNow != null) {
                // Observers reload face images from the stored metas before any new scan results
                // arrive.
                imageMetaRepository.mutableImageChangeSignal.postValue(Unit)
                // The copy keeps the loop independent of later changes to the album's list.
                val currentAlbumImages = ArrayList(albumNow.images)
                withContext(Dispatchers.IO) {
                    val unScanned = ArrayList<ImageItem>()
                    currentAlbumImages.forEach {
                        // The check takes the modified date (seconds, so x1000 against the scan
                        // time in ms) as well as the id, so an image modified since its last scan
                        // is scanned again.
                        val imageScanned =
                            imageMetaRepository.imageMetaDao.isImageScanned(it.imageId, it.dateModified * 1000)
                        if (!imageScanned) {
                            unScanned.add(it)
                        }
                    }
                    // For example, 120 unscanned images give batches of 50, 50 and 20 with indexes
                    // 0, 1 and 2.
                    if (unScanned.isNotEmpty()) {
                        // 分批处理
                        processInBatches(unScanned, batchSize) { index, batch ->
                            faceDetector.submitBatch(batch, index)
                        }
                    }
                }
            }
        }
        selectionEnabled.postValue(false)
        albumImages
    }

    // 处理分批逻辑（suspend 函数）
    suspend fun <T> processInBatches(
        allItems: List<T>,
        batchSize: Int,
        processor: suspend (Int, List<T>) -> Unit
    ) {
        // chunked makes the last batch smaller; an empty list calls the processor zero times, and
        // each call is awaited before the next.
        allItems.chunked(batchSize).forEachIndexed { index, batch ->
            processor(index, batch)
        }
    }

    /**
     * Set when the object is built, so it is 50 by the time injectAlbumImageList runs.
     */
    private val batchSize = 50

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled by the framework, but the detector's batches must be stopped
        // here.
        faceDetector.cancelBatch()
    }

}

/*
 * Handles the "pickImage" and "pickMultiImage" calls from Flutter by opening GalleryActivity with
 * a GallerySelectParam built from the call's arguments. When the gallery reports the chosen Uris,
 * the callback copies each one into the shared PickImageLruCache on the IO dispatcher. It then
 * replies on the main thread with a map whose code is 0 and whose data is either the first cached
 * path or the whole list. Any other method name gets notImplemented, and a throw while setting up
 * a pick replies with error "failed".
 */
package com.melvaro.android.flutter.biz.imagepicker

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.melvaro.android.flutter.channel.BaseMethodChannel
import com.eldedex.gallery.IPickImageResult
import com.eldedex.gallery.view.GalleryActivity
import com.eldedex.gallery.view.GallerySelectParam
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImagePickChannel(private val mContext: Context) : BaseMethodChannel(mContext) {

    /**
     * Built once per channel under the app's cache directory in "gallery_picker". Because every
     * entry counts as 1 against the limit of 100, the 101st copy evicts the least recently used
     * file and deletes it.
     */
    private val lruCache: PickImageLruCache = run {
        val path = mContext.cacheDir.absolutePath + "/gallery_picker"
        val dir = File(path)
        PickImageLruCache(mContext.applicationContext, dir, 100)
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        try {
            // The method name is compared ignoring case, so "PickImage" matches too.
            if ("pickImage".equals(methodCall.method, true)) {
                // A null or non-map argument throws here, and the outer catch then replies with
                // "failed".
                val map = methodCall.arguments as Map<*, *>
                // If anchorTab is missing or is not an Int, the gallery opens on tab 0.
                val tabIndex = map["anchorTab"] as? Int ?: 0
                val param = GallerySelectParam(
                    false,
                    tabIndex,
                )
                // This guard ignores a second onResult from the gallery, because a
                // MethodChannel.Result may be answered only once.
                var applyOnce = false
                GalleryActivity.start(mContext as Activity, param, object : IPickImageResult {
                    override fun onResult(images: List<Uri>) {
                        if (applyOnce) {
                            return
                        }
                        applyOnce = true
                        // Copying runs on IO, but the reply goes out on Main, the thread Flutter
                        // replies are sent on.
                        CoroutineScope(Dispatchers.Main).launch {
                            val copiedPaths = withContext(Dispatchers.IO) {
                                cacheImagePaths(this@ImagePickChannel, images)
                            }
                            // Failed copies are dropped, so data is null when nothing was picked
                            // or every copy failed.
                            result.success(mapOf("code" to 0, "data" to copiedPaths.firstOrNull()))
                        }
                    }
                })
            } else if ("pickMultiImage".equals(methodCall.method, true)) {
                val map = methodCall.arguments as Map<*, *>
                val tabIndex = map["anchorTab"] as? Int ?: 0
                val tipsContent = map["tipsContent"] as? String
                // Optional arguments that are absent or of another type stay null and are handed
                // to GallerySelectParam as they are.
                val totalCount = map["totalPickCount"] as? Int
                val toast = map["overLimitToast"] as? String
                val param = GallerySelectParam(
                    true,
                    tabIndex,
                    tipsContent,
                    toast,
                    totalCount,
                )
                var applyOnce = false
                GalleryActivity.start(mContext as Activity, param, object : IPickImageResult {
                    override fun onResult(images: List<Uri>) {
                        if (applyOnce) {
                            return
                        }
                        applyOnce = true
                        CoroutineScope(Dispatchers.Main).launch {
                            val copiedPaths = withContext(Dispatchers.IO) {
                                cacheImagePaths(this@ImagePickChannel, images)
                            }
                            // The list keeps the selection order but is shorter than the selection
                            // when some copies fail.
                            result.success(mapOf("code" to 0, "data" to copiedPaths))
                        }
                    }
                })
            } else {
                result.notImplemented()
            }
        } catch (e: Throwable) {
            // This only catches throws made before the gallery starts, not throws inside the later
            // callback coroutine.
            e.printStackTrace()
            result.error("failed", "", null)
        }
    }

    companion object {
        /**
         * Copies each Uri in order and quietly skips any that throw. For example, with three Uris
         * where the second fails, it returns two paths cached under keys ending "_0" and "_2".
         */
        private fun cacheImagePaths(
            channel: ImagePickChannel,
            images: List<Uri>
        ): List<String> {
            val destList = mutableListOf<String>()
            for ((index, image) in images.withIndex()) {
                var destPath: String? = null
                try {
                    // The key is the current time in milliseconds plus the image's position in the
                    // selection, and also names the cached file.
                    val key = "${System.currentTimeMillis()}_$index"
                    val dest = channel.lruCache.copyUriToCache(key, image)
                    destPath = dest.path
                } catch (e: Throwable) {
                }
                destPath?.let { destList.add(it) }
            }
            return destList
        }
    }
}

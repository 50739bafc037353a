/*
 * Copies picked image Uris into files in a cache directory and tracks them in an
 * android.util.LruCache keyed by caller-supplied strings. Each file counts as 1, so maxSize limits
 * how many files are tracked. When an entry is evicted or replaced, entryRemoved deletes the old
 * file from disk. copyUriToCache prepares the directory, chooses an extension, streams the bytes,
 * and registers the file only after a full copy.
 */
package com.melvaro.android.flutter.biz.imagepicker

import util.StringUtils2
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.LruCache
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files

/**
 * 选图文件的 LRU 缓存，条目被移除时删除对应文件
 * @param cacheDir 缓存文件目录
 * @param maxSize 最多缓存的文件数
 */
class PickImageLruCache(
    private val context: Context,
    private val cacheDir: File,
    maxSize: Int,
) {

    private val cache = object : LruCache<String, File>(maxSize) {

        // Each file counts as one whatever its byte size, so maxSize is a count of files.
        override fun sizeOf(key: String, value: File): Int = 1

        override fun entryRemoved(
            evicted: Boolean,
            key: String?,
            oldValue: File?,
            newValue: File?
        ) {
            super.entryRemoved(evicted, key, oldValue, newValue)
            // This runs on eviction and when put replaces an existing key, so the evicted or
            // replaced file is removed from disk.
            oldValue?.delete()
        }
    }

    /**
     * 写入uri到当前缓存目录
     */
    fun copyUriToCache(key: String, uri: Uri): File {

        // The directory is checked on every call, so it is recreated if it has been removed.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        var extension: String? = null
        try {
            // For content Uris the extension comes from the resolver's MIME type, so image/png
            // gives png. For other Uris it comes from the file path.
            extension = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                val mime = context.contentResolver.getType(uri)
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
            } else {
                val path = Uri.fromFile(File(uri.path)).toString()
                MimeTypeMap.getFileExtensionFromUrl(path)
            }
        } catch (e: Exception) {
        }
        // If no extension was found or the lookup threw, ".jpg" is used; a found "png" becomes
        // ".png".
        extension = ".${if (extension.isNullOrEmpty()) "jpg" else extension}"

        val destinationFile = File(cacheDir, StringUtils2.fileName(key, extension))

        var outputStream: OutputStream? = null
        var inputStream: InputStream? = null

        // Read and write errors delete the partial file and are rethrown, so nothing is cached.
        try {
            inputStream = context.contentResolver.openInputStream(uri)
            outputStream = Files.newOutputStream(destinationFile.toPath())
            if (inputStream != null) {
                val buffer = ByteArray(4096)
                var bytesRead: Int
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
                outputStream.flush()
            } else {
                // A null stream is turned into an IOException, which the catch below handles like
                // any copy failure.
                throw IOException("No input stream for $uri")
            }
        } catch (e: Exception) {
            try {
                // The output stream is closed before the delete, so the file handle is released
                // first.
                outputStream?.close()
            } catch (ignored: IOException) {
            }
            destinationFile.delete()
            throw e
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }

            try {
                outputStream?.close()
            } catch (e: IOException) {
            }
        }

        // This line is reached only after a complete copy. Adding the file may evict the least
        // recently used entry and delete its file.
        cache.put(key, destinationFile)

        return destinationFile
    }
}

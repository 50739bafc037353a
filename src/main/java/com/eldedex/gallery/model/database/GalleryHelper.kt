/*
 * Reads the device's external image collection from MediaStore on the IO dispatcher and turns its
 * rows into ImageItem and Album values. getFoldersWithImages builds one all-images album plus one
 * album per bucket id. It passes the growing album list to a callback at each multiple of 50
 * images, and returns the list sorted so default-named albums lead. getAddedImageItems maps rows
 * the same way but only for a given set of ids, and getAllImageIds returns every id. All three
 * queries order by DATE_MODIFIED descending, so the first row met for a bucket is its newest
 * image; getFolderName supplies a bucket name when MediaStore gives none.
 */
package com.eldedex.gallery.model.database

import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.eldedex.gallery.model.entity.Album
import com.eldedex.gallery.model.entity.ImageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GalleryHelper {

    @JvmField
    var batchMultiplier = 1
    /**
     * Names that the final sort in getFoldersWithImages moves to the front, matched by exact
     * string equality against bucketName; the first entry equals the all-images album's name, so
     * that album qualifies too.
     */
    @JvmField
    val defaultFolderNames = listOf("所有图片", "Camera", "Screenshots", "Pictures", "DCIM", "Download")

    /**
     * 获取相册内所有图片目录(包含图片)
     */
    suspend fun Context.getFoldersWithImages(action: (List<Album?>) -> Unit): List<Album?> =
        withContext(Dispatchers.IO) {

            // The trailing slash is guaranteed so that on Q and later the full path is a plain
            // concatenation, e.g. "/storage/emulated/0/" + "DCIM/Camera/" + "a.jpg".
            var sdcardPath = Environment.getExternalStorageDirectory().path
            if (!sdcardPath.endsWith("/")) {
                sdcardPath += "/"
            }

            // folders holds the all-images album first and then each bucket album in the order its
            // first image is met; folderMap points at the same Album objects by bucketId, so
            // counts are updated in place.
            val folders = mutableListOf<Album?>()
            val folderMap = mutableMapOf<String?, Album?>()

            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = mutableSetOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED
            )
            // RELATIVE_PATH is only requested on Q and later; using a set keeps the projection
            // free of duplicate columns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                projection.add(MediaStore.Images.Media.RELATIVE_PATH)
            }
            // 按照时间降序排序
            val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} DESC"

            try {
                contentResolver.query(uri, projection.toTypedArray(), null, null, sortOrder)?.use { cursor ->
                    val idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                    // On Q and later the path column is RELATIVE_PATH when the cursor has it, else
                    // DATA; imagePath below is built to match this choice.
                    val dataColumn = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)
                            .takeIf { it != -1 }
                            ?: cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    } else {
                        cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    }
                    val bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
                    val bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                    val displayNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                    val dateAddedColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                    val dateModifiedColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)

                    // The all-images album is created before the loop so it is always the first
                    // element of folders. In this method only it has images appended; bucket
                    // albums get a cover and a count.
                    val allFolder = Album("all", "所有图片", "/").also { folders.add(it) }
                    // The callback threshold is batchCount * 50, so it fires when the all-images
                    // list reaches 50, 100, 150 and so on, once each, because batchCount grows
                    // after every call.
                    var batchCount = 1

                    var hasCoverImage = false

                    while (cursor.moveToNext()) {
                        val imageId = cursor.getInt(idColumn)
                        val displayName = if (displayNameColumn >= 0) {
                            cursor.getString(displayNameColumn)
                        } else {
                            ""
                        }

                        // 获取图片路径(注意)
                        val imagePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // 路径需要拼接displayName才是完整的图片路径名称
                            sdcardPath + cursor.getString(dataColumn) + displayName
                        } else {
                            cursor.getString(dataColumn)
                        }

                        // A missing, null or empty bucket name falls back to the parent folder
                        // name of the path, e.g. "/storage/emulated/0/DCIM/a.jpg" gives "DCIM".
                        val bucketName = (if (bucketNameColumn >= 0) {
                            cursor.getString(bucketNameColumn)
                        } else {
                            null
                        }).takeIf { !it.isNullOrEmpty() } ?: getFolderName(imagePath)

                        // A missing bucket id falls back to the file name after the last slash,
                        // e.g. "a.jpg", so such an image keys an album of its own by file name.
                        val bucketId = (if (bucketIdColumn >= 0) {
                            cursor.getString(bucketIdColumn)
                        } else {
                            null
                        }).takeIf { it != null } ?: imagePath.substringAfterLast("/")

                        val dateAdded = cursor.getLong(dateAddedColumn)
                        val dateModified = cursor.getLong(dateModifiedColumn)

                        // Rows with an empty bucket id, or with a bucket name that stays null (a
                        // path with no slash), are skipped and counted nowhere.
                        if (bucketId.isNotEmpty() && bucketName != null) {
                            val imageItem = ImageItem(
                                bucketId = bucketId,
                                imageId = imageId,
                                imagePath = imagePath,
                                displayName = displayName,
                                dateAdded = dateAdded,
                                dateModified = dateModified
                            )

                            // 取第一张图片作为目录封面
                            if (!hasCoverImage) {
                                // Since rows arrive newest-modified first, the cover of the
                                // all-images album is the newest accepted image.
                                allFolder.coverImage = imageItem
                                hasCoverImage = true
                            }

                            val folder = folderMap[bucketId]
                            allFolder.images.add(imageItem)
                            // 每累计一批图片就回调一次
                            if (allFolder.images.size >= batchCount * 50) {
                                // The callback receives the same folders list that is still being
                                // filled, unsorted, and it runs on the IO dispatcher inside
                                // withContext.
                                action.invoke(folders)
                                batchCount++
                            }

                            // The first image of a bucket creates its album, with that image as
                            // cover and, as path, the text up to and including the last slash,
                            // e.g. "/storage/emulated/0/DCIM/Camera/a.jpg" gives
                            // "/storage/emulated/0/DCIM/Camera/".
                            if (folder == null) {
                                // 获取相册目录
                                val path = imagePath.substring(
                                    0, imagePath.lastIndexOf("/") + 1
                                )
                                val newFolder = Album(
                                    bucketId = bucketId, bucketName = bucketName,
                                    path = path, coverImage = imageItem
                                )
                                // Both branches increment the all-images counter, so its imageNum
                                // ends equal to the number of accepted images.
                                allFolder.imageNum++
                                newFolder.imageNum++
                                folderMap[bucketId] = newFolder
                                folders.add(newFolder)

                            } else {
                                allFolder.imageNum++
                                folder.imageNum++
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // The full exception is logged here, then a plain Exception is thrown whose
                // message carries the method name and the original message.
                Log.e("GalleryHelper", "getFoldersWithImages error: ", e)
                throw Exception("getFoldersWithImages - ${e.message}")
            }

            // This is a stable sort. Default-named albums (the all-images album first) come
            // first, then the others, and null entries go last. Each group keeps the order in
            // which its newest image was met.
            folders.sortedWith(nullsLast(compareByDescending { it?.bucketName in defaultFolderNames }))
        }


    /**
     * Returns null for null, empty or slash-free paths. Otherwise returns the name of the directory
     * holding the file: "/storage/emulated/0/DCIM/a.jpg" gives DCIM, "/storage/emulated/0/a.jpg"
     * gives sdcard, and "DCIM/a.jpg" gives 根目录.
     */
    fun getFolderName(path: String?): String? {
        if (path.isNullOrEmpty()) return null

        // 去掉末尾的斜杠
        val cleanPath = if (path.endsWith("/")) path.substring(0, path.length - 1) else path

        // 根据最后一个斜杠，取出所在目录
        val index = cleanPath.lastIndexOf("/")
        if (index == -1) return null

        // A trailing slash has already been stripped, so "/x/DCIM/" is handled like the file DCIM
        // inside "/x" and gives "x".
        val parentPath = cleanPath.substring(0, index)
        // Both sides are compared without a trailing slash, so a file directly under the storage
        // root gives "sdcard" whether or not the root path ends in a slash.
        if (parentPath == Environment.getExternalStorageDirectory().path.trimEnd('/')) return "sdcard"

        // 根据最后一个斜杠，取出相册名称
        val lastIndex = parentPath.lastIndexOf("/")
        if (lastIndex == -1) return "根目录"

        return parentPath.substring(lastIndex + 1)
    }

    /**
     * Keeps the images the predicate accepts, in their original order.
     */
    fun filterImage(images: List<ImageItem>, predicate: (ImageItem) -> Boolean): List<ImageItem> =
        images.filter(predicate)

    /**
     * 根据imageId集合，查询媒体库，查询出新增的图片(imageItem)
     * @param mediaIds Set<Int>
     * @param context Context
     * @return List<ImageItem>
     */
    suspend fun getAddedImageItems(mediaIds: Set<Int>, context: Context): List<ImageItem> =
        withContext(Dispatchers.IO) {
            val items: MutableList<ImageItem> = mutableListOf()

            // One placeholder is built per id, with the ids bound as arguments, e.g. {3, 7, 9}
            // gives "_id IN (?,?,?)" with args "3", "7" and "9".
            val selection: String = "${MediaStore.Images.Media._ID} IN (" +
                    mediaIds.joinToString(",") { "?" } + ")"
            val selectionArgs: Array<String> = mediaIds.map { it.toString() }.toTypedArray()

            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = mutableSetOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                projection.add(MediaStore.Images.Media.RELATIVE_PATH)
            }
            // 按照时间降序排序
            val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} DESC"

            // There is no try/catch here, so query errors reach the caller; a null cursor leaves
            // the list empty.
            context.contentResolver.query(uri, projection.toTypedArray(),
                selection, selectionArgs, sortOrder)?.use { cursor ->
                val idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                // On Q and later the path is built from the storage root with its trailing slashes
                // trimmed, plus "/", the relative path and the display name, which gives the same
                // result as sdcardPath in getFoldersWithImages.
                val dataColumn = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)
                        .takeIf { it != -1 }
                        ?: cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                } else {
                    cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                }
                val bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
                val bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                val displayNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                val dateAddedColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                val dateModifiedColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)

                while (cursor.moveToNext()) {
                    val imageId = cursor.getInt(idColumn)
                    val displayName = if (displayNameColumn >= 0) {
                        cursor.getString(displayNameColumn)
                    } else {
                        ""
                    }

                    // 获取图片路径(注意)
                    val imagePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // 路径需要拼接displayName才是完整的图片路径名称
                        Environment.getExternalStorageDirectory().path.trimEnd('/') + "/" + cursor.getString(dataColumn) + displayName
                    } else {
                        cursor.getString(dataColumn)
                    }

                    // Unlike getFoldersWithImages, the fallbacks apply only when the value is
                    // null, not empty, and rows with an empty bucket id are kept.
                    val bucketName = (if (bucketNameColumn >= 0) {
                        cursor.getString(bucketNameColumn)
                    } else {
                        null
                    }) ?: getFolderName(imagePath)

                    val bucketId = (if (bucketIdColumn >= 0) {
                        cursor.getString(bucketIdColumn)
                    } else {
                        null
                    }) ?: imagePath.substringAfterLast("/")

                    val dateAdded = cursor.getLong(dateAddedColumn)
                    val dateModified = cursor.getLong(dateModifiedColumn)

                    // Only rows whose bucket name resolves are returned, in DATE_MODIFIED
                    // descending order.
                    if (bucketName != null) {
                        val item = ImageItem(
                            bucketId = bucketId,
                            imageId = imageId,
                            imagePath = imagePath,
                            displayName = displayName,
                            dateAdded = dateAdded,
                            dateModified = dateModified
                        )
                        items.add(item)
                    }
                }
            }

            items
        }

    /**
     * 获取媒体库所有的图片imageId集合
     * @param context Context
     * @return Set<Int>
     */
    suspend fun getAllImageIds(context: Context): Set<Int> =
        withContext(Dispatchers.IO) {
            // mutableSetOf gives a LinkedHashSet, so ids keep the newest-modified-first query
            // order and duplicates collapse.
            val imageIds: MutableSet<Int> = mutableSetOf()

            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(
                MediaStore.Images.Media._ID
            )
            val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} DESC"

            // Only _ID is projected; a null cursor returns an empty set, and query errors are not
            // caught here.
            context.contentResolver.query(
                uri, projection,
                null, null, sortOrder
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID)

                while (cursor.moveToNext()) {
                    imageIds.add(cursor.getInt(idColumn))
                }
            }

            imageIds
        }
}

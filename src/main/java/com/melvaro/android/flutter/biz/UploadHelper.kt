/*
 * Prepares and uploads one image per instance. compressImage shrinks files above a size threshold,
 * md5 names converted files and builds object keys, and uploadImage hands the file to the uploader
 * manager. The single taskListener forwards uploader events to the callback stored by the latest
 * uploadImage call, and it turns a success without a URL into a failure. Compression and upload
 * failures are reported through reportAlarm, whose own errors are swallowed.
 */
package com.melvaro.android.flutter.biz

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.text.TextUtils
import android.util.Log

import com.melvaro.android.flutter.biz.clip.util.BitmapUtil
import com.melvaro.android.flutter.biz.upload.OnUploadImageListener
import com.eldedex.tcbasecommon.managers.userinfo.UserInfo
import com.uploader.export.ITaskListener
import com.uploader.export.ITaskResult
import com.uploader.export.IUploaderDependency
import com.uploader.export.IUploaderManager
import com.uploader.export.IUploaderTask
import com.uploader.export.TaskError
import com.uploader.export.UploaderCreator
import com.uploader.export.UploaderGlobal
import com.youku.appalarm.AppAlarm
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy

import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest

class UploadHelper {
    /**
     * Obtained on the first uploadImage call and reused by later calls on this instance.
     */
    private var uploaderManager: IUploaderManager? = null
    /**
     * Set at the end of each uploadImage; the listener forwards events to whatever value it holds
     * when an event arrives, and drops them while it is null.
     */
    private var callback: OnUploadImageListener? = null
    private val taskListener: ITaskListener

    init{
        taskListener = object : ITaskListener {
            override fun onStart(task: IUploaderTask) {
                if (callback != null) {
                    callback!!.onStart()
                }
            }
            override fun onProgress(task: IUploaderTask, percent: Int) {}
            // An empty or null URL is turned into a failure with code "-1110", so the task still
            // finishes, and an alarm is raised.
            override fun onSuccess(task: IUploaderTask, result: ITaskResult) {
                val fileUrl = result.getFileUrl()
                if (callback != null) {
                    if (!TextUtils.isEmpty(fileUrl)) {
                        callback!!.onSuccess(fileUrl)
                    } else {
                        callback!!.onFail("-1110", "未知错误")
                        reportAlarm("1701", "onSuccess but fileUrl is null")
                    }
                }
            }

            // The alarm is raised even when no callback is set.
            override fun onFailure(task: IUploaderTask, error: TaskError) {
                if (callback != null) {
                    callback!!.onFail(error.code, error.info)
                }
                reportAlarm("1701", "onFailure code=${error.code}, info=${error.info}")
            }

            // Pause, wait, resume and cancel have empty bodies, so they never reach the callback.
            override fun onPause(task: IUploaderTask) {
            }

            override fun onWait(task: IUploaderTask) {
            }

            override fun onResume(task: IUploaderTask) {
            }

            override fun onCancel(task: IUploaderTask) {
            }
        }
    }
    /**
     * Returns a compressed file path only for files above COMPRESS_SIZE_THRESHOLD; returns null when the file is
     * missing, already small enough, or every attempt fails. Each retry decodes the previous
     * output, not the original.
     */
    fun compressImage(
        context: Context,
        path: String,
        requiredWidth: Int = 4096,
        requiredHeight: Int = 4096,
        quality: Int = 100,
        enableRetry: Boolean = true
    ): String? {
        val srcImgFile = File(path)
        if (!srcImgFile.exists()) {
            return null
        }
        // COMPRESS_SIZE_THRESHOLD is 20971520 bytes = 20 × 1024 × 1024; a file of exactly that size is left
        // alone.
        val needsCompress = srcImgFile.length() > COMPRESS_SIZE_THRESHOLD //图片大于20M 压缩

        // A time-based name, so each pass writes a new file in gallery_picker instead of
        // overwriting its input.
        val newFileName = System.currentTimeMillis().toString()
        //大图压缩，压缩检测
        if (needsCompress) {
            //自定义图片压缩，压缩成指定文件位置文件
            val uploadBitmap = BitmapUtil.decodeSampledBitmap(
                    path,
                    requiredWidth,
                    requiredHeight) ?: return null
            // A failed decode has already returned null above; the bitmap is written as JPEG at
            // this pass's quality.
            val compressFile = saveBitmapToFile(context, uploadBitmap, newFileName, Bitmap.CompressFormat.JPEG, quality) //保存文件
            if (compressFile == null) {
                reportAlarm("1702", "compressImage - compressFile is null! path=$path")
                return null
            }

            //仍然过大，再次压缩
            if (compressFile.length() > COMPRESS_SIZE_THRESHOLD) {
                // The logged size is whole megabytes, e.g. 25165824 bytes / 1024 / 1024 = 24.
                reportAlarm("1702", "compressImage - compressFile is too large! requiredWidth=$requiredWidth, requiredHeight=$requiredHeight, fileSize=" + (compressFile.length() / 1024 / 1024) + "Mb")
                //尺寸已缩小到下限，依然大于图片最大值的阈值
                if (requiredWidth < 1024 || requiredHeight < 1024) {
                    reportAlarm("1702", "compressImage - compressFile too many times! requiredWidth=$requiredWidth, requiredHeight=$requiredHeight, fileSize=" + (compressFile.length() / 1024 / 1024) + "Mb")
                    //降低质量再压缩一次
                    if (enableRetry) {
                        // Same dimensions as this pass, with quality dropped to 80 and retry
                        // turned off, so this branch recurses at most once.
                        return compressImage(context, compressFile.absolutePath, requiredWidth, requiredHeight, 80, false)
                        //压缩多次，且压缩过质量依然大于图片最大值的阈值
                    } else {
                        reportAlarm("1702", "compressImage - compressFile too many times and already do quality! requiredWidth=$requiredWidth, requiredHeight=$requiredHeight, fileSize=" + (compressFile.length() / 1024 / 1024) + "Mb")
                        return null
                    }
                    //依然大于图片最大值的阈值，缩小尺寸再次压缩
                } else {
                    // The defaults put quality back to 100 and retry on. From 4096 the sizes go to
                    // 2048, then 1024, then 512. At 512, the first size below 1024, a result that
                    // is still too large leads to the quality pass above.
                    return compressImage(context, compressFile.absolutePath, requiredWidth / 2, requiredHeight / 2)
                }
            }
            // Reached only when this pass produced a file within the threshold.
            return compressFile.absolutePath
        }
        //未超过阈值，不做压缩
        return null
    }

    // 将图片按指定格式保存到缓存目录 gallery_picker 下，失败返回 null
    private fun saveBitmapToFile(
        context: Context,
        bitmap: Bitmap,
        fileName: String,
        format: Bitmap.CompressFormat,
        quality: Int
    ): File? {
        try {
            val suffix = when (format) {
                Bitmap.CompressFormat.JPEG -> ".jpg"
                Bitmap.CompressFormat.PNG -> ".png"
                Bitmap.CompressFormat.WEBP -> ".webp"
                else -> throw IllegalArgumentException("Unsupported compress format: $format")
            }
            // The file goes under the app cache directory, e.g.
            // cacheDir/gallery_picker/<millis>.jpg.
            val file = File("${context.cacheDir}/gallery_picker", fileName + suffix)
            val parentFile = file.parentFile
            if (parentFile == null || !parentFile.exists()) {
                file.parentFile?.mkdirs()
            }
            // use closes the stream on both return paths. A false from compress yields null, and
            // any exception is reported as alarm 1702 and also yields null.
            FileOutputStream(file).use { stream ->
                return if (bitmap.compress(format, quality, stream)) file else null
            }
        } catch (e: Exception) {
            reportAlarm("1702", "saveBitmapToFile - ${e.message}")
        }
        return null
    }


    /**
     * MD5
     */
    fun md5(text: String): String? {
        val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
        try {
            // Kotlin's toByteArray encodes the text as UTF-8.
            val bytes = text.toByteArray()
            val md = MessageDigest.getInstance("MD5")
            md.update(bytes)
            val digest = md.digest()
            val chars = CharArray(digest.size * 2)
            var k = 0
            for (i in digest.indices) {
                val byte0 = digest[i]
                // Each byte becomes two lowercase hex characters, high nibble first, so MD5's 16
                // bytes give 32 characters. For example, byte -93 widens to 0xFFFFFFA3, and ushr 4
                // with mask 0xf gives 0xA, that is 'a'; the low nibble gives '3'.
                chars[k++] = hexDigits[byte0.toInt().ushr(4) and 0xf]
                chars[k++] = hexDigits[byte0.toInt() and 0xf]
            }
            return String(chars)
        } catch (e: Exception) {
        }
        return null
    }

    fun uploadImage(path: String, ossPath: String?, listener: OnUploadImageListener?, handler: Handler?) {
        // Created once per helper; when none is obtained, the error is logged and the let block
        // below is skipped, so no upload starts.
        if (uploaderManager == null) {
            uploaderManager = UploaderCreator.a()
        }
        if (uploaderManager == null) {
            Log.e("[Upload]", "uploadImage - iuploaderManager is null")
        }

        uploaderManager?.let {
            // Initialized only when it is not yet initialized and UploaderGlobal.e[0] is non-null;
            // otherwise uploadAsync runs on the manager as it is.
            if (!it.isInitialized()) {
                val dependency: IUploaderDependency? = UploaderGlobal.e[0]
                if (dependency != null) {
                    it.initialize(UploaderGlobal.a(), dependency)
                }
            }
            it.uploadAsync(object : IUploaderTask {
                override fun getBizType(): String {
                    return "youku_ai_camera_image"
                }

                override fun getFileType(): String {
                    // The declared type stays ".jpg" whatever the source format.
                    return ".jpg"
                }

                override fun getFilePath(): String {
                    return path
                }

                override fun getMetaInfo(): MutableMap<String, String>? {
                    val map = HashMap<String, String>()
                    // The key hashes the user id plus the local path, so the same user uploading
                    // the same path reuses one key, photos/<md5>.jpg.
                    val data = "${UserInfo.getInstance().getUserId()}$path"
                    map["ossKey"] = "photos/" + md5(data)!! + ".jpg"
                    //业务线自定义的ossPath字段，用于记录当前业务线信息等内容
                    AppInfoProviderProxy.isDebuggable()

                    // ossPathKey is always present, and blank when no ossPath was given.
                    if (ossPath.isNullOrEmpty()) {
                        map["ossPathKey"] = ""
                    } else {
                        map["ossPathKey"] = ossPath
                    }
                    return map
                }
            }, taskListener, handler)
        }
        // Stored after uploadAsync is called; the shared taskListener reads it on each event.
        callback = listener
    }

    companion object {
        private const val COMPRESS_SIZE_THRESHOLD = 20971520L
        /**
         * Exceptions from AppAlarm are printed and swallowed, so alarm reporting does not
         * interrupt compression or upload.
         */
        fun reportAlarm(errCode: String?, errInfo: String?) {
            try {
                AppAlarm.reportAlarm("melvaro_alarm_upload", errCode, errInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

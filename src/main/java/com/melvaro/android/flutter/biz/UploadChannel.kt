/*
 * Handles the Flutter "uploadImages" call: it filters the given paths, starts one upload per
 * non-empty path, and replies once every upload has finished. Each path gets its own UploadHelper
 * and UploadTask, and each task is appended to a shared list when its upload starts. One shared
 * listener counts finishes and then builds the reply from that list. When a remote switch is on, a
 * path whose MIME type has a registered converter is converted first, and TransformCallback
 * resumes the upload afterwards, recording the converted-to-original path mapping used to key the
 * reply.
 */
package com.melvaro.android.flutter.biz

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.melvaro.android.flutter.biz.transform.IImageFormatConverter
import com.melvaro.android.flutter.biz.transform.ImageHEIF2JPGFormatConverter
import com.melvaro.android.flutter.biz.upload.OnUploadImageListener
import com.melvaro.android.flutter.channel.BaseMethodChannel
import com.taobao.orange.OrangeConfigImpl

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File

class UploadChannel(context: Context?) : BaseMethodChannel(context) {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Keyed by the MIME type that BitmapFactory reports; only "image/heif" is registered, so any
     * other type, or an unreadable file, goes straight to uploadDirect.
     */
    private val converters: MutableMap<String, IImageFormatConverter> = HashMap()

    init {
        converters["image/heif"] = ImageHEIF2JPGFormatConverter()
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        // The method name is matched ignoring case; any other method gets notImplemented.
        if ("uploadImages".equals(methodCall.method, ignoreCase = true)) {
            try {
                val arguments = methodCall.arguments
                // Arguments that are not a HashMap get the "no upload data" error, and a missing
                // "paths" value gets "no upload paths". A non-String entry makes the cast below
                // throw, and the outer catch turns that into an error reply before any upload
                // starts.
                if (arguments is HashMap<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    val data = arguments as HashMap<String, Any?>
                    val ossPath = data["ossPath"] as String?  //定义的oss路径二级目录，用于控制上传文件的业务线
                    val pathList = data["paths"] as List<*>?
                    if (pathList == null) {
                        result.error("failed", "no upload paths", null)
                        return
                    }

                    val pathCount = pathList.size
                    val onlyPaths = ArrayList<String>()
                    for (i in 0 until pathCount) {
                        val filePath = pathList[i] as String
                        // Empty paths are skipped. If none remain, no task is created and an
                        // empty result is sent at once.
                        if (!TextUtils.isEmpty(filePath)) {
                            onlyPaths.add(filePath)
                        }
                    }
                    if (onlyPaths.isEmpty()) {
                        val emptyResult = HashMap<String, Any>()
                        emptyResult["results"] = HashMap<String, String?>()
                        result.success(emptyResult)
                        return
                    }

                    val tasks = ArrayList<UploadTask>()
                    val transformedPathMap: MutableMap<String, String> = HashMap()
                    // Shared by every task. Failures count as finished too, so the reply is sent
                    // once the count equals the number of paths to upload.
                    val taskListener: UploadNotifyListener = object : UploadNotifyListener {
                        // Counts onFinish calls from all tasks; the reply goes out on the call
                        // that makes it equal onlyPaths.size, e.g. on the third finish for three
                        // non-empty paths.
                        private var finishedCount = 0
                        override fun onFinish() {
                            finishedCount++
                            if (finishedCount == onlyPaths.size) {
                                val resultMap = HashMap<String, String?>()
                                // Keys are the caller's paths, with a converted path swapped back
                                // through transformedPathMap. A failed upload leaves remoteUrl
                                // null, so its path maps to null; duplicate input paths collapse
                                // into one entry, and the task later in the list wins.
                                val size = tasks.size
                                for (i in 0 until size) {
                                    var localPath: String?
                                    try {
                                        localPath = tasks[i].getFilePath()
                                        if (transformedPathMap.containsKey(localPath)) {
                                            val originalPath = transformedPathMap[localPath]
                                            if (originalPath != null) {
                                                localPath = originalPath
                                            }
                                        }
                                        resultMap[localPath!!] = tasks[i].getRemoteUrl()
                                    } catch (e: Exception) {
                                        // An error in one entry is logged, and the other entries
                                        // are still included.
                                        Log.e(TAG, "onFinish error", e)
                                    }
                                }

                                val finalResult = HashMap<String, Any>()
                                finalResult["results"] = resultMap
                                result.success(finalResult)
                            }
                        }
                    }

                    val onlyPathsSize = onlyPaths.size
                    for (i in 0 until onlyPathsSize) {
                        val path = onlyPaths[i]
                        //上传图片处理算法的kill开关, true打开上传图片端侧转格式等处理逻辑流程
                        val transformImageEnable = OrangeConfigImpl.k.d("melvaro_opt_config", "transformUploadImageEnable", "false")
                        // A separate helper per path, because a helper holds the callback of a
                        // single upload.
                        val uploadHelper = UploadHelper()
                        //带有图片预处理的流程，例如：大图压缩、格式化
                        if ("true" == transformImageEnable) {
                            uploadWithTransform(uploadHelper, path, transformedPathMap, taskListener, tasks, ossPath)
                            //正常流程
                        } else {
                            uploadDirect(uploadHelper, path, taskListener, tasks, ossPath)
                        }
                    }
                } else {
                    result.error("failed", "no upload data", null)
                }
            } catch (e: Throwable) {
                // Anything thrown while parsing or starting uploads becomes a "failed" error reply
                // carrying the exception message.
                result.error("failed", e.message, null)
                Log.e("com.example.flutter/upload", "onMethodCall error", e)
            }
        } else {
            result.notImplemented()
        }
    }

    /**
     * 上传图片
     * 带有图片预处理的流程，例如：大图压缩、格式化
     *
     * @param helper               上传帮助类
     * @param path                 原始图片文件文件本地路径
     * @param transformedPathMap   格式化过后的本地文件路径和原本图片文件文件本地路径映射关系的Map
     * @param listener             上传进度响应监听
     * @param tasks                上传任务集合
     * @param ossPath              oss业务线二级路径（控制文件上传路径
     */
    fun uploadWithTransform(helper: UploadHelper, path: String, transformedPathMap: MutableMap<String, String>, listener: UploadNotifyListener, tasks: MutableList<UploadTask>, ossPath: String?) {
        val srcImgFile = File(path)
        val opt = BitmapFactory.Options()
        // Only the bounds are decoded, which fills outMimeType without loading pixels; for a file
        // BitmapFactory cannot read, the type is null and no converter matches.
        opt.inJustDecodeBounds = true
        BitmapFactory.decodeFile(srcImgFile.path, opt)
        val mime = opt.outMimeType
        val converter = converters[mime]
        //不需要变换格式的
        if (converter == null) {
            uploadDirect(helper, path, listener, tasks, ossPath)
            return
        }
        //需要转格式，执行相应的格式转换
        val cacheDir = context.cacheDir
        // The target is named by the MD5 of the source path, so the same source path always
        // converts into the same cache file; externalCacheDir is used only when cacheDir is null.
        val transformedPath = File(cacheDir ?: context.externalCacheDir, helper.md5(path) + ".jpg").path
        converter.transform(handler, path, transformedPath, TransformCallback(transformedPathMap, path, this, helper, listener, tasks, ossPath))
    }

    /**
     * 执行直接上传图片流程
     * 正常流程
     *
     * @param helper     上传帮助类
     * @param path       原始图片文件文件本地路径
     * @param listener   上传进度响应监听
     * @param tasks      上传任务集合
     * @param ossPath    oss业务线二级路径（控制文件上传路径
     */
    fun uploadDirect(helper: UploadHelper, path: String, listener: UploadNotifyListener, tasks: MutableList<UploadTask>, ossPath: String?) {
        // The task is registered before compression and keeps the uncompressed path, so the reply
        // is keyed by that path even when a compressed copy is uploaded.
        val task = UploadTask(path, listener)
        tasks.add(task)
        try {
            //正常图片压缩处理
            val targetPath = helper.compressImage(context, path)
            //发起上传流程
            helper.uploadImage(targetPath ?: path, ossPath, task, handler)
        } catch (e: Exception) {
            // A thrown compression or upload-start error still finishes the task, so the shared
            // finish count can reach its target.
            task.onFail("failed", e.message)
        }
    }

    //上传结果回调监听
    interface UploadNotifyListener {
        fun onFinish()
    }

    /**
     * Ignores every upload event.
     */
    class InnerUploadImageListener : OnUploadImageListener {
        override fun onStart() {}
        override fun onFail(errorCode: String, errorMsg: String) {}
        override fun onSuccess(fileUrl: String) {}
    }

    //上传任务 回调
    class UploadTask(private val path: String, //原始文件上传路径
                     private val uploadTaskListener: UploadNotifyListener) : OnUploadImageListener {
        private var remoteUrl: String? = null //上传成功，上传服务器返回的 fileUrl
        override fun onStart() {}
        override fun onSuccess(fileUrl: String) {
            this.remoteUrl = fileUrl //上传成功，上传服务器返回的 fileUrl
            this.uploadTaskListener.onFinish()
        }

        override fun onFail(errorCode: String, errorMsg: String?) {
            this.uploadTaskListener.onFinish()
        }

        fun getFilePath(): String {
            return this.path
        }

        fun getRemoteUrl(): String? {
            return this.remoteUrl
        }
    }

    companion object {
        private const val TAG = "com.example.flutter/upload"
    }
}

/*
 * Continues one path's upload after its format conversion ends. It passes either the converted
 * file or the original file to UploadChannel.uploadDirect, with the helper, listener, task list
 * and ossPath it was built with.
 */
package com.melvaro.android.flutter.biz

import com.melvaro.android.flutter.biz.transform.IImageFormatConverter

// 格式转换完成后的回调，继续执行上传流程
class TransformCallback(private val transformedPathMap: MutableMap<String, String>,
                        private val path: String,  //原始文件上传路径
                        private val channel: UploadChannel,
                        private val helper: UploadHelper,
                        private val listener: UploadChannel.UploadNotifyListener,
                        private val tasks: MutableList<UploadChannel.UploadTask>,
                        private val ossPath: String?) : IImageFormatConverter.CallBack {
    override fun onCallback(isSuccess: Boolean, destPath: String) {
        val uploadPath: String
        //转格式成功，用转格式过后的文件路径执行上传操作
        if (isSuccess) {
            uploadPath = destPath
            // The task is created under destPath, so this reverse entry lets the final reply be
            // keyed by the caller's original path.
            transformedPathMap[uploadPath] = path
            //转格式失败，用原始文件路径执行上传操作
        } else {
            uploadPath = path
        }
        channel.uploadDirect(helper, uploadPath, listener, tasks, ossPath)
    }
}
